/*
 * Gson target for the sign returned by the SDK authorization request; it has no setter, so only
 * deserialization fills it.
 */
package com.torderix.metro.ridecodebysdk.entity;

/**
 * 服务端为乘车码SDK授权申请生成的签名（app/qrcode/sdkAuth）
 */
public class SignResult {

    private String sign;

    public String getSign() {
        return sign;
    }
}
