/*
 * Persists the supported and downloadable city lists and their last update time in one preferences
 * file, storing each list as a Gson JSON string under its own key. It can also load a default list
 * from an asset file. Saving a null or empty list writes an empty string, which the getters read
 * back as null, so a cached empty list and nothing cached look the same to callers. The update
 * time is written only by saveUpdateTime, never by the list save methods.
 */
package com.torderix.metro.city.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.city.entity.DownloadCityInfo;
import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.tools.AssetUtil;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DataUtil {

    /**
     * All three keys share this file. Changing the file name or a key leaves data already stored
     * unreachable.
     */
    private static final String SP_FILE_NAME = "city_module";
    private static final String KEY_CITY_LIST = "city_list";
    private static final String KEY_CITY_LIST_DOWNLOAD = "download_city_list";
    private static final String KEY_UPDATE_TIME = "update_time";

    /**
     * 保存城市列表信息
     *
     * @param context
     * @param data
     */
    public static void saveCityList(Context context, List<SupportCityInfo> data) {
        // 转化为JSON并存储本地
        String json = "";
        // An empty string is stored instead of "[]", so getCachedCityList later returns null
        // rather than an empty list.
        if (data != null && !data.isEmpty()) {
            Gson gson = new Gson();
            json = gson.toJson(data);
        }
        SPUtil.put(context, SP_FILE_NAME, KEY_CITY_LIST, json);
    }
    /**
     * 保存可下载的城市列表信息
     *
     * @param context
     * @param data
     */
    public static void saveDownLoadCityList(Context context, List<DownloadCityInfo> data) {
        // 转化为JSON并存储本地
        String json = "";
        if (data != null && !data.isEmpty()) {
            Gson gson = new Gson();
            json = gson.toJson(data);
        }
        SPUtil.put(context, SP_FILE_NAME, KEY_CITY_LIST_DOWNLOAD, json);
    }
    /**
     * 从本地缓存中获取城市列表信息
     *
     * @param context
     */
    public static List<SupportCityInfo> getCachedCityList(Context context) {
        // The null default combined with TextUtils.isEmpty makes both a missing key and a stored
        // empty string yield null. A JsonSyntaxException from malformed stored text is not caught
        // here.
        String json = SPUtil.getString(context, SP_FILE_NAME, KEY_CITY_LIST, null);
        List<SupportCityInfo> result = null;
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SupportCityInfo objects rather than generic maps.
            Type type = new TypeToken<List<SupportCityInfo>>() {
            }.getType();
            result = gson.fromJson(json, type);
        }
        return result;
    }
    /**
     * 从本地缓存中获取可下载的城市列表信息
     *
     * @param context
     */
    public static List<DownloadCityInfo> getCachedDownLoadCityList(Context context) {
        String json = SPUtil.getString(context, SP_FILE_NAME, KEY_CITY_LIST_DOWNLOAD, null);
        List<DownloadCityInfo> result = null;
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            result = gson.fromJson(json, new TypeToken<List<DownloadCityInfo>>() {
            }.getType());
        }
        return result;
    }

    /**
     * 从工程默认asset目录城市列表
     *
     * @param context
     * @return
     */
    public static List<SupportCityInfo> readDefaultCityListFromAssets(Context context) {
        // Reads open_cities.json from the app assets. Empty text yields null, and any read failure
        // handling is left to AssetUtil.
        String json = AssetUtil.readTextFromAssetFile(context, "open_cities.json");
        List<SupportCityInfo> result = null;
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            result = gson.fromJson(json, new TypeToken<List<SupportCityInfo>>() {
            }.getType());
        }
        return result;
    }

    /**
     * 获取城市列表上次更新时间戳
     *
     * @param context
     * @return
     */
    public static long getUpdateTime(Context context) {
        // Returns 0 when no update time has ever been saved.
        return SPUtil.getLong(context, SP_FILE_NAME, KEY_UPDATE_TIME, 0L);
    }

    /**
     * 保存城市列表更新时间戳
     *
     * @param updateTime
     * @param context
     */
    public static void saveUpdateTime(Context context, long updateTime) {
        SPUtil.put(context, SP_FILE_NAME, KEY_UPDATE_TIME, updateTime);
    }
}
