/*
 * Gson-mapped record of one downloadable city app, read from snake_case keys: name, beta flag,
 * description JSON text and show flag. The class has only getters, so its values come from
 * deserialization rather than from setters here.
 */
package com.torderix.metro.city.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 可下载的定制城市APP（开城助手），也以Gson形式缓存在本地
 */
public class DownloadCityInfo {

    @SerializedName("city_name")
    private String cityName;
    /**
     * 非0为测试城市
     */
    @SerializedName("beta_status")
    private int betaStatus;
    /**
     * JSON文本，见SupportCityDesc.parseJson
     */
    @SerializedName("city_desc")
    private String cityDesc;
    /**
     * 0 不展示
     */
    @SerializedName("is_show")
    private int isShow;

    public String getCityName() {
        return cityName;
    }

    public int getBetaStatus() {
        return betaStatus;
    }

    public String getCityDesc() {
        return cityDesc;
    }

    public int getIsShow() {
        return isShow;
    }
}
