// Stand-in for the Umeng share SDK (not served): keeps the platform keys; no platform is reached.
package com.umeng.socialize;

public class PlatformConfig {

    private static String sWeixinId;
    private static String sQQZoneId;

    public static void setWeixin(String appId, String appSecret) {
        sWeixinId = appId;
    }

    public static void setQQZone(String appId, String appKey) {
        sQQZoneId = appId;
    }
}
