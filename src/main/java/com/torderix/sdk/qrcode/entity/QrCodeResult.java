/*
 * Holds one generated QR code as mapped from the result key of QrCodeResponse: the code data with
 * its lifetime and mode, trip and voucher identifiers, direction and creation time. generatorType
 * is the only field without a @JsonKey. The remaining fields are plain values with direct getters
 * and setters.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.util.json.annotation.JsonKey;

public class QrCodeResult {
    @JsonKey(name = "qrcode_data")
    private String qrcodeData;
    /**
     * expiresIn is an int and reads 0 when no value was set, so zero also stands for a missing
     * lifetime.
     */
    @JsonKey(name = "expires_in")
    private int expiresIn;
    @JsonKey(name = "qrcode_mode")
    private String qrcodeMode;
    @JsonKey(name = "trip_no")
    private String tripNo;
    @JsonKey(name = "direction")
    private String direction;
    @JsonKey(name = "create_time")
    private String createTime;
    @JsonKey(name = "voucher_no")
    private String voucherNo;
    /**
     * Without a key annotation, this field has no reply key of its own. It starts at 0, which is
     * the same as Java's int default, and setGeneratorType is the only method here that changes
     * it.
     */
    private int generatorType = 0;

    public String getCreateTime() {
        return createTime;
    }

    public String getDirection() {
        return direction;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public int getGeneratorType() {
        return generatorType;
    }

    public String getQrcodeData() {
        return qrcodeData;
    }

    public String getQrcodeMode() {
        return qrcodeMode;
    }

    public String getTripNo() {
        return tripNo;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setGeneratorType(int generatorType) {
        this.generatorType = generatorType;
    }

    public void setQrcodeData(String qrcodeData) {
        this.qrcodeData = qrcodeData;
    }

    public void setQrcodeMode(String qrcodeMode) {
        this.qrcodeMode = qrcodeMode;
    }

    public void setTripNo(String tripNo) {
        this.tripNo = tripNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }
}
