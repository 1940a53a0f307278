/*
 * Gson model of the pre-validation response, and also what RideCodeDataHelper stores and reads
 * back as the local cache. QrCodeUtil reads duration and chargeSequences to decide whether the
 * cache is still usable. Every field carries @SerializedName, so renaming a Java field keeps the
 * JSON and the cached form compatible. Changing an annotation value changes the key under which
 * cached data is read.
 */
package com.torderix.metro.ridecodebysdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 乘车码预校验结果（app/qrcode/preValidate），也以Gson形式缓存在本地
 */
public class ValidateResult {

    /**
     * 二维码刷新间隔，单位秒
     */
    @SerializedName("refresh_time")
    private int refreshTime;
    /**
     * 本地缓存有效期，单位小时
     */
    @SerializedName("duration")
    private int duration;
    /**
     * Null makes QrCodeUtil.checkNeedSynValidate treat the cache as missing and request a new
     * pre-validation.
     */
    @SerializedName("charge_sequences")
    private ChargeSequences chargeSequences;
    /**
     * Kept as a string here, unlike the int balance and times fields in QrCodeResult.
     */
    @SerializedName("balance")
    private String balance;
    @SerializedName("times")
    private String times;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("pay_type")
    private String payType;
    /**
     * The only scalar field with a setter, so it can be changed after parsing.
     */
    @SerializedName("need_refresh")
    private boolean needRefresh;

    public int getRefreshTime() {
        return refreshTime;
    }

    public int getDuration() {
        return duration;
    }

    public ChargeSequences getChargeSequences() {
        return chargeSequences;
    }

    public void setChargeSequences(ChargeSequences chargeSequences) {
        this.chargeSequences = chargeSequences;
    }

    public String getBalance() {
        return balance;
    }

    public String getTimes() {
        return times;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPayType() {
        return payType;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * 当前扣款方式
     */
    public static class ChargeSequences {
        @SerializedName("account_id")
        private String accountId;
        @SerializedName("charge_name")
        private String chargeName;
        @SerializedName("charge_type")
        private int chargeType;

        public String getAccountId() {
            return accountId;
        }

        public String getChargeName() {
            return chargeName;
        }

        public void setChargeName(String chargeName) {
            this.chargeName = chargeName;
        }

        public int getChargeType() {
            return chargeType;
        }
    }
}
