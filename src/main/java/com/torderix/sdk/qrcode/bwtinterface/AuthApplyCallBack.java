/*
 * Channel through which the app hands the SDK either its server's signature or a failure code and
 * message.
 */
package com.torderix.sdk.qrcode.bwtinterface;

public interface AuthApplyCallBack {
    void onSuccess(String sign);

    void onFail(String code, String msg);
}
