/*
 * Gson model of one supported city, mapped from snake_case JSON keys, and the concrete ICityView.
 * Beyond getters and setters, betaStatus drives two rules: any nonzero value marks the city as
 * inner-test, and such a city is enabled only while UserManager reports a logged-in user. DataUtil
 * writes these objects back with the same keys when caching, so changing a SerializedName also
 * changes the cached format.
 */
package com.torderix.metro.lanuch.api.entity;

import android.content.Context;

import com.torderix.metro.sharedata.UserManager;
import com.google.gson.annotations.SerializedName;

public class SupportCityInfo implements ICityView{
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

    /**
     * 0 means a normal city; any other value is treated as beta by isShowInnerTest and isEnabled.
     */
    @SerializedName("beta_status")
    private int betaStatus;

    @SerializedName("city_desc")
    private String cityDesc;

    /**
     * When the key is missing from the JSON, Gson leaves this at false.
     */
    @SerializedName("is_show")
    private boolean isShow;

    @SerializedName("route_url")
    private String routeUrl;

    @Override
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

    @Override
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

    @Override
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
                '}';
    }

    /**
     * 是否显示内测标志
     */
    @Override
    public boolean isShowInnerTest() {
        // For example, betaStatus 2 gives true and betaStatus 0 gives false.
        return !(betaStatus == 0);
    }

    @Override
    public boolean isEnabled(Context context) {
       // Cities with betaStatus 0 are enabled for everyone; the rest need a login, looked up
       // through the application context passed to the UserManager singleton.
       if(betaStatus == 0)return true;
        return UserManager.getInstance(context.getApplicationContext()).isLogin();
    }
}
