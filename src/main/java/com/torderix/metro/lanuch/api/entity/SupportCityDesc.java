/*
 * Gson model for a city's app description (bundle id, download URL, description, name, scheme),
 * built from a JSON string by parseJson. The getters and setters only hold fields; parseJson is
 * the one piece of logic and turns empty or malformed input into null instead of throwing.
 */
package com.torderix.metro.lanuch.api.entity;

import com.torderix.metro.tools.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 城市描述,包含了该app的下载地址
 */
public class SupportCityDesc {
    /**
     * No SerializedName is given, so Gson matches this field by its exact name; renaming it stops
     * the value from being filled.
     */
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
     * Returns null for input StringUtil.isEmpty rejects and for JsonSyntaxException, which is
     * printed, not rethrown; other runtime exceptions from Gson still propagate.
     */
    public static SupportCityDesc parseJson(String cityDetail){
        if(StringUtil.isEmpty(cityDetail))return null;
        Gson gson = new Gson();
        try {
            return gson.fromJson(cityDetail,SupportCityDesc.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }

}
