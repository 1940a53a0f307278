/*
 * Receives a generated ride code from QrCodeManager, or a failure code and message.
 */
package com.torderix.sdk.qrcode.bwtinterface;

import com.torderix.sdk.qrcode.entity.QrCodeResult;

public interface OnGetQrCodeCallBack {
    void onSuccess(QrCodeResult qrCodeResult);

    void onFail(String code, String msg);
}
