/*
 * Prints a message to logcat only when this class is enabled, and always hands it to FileLogger,
 * which checks its own independent switch.
 */
package com.torderix.sdk.qrcode.util;

import android.util.Log;

import com.torderix.sdk.qrcode.util.filelog.FileLogger;

/**
 * SDK日志：打开后输出到 logcat，文件日志打开时同时写入文件
 */
public class LogUtil {
    private static final String TAG = "BwtRideCodeSdk";
    private static boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void log(String msg) {
        if (sEnabled) {
            Log.d(TAG, msg);
        }
        FileLogger.write(msg);
    }
}
