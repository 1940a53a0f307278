/*
 * Gives typed getters and setters over fixed keys in two ShareSettings stores. Most methods are
 * one-line reads or writes with a default, and the location setters skip empty input.
 * getDeviceToken checks the store, then a file named bwtonid in a storage directory. Only when
 * both give nothing does it build a new ID from the Android ID and build fields, falling back to
 * the telephony device id and then a random UUID. It then writes the result to both places.
 */
package com.torderix.metro.sharedata.sp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torderix.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.UUID;

/**
 * Settings held in two stores, "torderix" for general values and "torderix_user_info" for the current
 * city, default pay card id and switch-city dialog date. init() must run before getInstance().
 */
public class SharePreference {

    private static String SHARE_STORE_USER_INFO = "torderix_user_info";

    private ShareSettings iUserInfoSettings;

    /**
     * Guards init so a second call keeps the first instance and its stores; the flag is never
     * reset.
     */
    private static boolean isInited = false;

    private static SharePreference setting;

    private static String SHARE_STORE_NAME = "torderix";

    private ShareSettings iSettings;
    private Context context;

    private static final String PUSH_TOKEN = "push_token";

    private static final String PUSH_STRING = "push_string";

    //上次更新对话框的弹出时间
    private static final String LAST_UPDATE_DIALOG_SHOW_TIME = "last_update_dialog_show_time";
    // 智能支付状态
    private static final String PAY_STYLE = "pay_style";
    // 消息列表小红点
    private static final String MSG_READ_STATUS = "msg_status";
    // 当前登录的手机号
    private static final String LOGIN_MOBILE = "login_mobile";
    // app是否第一次安装
    private static final String FIRST_INSTALL_STATUS = "first_install";
    // app是否第一次启动
    private static final String VERSION_LOGIN_STATUS = "first_version_login";
    private static final String DEVICE_TOKEN_DALIAN = "device_token_dalian";
    // bugly开关
    private static final String BUGLY_DATA = "bugly_data";
    // 用户最近一次打开app的日期
    private static final String APP_OPEN_DATE = "app_open_date";
    //记录定位的经纬度和城市写到本地
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String LOCATION_CITY = "location_city";
    // 设备标识
    private static final String DEVICE_TOKEN = "device_token";
    /**
     * 当前城市信息
     */
    private static final String CURR_CITY_NAME = "curr_city_name";
    private static final String CURR_CITY_ID = "curr_city_id";
    // 上次展示切换城市时间
    private static final String LAST_SHOW_SWITCH_CITY_DIALOG_TIME = "switch_city_dialog";
    // 默认支付方式id
    private static final String DEFAULT_PAY_STYLE_CARD_ID = "default_pay_style_card_id";
    // 存储当前数据版本号
    private static final String CURR_DATA_VERSION = "curr_data_version";

    private SharePreference() {
    }

    /**
     * Returns null until init has run, since setting is assigned only there.
     */
    public static SharePreference getInstance() {
        return setting;
    }

    public static void init(Context cxt) {
        if (!isInited) {
            setting = new SharePreference();
            isInited = true;
            // The application context is stored, not the caller's, and is later used for string
            // resources, the package name and the storage paths.
            setting.context = cxt.getApplicationContext();
            setting.iSettings = ShareFactory.newInstance(setting.context, SHARE_STORE_NAME);
            setting.iUserInfoSettings = ShareFactory.newInstance(setting.context, SHARE_STORE_USER_INFO);
        }
    }

    public void setPushToken(String token) {
        iSettings.setSetting(PUSH_TOKEN, token);
    }

    public String getPushToken() {
        String token = iSettings.getString(PUSH_TOKEN, "");
        return token;
    }

    public void setPushString(String string) {
        iSettings.setSetting(PUSH_STRING, string);
    }

    /**
     * 获取上次更新对话框的弹出时间
     */
    public long getLastUpdateDialogShowTime() {
        return iSettings.getLong(LAST_UPDATE_DIALOG_SHOW_TIME, 0);
    }

    /**
     * 设置上次更新对话框的弹出时间
     */
    public void setLastUpdateDialogShowTime(long time) {
        iSettings.setSetting(LAST_UPDATE_DIALOG_SHOW_TIME, time);
    }

    public String getPushString() {
        return iSettings.getString(PUSH_STRING);
    }

    public void setSmartFeeStatus(int status) {
        iSettings.setSetting(PAY_STYLE, status);
    }

    public String getSmartFeeStatus() {
        // An unset value reads as 0, so a fresh store shows the first label; values 0, 1 and 2 map
        // to string resources and any other stored int yields an empty string.
        int status = iSettings.getInt(PAY_STYLE, 0);
        String statusText = "";
        switch (status) {
            case 0:
                statusText = context.getString(R.string.sharedata_smart_payment);
                break;
            case 1:
                statusText = context.getString(R.string.sharedata_secondary_card_payment);
                break;
            case 2:
                statusText = context.getString(R.string.sharedata_balance_payment);
                break;
            default:
                break;
        }
        return statusText;
    }

    public int getPayStyle() {
        int status = iSettings.getInt(PAY_STYLE, 0);
        return status;
    }

    public void setMsgReadStatus(boolean isRead) {
        iSettings.setSetting(MSG_READ_STATUS, isRead);
    }

    public boolean getMsgReadStatus() {
        boolean isRead = iSettings.getBoolean(MSG_READ_STATUS, false);
        return isRead;
    }

    public void setFirstInstallStatus(boolean isFirstInstall) {
        iSettings.setSetting(FIRST_INSTALL_STATUS, isFirstInstall);
    }

    public boolean getFirstInstallStatus() {
        // Defaults to true, so reads report a first install until setFirstInstallStatus(false) is
        // written.
        boolean isFirstInstall = iSettings.getBoolean(FIRST_INSTALL_STATUS, true);
        return isFirstInstall;
    }

    public void setVersionLoginStatus(String versionName, boolean versionLoginStatus) {
        // The version name is appended to the key, so each version has its own flag; versionName
        // "abc" uses key "first_version_loginabc".
        iSettings.setSetting(VERSION_LOGIN_STATUS + versionName, versionLoginStatus);
    }

    public boolean getVersionLoginStatus(String versionName) {
        // Also defaults to true for any version not yet written.
        boolean versionLoginStatus = iSettings.getBoolean(VERSION_LOGIN_STATUS + versionName, true);
        return versionLoginStatus;
    }

    public String getDeviceToken() {
        // The stored token is returned directly only when it is non-empty and the app is not the
        // listed package; otherwise the file below decides.
        String token = iSettings.getString(DEVICE_TOKEN, null);

        String packName = context.getPackageName();
        boolean isDaLian = "com.dlmetro.app".equals(packName);
        // 该包名始终从本地文件读取设备标识
        if (!isDaLian && !TextUtils.isEmpty(token)) {
            return token;
        }
        // getOwnCacheDirectory returns the torderix folder on external storage when available, or
        // the app's internal files directory itself; mkdirs covers a missing directory.
        File sdCardDir = new File(getOwnCacheDirectory(context, "torderix"));
        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();
        }
        File f = new File(sdCardDir, "bwtonid");
        // readText gives null for a missing file and joins lines without separators, so a token
        // written by writeText reads back unchanged; a token found here is returned without being
        // copied into the store.
        token = readText(f);
        if (TextUtils.isEmpty(token)) {
            // The UUID string has 36 characters with four hyphens; removing them leaves 32 hex
            // digits.
            token = buildDeviceUUID(context).replace("-", "");
            if (TextUtils.isEmpty(token)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    token = tm.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (TextUtils.isEmpty(token)) {
                // A random UUID without hyphens is the last fallback, so a non-empty token reaches
                // the saves below.
                token = UUID.randomUUID().toString().replace("-", "");
            }
            // The new token goes to both the store and the file, so later calls, including those
            // from the listed package that skips the store, find the same value.
            iSettings.setSetting(DEVICE_TOKEN, token);
            writeText(f, token);
        }

        return token;
    }

    public static String getLocalId(Context context) {
        String text = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return text;
    }

    private static String buildDeviceUUID(Context context) {
        String localID = getLocalId(context);
        // An ID equal to this constant is replaced by three random ints in hexadecimal, so the
        // result differs on each call for such a device; the file then keeps the first one
        // written.
        if ("9774d56d682e549c".equals(localID)) {
            Random r = new Random();
            localID = Integer.toHexString(r.nextInt()) + Integer.toHexString(r.nextInt()) + Integer.toHexString(r.nextInt());
        }
        // Each half of the UUID is a String hashCode widened to long, so only 64 of the 128 bits
        // vary, and equal ID and build strings always give the same UUID.
        UUID deviceUuid = new UUID(localID.hashCode(), getBuildInfo().hashCode());
        return deviceUuid.toString();
    }

    private static String getBuildInfo() {
        // Joins brand, product, device, build ID and incremental version with slashes; only its
        // hashCode is used.
        StringBuffer buildSB = new StringBuffer();
        buildSB.append(Build.BRAND).append("/");
        buildSB.append(Build.PRODUCT).append("/");
        buildSB.append(Build.DEVICE).append("/");
        buildSB.append(Build.ID).append("/");
        buildSB.append(Build.VERSION.INCREMENTAL);
        return buildSB.toString();
    }

    /**
     * 根据上下文返回可用cache路径
     **/
    private static String getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        // External storage is chosen only when it is mounted and WRITE_EXTERNAL_STORAGE is granted
        // to this process or its caller.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        // Falls back to the internal files directory when external storage was not chosen or its
        // folder can't be created; the cacheDir name is not appended there.
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = context.getFilesDir();
        }
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir.getAbsolutePath();
    }

    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    public static String readText(File f) {
        String text = null;
        // A null or absent file gives null and an empty file gives an empty string; an IOException
        // mid-read leaves null because text is assigned only after the loop.
        if (f != null && f.exists()) {
            InputStreamReader isReader = null;
            BufferedReader bufReader = null;
            try {
                // Uses the platform default charset, as FileWriter does in writeText.
                isReader = new InputStreamReader(new FileInputStream(f));
                bufReader = new BufferedReader(isReader);
                StringBuilder strBuilder = new StringBuilder();
                String line;
                while ((line = bufReader.readLine()) != null)
                    strBuilder.append(line);

                text = strBuilder.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed separately; any IOException from close is printed by
                // closeIO and not rethrown.
                closeIO(isReader);
                closeIO(bufReader);
            }
        }
        return text;

    }

    /**
     * Closes the specified stream.
     *
     * @param stream The stream to close.
     */
    public static void closeIO(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void writeText(File f, String text) {
        FileWriter writer = null;
        try {
            // FileWriter replaces any existing content; failures are only printed, so the caller
            // cannot tell whether the file was written.
            writer = new FileWriter(f);
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(writer);
        }

    }

    /**
     * 获取上次展示切换城市对话框的日期
     */
    public String getLastShowSwitchCityDialogTime() {
        // Returns null, not an empty string, when no date was saved.
        return iUserInfoSettings.getString(LAST_SHOW_SWITCH_CITY_DIALOG_TIME, null);
    }

    /**
     * 设置切换城市对话框的日期
     */
    public void setLastShowSwitchCityDialogTime(String date) {
        iUserInfoSettings.setSetting(LAST_SHOW_SWITCH_CITY_DIALOG_TIME, date);
    }

    public String getLatitude() {
        String latitude = iSettings.getString(LATITUDE, "");
        return latitude;
    }

    public void setLatitude(String latitude) {
        // Null or empty input is ignored, keeping the previous latitude; the same holds for
        // longitude and location city below.
        if (!TextUtils.isEmpty(latitude))
            iSettings.setSetting(LATITUDE, latitude);
    }

    public String getLocationCity() {
        String locationCity = iSettings.getString(LOCATION_CITY, "");
        return locationCity;
    }

    public void setLocationCity(String city) {
        if (!TextUtils.isEmpty(city))
            iSettings.setSetting(LOCATION_CITY, city);
    }

    public String getLongitude() {
        String longitude = iSettings.getString(LONGITUDE, "");

        return longitude;
    }

    public void setLongitude(String longitude) {
        if (!TextUtils.isEmpty(longitude))
            iSettings.setSetting(LONGITUDE, longitude);
    }

    /**
     * Overwrites the store only; the bwtonid file read by getDeviceToken keeps its value.
     */
    public void setDeviceToken(String token) {
        iSettings.setSetting(DEVICE_TOKEN, token);
    }

    public void setAppOpenDate(String date) {
        iSettings.setSetting(APP_OPEN_DATE, date);
    }

    public String getAppOpenDate() {
        return iSettings.getString(APP_OPEN_DATE, "");
    }

    public void setBuglyData(boolean isOn) {
        iSettings.setSetting(BUGLY_DATA, isOn);
    }

    public boolean getBuglyData() {
        // Defaults to true when never set.
        return iSettings.getBoolean(BUGLY_DATA, true);
    }

    /**
     * 保存当前数据版本号
     */
    public void setCurrDataVersion(int currDataVersion) {
        iSettings.setSetting(CURR_DATA_VERSION, currDataVersion);
    }

    /**
     * 获取当前数据版本号
     */
    public int getCurrDataVersion() {
        // Returns 0 until a data version has been saved.
        return iSettings.getInt(CURR_DATA_VERSION, 0);
    }

    public void setCurrLoginMobile(String phone) {
        iSettings.setSetting(LOGIN_MOBILE, phone);
    }

    public String getCurrLoginMobile() {
        return iSettings.getString(LOGIN_MOBILE);
    }


    /**
     * 设置默认支付方式id
     */
    public void setDefaultPayStyleCardId(String defaultPayStyleCardId) {
        iUserInfoSettings.setSetting(DEFAULT_PAY_STYLE_CARD_ID, defaultPayStyleCardId);
    }

    /**
     * 默认支付方式id
     */
    public String getDefaultPayStyleCardId() {
        return iUserInfoSettings.getString(DEFAULT_PAY_STYLE_CARD_ID, "");
    }

    /**
     * 保存当前城市
     */
    public void setCurrCity(String currCityName, int currCityId) {
        // Name and id go through two separate setSetting calls, so each is stored on its own.
        iUserInfoSettings.setSetting(CURR_CITY_NAME, currCityName);
        iUserInfoSettings.setSetting(CURR_CITY_ID, currCityId);
    }

    /**
     * 获取当前选中城市id
     */
    public int getCurrCityId() {
        // Returns 0 when no city id has been saved.
        return iUserInfoSettings.getInt(CURR_CITY_ID, 0);
    }

    /**
     * 获取当前选中城市名
     */
    public String getCurrCityName() {
        return iUserInfoSettings.getString(CURR_CITY_NAME, "");
    }
}
