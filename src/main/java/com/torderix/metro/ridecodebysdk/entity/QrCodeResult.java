/*
 * Holds a ride code for display, read from the server or filled in by hand from an offline SDK
 * code and a ValidateResult. Most fields keep their snake_case JSON names, so Gson maps them
 * without annotations; only chargeSequences needs @SerializedName. pay_type, balance and times
 * have setters but no getters in this class. balance and times are ints here while ValidateResult
 * carries them as strings, so copying between the two needs a conversion.
 */
package com.torderix.metro.ridecodebysdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 乘车码：服务端下发（app/qrcode/get），或由离线SDK码与校验结果拼成
 */
public class QrCodeResult {

    private String qrcode_data;
    private String icon_url;
    private String inorout_notice;
    /**
     * 刷新间隔，单位秒
     */
    private int refresh_time;
    private String pay_type;
    private int balance;
    private int times;
    /**
     * Needed because the Java name differs from the JSON key charge_sequences; without it Gson
     * would leave the field null.
     */
    @SerializedName("charge_sequences")
    private ChargeSequences chargeSequences;

    public String getQrcode_data() {
        return qrcode_data;
    }

    public void setQrcode_data(String qrcode_data) {
        this.qrcode_data = qrcode_data;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getInorout_notice() {
        return inorout_notice;
    }

    public void setInorout_notice(String inorout_notice) {
        this.inorout_notice = inorout_notice;
    }

    public int getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(int refresh_time) {
        this.refresh_time = refresh_time;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public ChargeSequences getChargeSequences() {
        return chargeSequences;
    }

    public void setChargeSequences(ChargeSequences chargeSequences) {
        this.chargeSequences = chargeSequences;
    }

    /**
     * 当前扣款方式
     */
    public static class ChargeSequences {
        private String account_id;
        private String charge_name;
        private int charge_type;

        public void setAccount_id(String account_id) {
            this.account_id = account_id;
        }

        public String getCharge_name() {
            return charge_name;
        }

        public void setCharge_name(String charge_name) {
            this.charge_name = charge_name;
        }

        public void setCharge_type(int charge_type) {
            this.charge_type = charge_type;
        }
    }
}
