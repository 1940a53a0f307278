/*
 * Holds one supported city as read from JSON by Gson, which maps snake_case keys such as "city_id"
 * onto the fields through @SerializedName; DataUtil caches lists of these as JSON and reads them
 * back with the same mapping.
 */
package com.torderix.metro.tabindicator.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 开通城市信息
 */
public class SupportCityInfo {

    /**
     * 城市ID
     */
    @SerializedName("city_id")
    private int cityId;
    /**
     * 城市编码
     */
    @SerializedName("city_code")
    private String cityCode;
    /**
     * 城市名称
     */
    @SerializedName("city_name")
    private String cityName;
    /**
     * 城市拼音
     */
    @SerializedName("city_pinyin")
    private String cityPinyin;
    /**
     * 城市拼音简写
     */
    @SerializedName("city_pyabbr")
    private String cityPyabbr;
    /**
     * 城市排序号
     */
    @SerializedName("city_sort")
    private int citySort;
    /**
     * beta状态
     */
    @SerializedName("beta_status")
    private int betaStatus;
    /**
     * beta描述
     */
    @SerializedName("city_desc")
    private String cityDesc;

    /**
     * 是否显示
     */
    @SerializedName("is_show")
    private boolean isShow;

    /**
     * 查看城市线路的地址
     */
    @SerializedName("route_url")
    private String routeUrl;

    /**
     * cityId, citySort and betaStatus are ints, so a JSON object without those keys yields 0
     * rather than null.
     */
    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Values are stored and returned exactly as parsed; no accessor here trims or validates them.
     */
    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityPinyin() {
        return cityPinyin;
    }

    public void setCityPinyin(String cityPinyin) {
        this.cityPinyin = cityPinyin;
    }

    public String getCityPyabbr() {
        return cityPyabbr;
    }

    public void setCityPyabbr(String cityPyabbr) {
        this.cityPyabbr = cityPyabbr;
    }

    /**
     * The sort number is kept as received; nothing in this class orders cities by it.
     */
    public int getCitySort() {
        return citySort;
    }

    public void setCitySort(int citySort) {
        this.citySort = citySort;
    }

    /**
     * betaStatus is the int taken as-is from "beta_status"; this class gives its values no
     * meaning.
     */
    public int getBetaStatus() {
        return betaStatus;
    }

    public void setBetaStatus(int betaStatus) {
        this.betaStatus = betaStatus;
    }

    public String getCityDesc() {
        return cityDesc;
    }

    public void setCityDesc(String cityDesc) {
        this.cityDesc = cityDesc;
    }

    /**
     * Gson fills the field isShow from "is_show" directly, without going through this getter or
     * setShow, and a missing key leaves it false.
     */
    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    @Override
    public String toString() {
        // Meant for logging; String fields are single-quoted except routeUrl, and a null field
        // prints as null.
        return "SupportCityInfo{" +
                "cityId=" + cityId +
                ", cityCode='" + cityCode + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityPinyin='" + cityPinyin + '\'' +
                ", cityPyabbr='" + cityPyabbr + '\'' +
                ", citySort=" + citySort +
                ", betaStatus=" + betaStatus +
                ", cityDesc='" + cityDesc + '\'' +
                ", isShow=" + isShow +
                ", routeUrl=" + routeUrl +
                '}';
    }

}
