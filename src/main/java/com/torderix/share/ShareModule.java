/*
 * Sets up the social sharing SDK when the module starts. init reads the app key and platform
 * credentials from the application's manifest meta-data and initializes the SDK with them. It also
 * switches SDK logging from the module config and optionally overrides the shared app name.
 * getMetadata and getIntMetadata do the meta-data lookups.
 */
package com.torderix.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torderix.modulemanager.BwtModule;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class ShareModule extends BwtModule {

    @Override
    public void init(Context context) {
        String UMENG_APPKEY = getMetadata(context, "UMENG_APPKEY");
        UMConfigure.init(context, UMENG_APPKEY, "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        // Logging is on only when the config value is exactly "true"; a missing key gives false,
        // since equals is called on the literal.
        UMConfigure.setLogEnabled("true".equals(mConfigMap.get("debug")));
        String app_name = mConfigMap.get("appName");
        if (!TextUtils.isEmpty(app_name)) {
            ShareConstants.setAppName(app_name);
        }

        String WEIXIN_APP_ID = getMetadata(context, "WEIXIN_APP_ID");
        String WEIXIN_APP_SECRET = getMetadata(context, "WEIXIN_APP_SECRET");
        // The QQ id is read through the int reader, since a numeric manifest value is stored as an
        // integer rather than a string.
        String QQ_APP_ID = getIntMetadata(context, "QQ_APP_ID");
        String QQ_APP_SECRET = getMetadata(context, "QQ_APP_SECRET");
        PlatformConfig.setWeixin(WEIXIN_APP_ID, WEIXIN_APP_SECRET);
        PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_SECRET);
    }

    public static String getMetadata(Context context, String key) {
        String metadata = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metadata = info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On lookup failure the int reader is tried, which repeats the same package lookup and
            // so yields null if that fails again.
            metadata = getIntMetadata(context, key);
        }
        return metadata;
    }

    public static String getIntMetadata(Context context, String key) {
        String metadata = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getInt returns 0 for an absent key, so a missing entry yields "0" rather than null.
            int dataInt = info.metaData.getInt(key);
            metadata = String.valueOf(dataInt);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metadata;
    }
}
