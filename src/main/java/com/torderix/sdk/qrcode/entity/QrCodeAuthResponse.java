/*
 * Server reply for QR authorization, adding a QrCodeAuthResult from the result key to the code,
 * message and flag of BaseResponse.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.util.json.annotation.JsonKey;

public class QrCodeAuthResponse extends BaseResponse {
    @JsonKey(name = "result")
    QrCodeAuthResult qrCodeAuthResult;

    public QrCodeAuthResult getQrCodeAuthResult() {
        return qrCodeAuthResult;
    }

    public void setQrCodeAuthResult(QrCodeAuthResult qrCodeAuthResult) {
        this.qrCodeAuthResult = qrCodeAuthResult;
    }
}
