/*
 * Stateless static helpers for the app's own package info, device and SIM details, the soft
 * keyboard, number formatting and launching other apps. Lookups that can fail return fallbacks
 * instead of throwing: getPackageInfo returns null, the version helpers return "" or 0, the SIM
 * helpers return "", getMetadata returns null, and launchBrowser logs any exception. The number
 * formatters use DecimalFormat with the default locale, so the decimal separator follows the
 * device locale.
 */
package com.torderix.metro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用、设备信息与常用操作。
 */
public class CommonUtil {

    /** SDK 14 起各版本号，下标为 SDK_INT - 14 */
    private static final String[] VERSION_NAMES = {"4.0", "4.0.3", "4.1", "4.2", "4.3", "4.4", "4.4W",
            "5.0", "5.1", "6.0", "7.0", "7.1", "8.0", "8.1", "9", "10", "11", "12", "12L", "13", "14", "15"};

    /**
     * 用系统浏览器打开网址。
     */
    public static void launchBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 fetch only basic fields, which is enough for versionName and versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns "" instead of null, so callers can concatenate the result directly.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null or empty name returns false without asking the PackageManager.
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // Whether the package is installed is decided solely by whether this lookup throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 距离（米）转为显示文字：不足 1000 米为 "xxxm"，否则为 "x.xxkm"。
     */
    public static String getStepAll(double meter) {
        // Below 1000 the value is truncated, not rounded: 999.9 gives "999m". Otherwise it is
        // shown with two decimals: 1500 gives "1.50km".
        if (meter < 1000) {
            return (int) meter + "m";
        }
        return new DecimalFormat("0.00").format(meter / 1000) + "km";
    }

    /**
     * 应用自己的缓存目录下的子目录（外部缓存不可用时用内部缓存），不存在则创建，返回绝对路径。
     */
    public static String getOwnCacheDirectory(Context context, String cacheDir) {
        // getExternalCacheDir returns null when external storage is unavailable, which triggers
        // the internal fallback.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void showSoftKeyboard(Context context, View view) {
        // The view is made focusable and focused first because showSoftInput only acts on the view
        // that holds focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeSoftKeyboard(Activity activity) {
        // If no view has focus there is no window token to use, and nothing happens.
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 本机号码；无权限或读不到时为空串。
     */
    @SuppressWarnings("MissingPermission")
    public static String getSimNum(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Both a missing service and an exception from reading the number, for example without
            // phone permission, end as "".
            String num = tm == null ? null : tm.getLine1Number();
            return num == null ? "" : num;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * SIM 卡 ICCID；无权限或读不到时为空串。
     */
    @SuppressWarnings("MissingPermission")
    public static String getIccid(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iccid = tm == null ? null : tm.getSimSerialNumber();
            return iccid == null ? "" : iccid;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * SDK 版本号转系统版本名，如 28 -> "9"。
     */
    public static String transformSystemVersionToName(int sdkInt) {
        // Examples: 28 maps to index 14, giving "9"; 35 maps to the last entry, "15"; 13 or 36
        // fall outside the table and give "API13" and "API36".
        int index = sdkInt - 14;
        if (index >= 0 && index < VERSION_NAMES.length) {
            return VERSION_NAMES[index];
        }
        return "API" + sdkInt;
    }

    public static String getMoneyFormat(float money) {
        // Always prints two decimals, for example 12.5f gives "12.50". Float precision applies
        // before formatting.
        return new DecimalFormat("0.00").format(money);
    }

    /**
     * 品牌、型号与 CPU 架构，如 "Xiaomi MI8 arm64-v8a"。
     */
    public static String getBrandAndAbi() {
        // The first entry of SUPPORTED_ABIS is the device's most preferred ABI. With none, the
        // result ends in a trailing space.
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        return Build.BRAND + " " + Build.MODEL + " " + abi;
    }

    /**
     * 读取 application 的 meta-data，没有时返回 null。
     */
    public static String getMetadata(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. String.valueOf turns non-string
            // values such as integers or booleans into text, for example 123 becomes "123".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 常见路径下存在 su 即视为已 root。
     */
    public static boolean isRoot() {
        // The check looks only for the file at these fixed paths; the file is not run or
        // inspected.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
