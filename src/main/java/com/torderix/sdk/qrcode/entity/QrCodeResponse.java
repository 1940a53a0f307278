/*
 * Server reply for a QR code request, carrying the status fields of BaseResponse plus a
 * QrCodeResult under the result key.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.util.json.annotation.JsonKey;

public class QrCodeResponse extends BaseResponse {
    @JsonKey(name = "result")
    QrCodeResult qrCodeResult;

    public QrCodeResult getQrCodeResult() {
        return qrCodeResult;
    }

    public void setQrCodeResult(QrCodeResult qrCodeResult) {
        this.qrCodeResult = qrCodeResult;
    }
}
