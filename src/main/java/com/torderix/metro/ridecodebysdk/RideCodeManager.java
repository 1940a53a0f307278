/*
 * Adds process-wide SDK credentials to the inherited ride-code settings. The appId, appKey and
 * platform public key are static, null until their setters run, and shared by every caller in the
 * process, so they must be set before any code reads them.
 */
package com.torderix.metro.ridecodebysdk;

/**
 * 离线乘车码SDK的进程内配置：显示模式、防截屏沿用ridecode.RideCodeManager，另存SDK的appId、appKey与平台公钥
 */
public class RideCodeManager extends com.torderix.metro.ridecode.RideCodeManager {

    private static String mAppId;
    private static String mAppKey;
    private static String mPlatPublicKey;

    public static String getAppId() {
        return mAppId;
    }

    public static void setAppId(String appId) {
        mAppId = appId;
    }

    public static String getAppKey() {
        return mAppKey;
    }

    public static void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public static String getPlatPublicKey() {
        return mPlatPublicKey;
    }

    public static void setPlatPublicKey(String platPublicKey) {
        mPlatPublicKey = platPublicKey;
    }
}
