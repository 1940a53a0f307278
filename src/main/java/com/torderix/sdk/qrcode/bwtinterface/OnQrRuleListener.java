/*
 * Callback for a rule outcome: success, or failure with both a code and a message.
 */
package com.torderix.sdk.qrcode.bwtinterface;

public interface OnQrRuleListener {
    void onSuccess();

    void onFail(String errCode, String errMsg);
}
