/*
 * Holds the SDK's initialization values in static fields and opens local storage and the log
 * directory. A null getAppId means init has not run, which QrRuleManager checks before sending
 * anything. AuthStorage's writing methods need the SharedPreferences that init opens.
 */
package com.torderix.sdk.qrcode.core;

import android.content.Context;

import com.torderix.sdk.qrcode.storage.AuthStorage;
import com.torderix.sdk.qrcode.util.LogUtil;
import com.torderix.sdk.qrcode.util.filelog.FileLogger;

/**
 * 保存SDK初始化参数，准备本地存储
 */
public class SdkInitializer {
    private static String sAppId;
    private static String sApiKey;
    private static String sPlatPublicKey;
    private static String sVoucherScanInterval;
    private static int sRefreshPeriod;

    public static boolean init(Context context, String appId, String apiKey, String platPublicKey) {
        sAppId = appId;
        sApiKey = apiKey;
        sPlatPublicKey = platPublicKey;
        AuthStorage.init(context);
        // The log directory is set before the log call below, so that line can reach the log file
        // when file logging is on.
        FileLogger.setDir(context.getFilesDir());
        LogUtil.log("initRideSdk-->appId=" + appId);
        return true;
    }

    public static boolean initExtended(Context context, String appId, String apiKey, String platPublicKey,
                                       String voucherScanInterval, int refreshPeriod) {
        // The extended values are stored before delegating to init, which always returns true.
        sVoucherScanInterval = voucherScanInterval;
        sRefreshPeriod = refreshPeriod;
        return init(context, appId, apiKey, platPublicKey);
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getApiKey() {
        return sApiKey;
    }
}
