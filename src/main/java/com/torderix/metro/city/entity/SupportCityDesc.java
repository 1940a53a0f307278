/*
 * Holds the app descriptor of a city, with app name, description, download URL and the package and
 * scheme identifiers for Android and iOS, and builds it from a JSON string with Gson.
 */
package com.torderix.metro.city.entity;

import com.torderix.metro.tools.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SupportCityDesc {

    private String androidBundelID;

    private String androidUrl;

    private String appDesc;

    private String appName;

    private String androidScheme;

    private String iOSScheme;

    private String iOSBundelID;

    public String getAndroidBundelID() {
        return androidBundelID;
    }

    public void setAndroidBundelID(String androidBundelID) {
        this.androidBundelID = androidBundelID;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAndroidScheme() {
        return androidScheme;
    }

    public void setAndroidScheme(String androidScheme) {
        this.androidScheme = androidScheme;
    }

    public String getiOSScheme() {
        return iOSScheme;
    }

    public void setiOSScheme(String iOSScheme) {
        this.iOSScheme = iOSScheme;
    }

    public String getiOSBundelID() {
        return iOSBundelID;
    }

    public void setiOSBundelID(String iOSBundelID) {
        this.iOSBundelID = iOSBundelID;
    }

    /**
     * Returns null when StringUtil.isEmpty reports the input empty. It also returns null when Gson
     * throws JsonSyntaxException, after printing the stack trace, so callers must null-check the
     * result. Other runtime exceptions from Gson are not caught.
     */
    public static SupportCityDesc parseJson(String json) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        SupportCityDesc cityDesc = null;
        try {
            cityDesc = gson.fromJson(json, SupportCityDesc.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return cityDesc;
    }

}
