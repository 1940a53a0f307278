/*
 * Server reply for QR rule sync, adding a QrCodeRuleResult from the result key to the status
 * fields of BaseResponse.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.util.json.annotation.JsonKey;

public class QrCodeRuleResponse extends BaseResponse {
    @JsonKey(name = "result")
    QrCodeRuleResult qrCodeRuleResult;

    public QrCodeRuleResult getQrCodeRuleResult() {
        return qrCodeRuleResult;
    }

    public void setQrCodeRuleResult(QrCodeRuleResult qrCodeRuleResult) {
        this.qrCodeRuleResult = qrCodeRuleResult;
    }
}
