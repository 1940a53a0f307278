/*
 * Holds the record for one supported city, mapped by Gson from snake_case JSON keys through
 * @SerializedName. DataUtil writes lists of it to preferences as JSON and reads them back, or
 * reads a default list from an asset. Nothing is validated. A key absent from the JSON leaves the
 * field at its Java default.
 */
package com.torderix.metro.city.entity;

import com.google.gson.annotations.SerializedName;

public class SupportCityInfo {

    @SerializedName("city_id")
    private int cityId;
    @SerializedName("city_code")
    private String cityCode;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("city_pinyin")
    private String cityPinyin;
    @SerializedName("city_pyabbr")
    private String cityPyabbr;
    @SerializedName("city_sort")
    private int citySort;
    @SerializedName("beta_status")
    private int betaStatus;
    @SerializedName("city_desc")
    private String cityDesc;
    /**
     * The JSON key is "is_show", while the accessors are isShow() and setShow(). Gson reads and
     * writes the field directly, so the accessor names do not affect mapping.
     */
    @SerializedName("is_show")
    private boolean isShow;
    @SerializedName("route_url")
    private String routeUrl;
    @SerializedName("city_type")
    private int cityType;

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

    public int getCitySort() {
        return citySort;
    }

    public void setCitySort(int citySort) {
        this.citySort = citySort;
    }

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

    public int getCityType() {
        return cityType;
    }

    public void setCityType(int cityType) {
        this.cityType = cityType;
    }

    /**
     * Concatenates every field into one line for logging. Gson does not use this method when
     * serializing.
     */
    @Override
    public String toString() {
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
                ", routerUrl=" + routeUrl +
                ", cityType=" + cityType +
                '}';
    }

}
