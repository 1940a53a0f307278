/*
 * Plain holder for three device identifiers, IMEI, IMSI and MAC, all kept as strings. The setters
 * store whatever they get with no format check, and unlike the JSON-bound entities no field
 * carries a @JsonField key.
 */
package com.torderix.sdk.qrcode.entity;

/**
 * 用户设备信息
 */
public class UserDeviceInfo {



    /**
     * APP手机的IMEI号
     */
    private String IMEI;

    /**
     * APP用户插入手机的SIM卡号IMSI号
     */
    private String IMSI;

    /**
     * MAC地址
     */
    private String MAC;

    /**
     * @return 获取IMEI
     */
    public String getIMEI() {
        return IMEI;
    }

    /**
     * @return 获取IMSI
     */
    public String getIMSI() {
        return IMSI;
    }

    /**
     * @return 获取MAC
     */
    public String getMAC() {
        return MAC;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }
}
