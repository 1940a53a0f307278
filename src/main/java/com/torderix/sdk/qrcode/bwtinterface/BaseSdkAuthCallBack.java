/*
 * Callback with two outcomes: success without data, or failure with a message string.
 */
package com.torderix.sdk.qrcode.bwtinterface;

public interface BaseSdkAuthCallBack {
    void onSucess();

    void onFail(String errmsg);
}
