/*
 * Mutable holder of request parameters. Its fields are package-private, so only this package
 * writes them, and public getters expose them to readers. The String fields start as empty
 * strings, so reading one before it is set gives "" rather than null. Only context stays null
 * until init.
 */
package com.torderix.metro.network;

import android.content.Context;

import com.torderix.metro.language.LocaleUtil;
import com.torderix.metro.sharedata.sp.SharePreference;

/**
 * 请求公共参数，由 HttpReqManager 设置，拦截器读取
 */
public class HttpRequestConfig {

    Context context;
    String appId = "";
    String appKey = "";
    String appSecret = "";
    String version = "";
    String versionCode = "";
    String publicKey = "";
    String userId = "";
    String cityId = "";
    String token = "";

    public Context getContext() {
        return context;
    }

    /**
     * The device id and the language are looked up on every call and are not stored in this
     * object.
     */
    public String getDeviceId() {
        return SharePreference.getInstance().getDeviceToken();
    }

    /**
     * Dereferences context, so calling it before HttpReqManager.init throws NullPointerException.
     */
    public String getBundleId() {
        return context.getPackageName();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getLanguage() {
        return LocaleUtil.getUserLocale(context);
    }

    public String getUserId() {
        return userId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getToken() {
        return token;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
