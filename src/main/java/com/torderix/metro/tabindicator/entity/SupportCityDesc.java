/*
 * Describes an Android app by package id, download URL, description, name and scheme, and builds
 * one from JSON text with Gson in parseJson.
 */
package com.torderix.metro.tabindicator.entity;

import com.torderix.metro.tools.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SupportCityDesc {

    private String androidBundelID;
    private String androidUrl;
    private String appDesc;
    private String appName;
    private String appScheme;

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

    public String getAppScheme() {
        return appScheme;
    }

    public void setAppScheme(String appScheme) {
        this.appScheme = appScheme;
    }

    /**
     * Returns null when the text is empty or when Gson rejects it as malformed; the
     * JsonSyntaxException is printed and not rethrown, so callers must check the result for null.
     */
    public static SupportCityDesc parseJson(String json) {
        SupportCityDesc cityDesc = null;

        if (!StringUtil.isEmpty(json)) {

            Gson gson = new Gson();
            try {
                // No field carries @SerializedName, so JSON keys must match the field names
                // exactly, e.g. "androidBundelID"; keys absent from the JSON leave their fields
                // null.
                cityDesc = gson.fromJson(json, SupportCityDesc.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return cityDesc;
    }
}
