/*
 * Keeps addresses for the mine section that are configured at runtime: invite templates formatted
 * with the current city id, and a business base address chosen by a debug flag. Every address
 * starts as an empty string, so the setters must run before the getters. The address fields are
 * static and shared by all instances, while the debug flag lives on the lazily created singleton.
 */
package com.torderix.metro.mine.common.Util;

import com.torderix.metro.sharedata.CityManager;

public class ConstantsUtils {

    private static ConstantsUtils mInstance;

    /** 是否DEBUG打包*/
    private boolean mDebug = false;

    /** 后台分享URL*/
    private static String INVITE_URL = "";

    /** 分享的点击URL*/
    private static String INVITE_URL_LINK = "";

    /** QA地址 */
    private static String BUSINESS_DEBUG_URL = "";

    /** 线上环境地址 */
    private static String BUSINESS_RELEASE_URL = "";

    public static ConstantsUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ConstantsUtils();
        }
        return mInstance;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean mDebug) {
        this.mDebug = mDebug;
    }

    /**
     * 配置邀请地址模板
     * @param url
     */
    public void setInviteUrl(String url) {
        INVITE_URL = url;
    }

    /**
     * 按当前城市生成邀请地址
     * @return url
     */
    public static String getInviteUrl() {
        // INVITE_URL acts as a format template whose placeholder receives the city id. For
        // example, a template ending "city=%d" with city 2102 yields "city=2102". A template
        // without a placeholder is returned unchanged.
        return String.format(INVITE_URL,CityManager.getCurrCityId());
    }

    public static void setInviteUrlLink(String url) {
        INVITE_URL_LINK = url;
    }

    public static String getInviteUrlLink() {
        return  String.format(INVITE_URL_LINK,CityManager.getCurrCityId());
    }

    public String getMineCouponUrl() {
        return isDebug() ? BUSINESS_DEBUG_URL : BUSINESS_RELEASE_URL;
    }

    /**
     * 设置我的页面业务地址
     */
    public void setMineBusinessReleaseUrl(String url) {
        BUSINESS_RELEASE_URL = url;
    }
    public void setMineBusinessDebugUrl(String url) {
        BUSINESS_DEBUG_URL = url;
    }
}
