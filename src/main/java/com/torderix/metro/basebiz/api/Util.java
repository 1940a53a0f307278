/*
 * Static helpers: one forwards a module code to TraceManager, and the others read device
 * identifiers and data-partition sizes. The two identifier readers catch any exception, returning
 * null for the IMSI and an empty string for the MAC.
 */
package com.torderix.metro.basebiz.api;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.torderix.metro.base.trace.TraceManager;

/**
 * 功能点统计及上传日志时用到的设备信息
 */
public class Util {

    /**
     * 统计功能点点击，事件名为模块编码
     */
    public static void addStatistics(String moduleCode) {
        TraceManager.getInstance().onEvent(moduleCode);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 没有权限或没有 SIM 卡时返回 null
     */
    public static String getIMSI(Context context) {
        // Any exception, for example from a missing phone permission, ends in null.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 数据分区的总大小和已用大小（字节）：{总大小, 已用大小}
     */
    public static String[] readDiskSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Size is block size times block count, computed as long. For example, 4096-byte blocks
        // times 8,000,000 blocks gives 32,768,000,000 bytes, which would overflow an int.
        long total = stat.getBlockSizeLong() * stat.getBlockCountLong();
        // Used space is the total minus the bytes in blocks still available to the app; both
        // values are returned as decimal strings.
        long used = total - stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        return new String[]{String.valueOf(total), String.valueOf(used)};
    }
}
