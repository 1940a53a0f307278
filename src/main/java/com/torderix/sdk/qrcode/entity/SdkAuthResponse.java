/*
 * Server reply for SDK authorization, holding the status fields of BaseResponse plus an
 * SdkAuthResult mapped from the result key.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.util.json.annotation.JsonKey;

public class SdkAuthResponse extends BaseResponse {
    @JsonKey(name = "result")
    SdkAuthResult sdkAuthResult;

    public SdkAuthResult getSdkAuthResult() {
        return sdkAuthResult;
    }

    public void setSdkAuthResult(SdkAuthResult sdkAuthResult) {
        this.sdkAuthResult = sdkAuthResult;
    }
}
