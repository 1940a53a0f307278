/*
 * Persists the supported-city list and its change time in one shared-preferences file through
 * SPUtil, and reads a bundled default list from an asset. The list is stored as a single Gson JSON
 * string under one key, and the change time is a separate long under another key in the same file.
 * Both list readers return null, not an empty list, when no usable text is found.
 */
package com.torderix.metro.lanuch.Util;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.lanuch.api.entity.SupportCityInfo;
import com.torderix.metro.tools.AssetUtil;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DataUtil {
    private static final String SP_FILE_NAME = "city_module";
    private static final String KEY_CITY_LIST = "city_list";
    private static final String KEY_UPDATE_TIME = "update_time";

    /**
     * A null or empty list is still written, as an empty string, so it overwrites any earlier
     * cached list; getCachedCityList then treats that empty string as no cache and returns null.
     */
    public static void saveCityList(Context context, List<SupportCityInfo> cityList) {
        String cityListStr = "";
        if (cityList != null && !cityList.isEmpty()) {
            Gson gson = new Gson();
            cityListStr = gson.toJson(cityList);
        }
        SPUtil.put(context, SP_FILE_NAME, KEY_CITY_LIST, cityListStr);
    }

    //从缓存中读取城市列表
    public static List<SupportCityInfo> getCachedCityList(Context context) {
        List<SupportCityInfo> cityInfos = null;
        String cityListStr = SPUtil.getString(context, SP_FILE_NAME, KEY_CITY_LIST, null);
        if (!TextUtils.isEmpty(cityListStr)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SupportCityInfo objects rather than untyped maps.
            Type type = new TypeToken<List<SupportCityInfo>>() {
            }.getType();
            cityInfos = gson.fromJson(cityListStr, type);
        }
        return cityInfos;
    }

    /**
     * Parses the open_cities.json asset the same way as the cache; empty asset text gives null.
     */
    public static List<SupportCityInfo> readDefaultCityListFromAssets(Context context) {
        List<SupportCityInfo> cityInfos = null;
        String cityListStr = AssetUtil.readTextFromAssetFile(context, "open_cities.json");
        if (!TextUtils.isEmpty(cityListStr)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<SupportCityInfo>>() {
            }.getType();
            cityInfos = gson.fromJson(cityListStr, type);
        }
        return cityInfos;
    }

    /**
     * Returns 0 when no change time has been saved yet.
     */
    public static long getUpdateTime(Context context) {
        return SPUtil.getLong(context,SP_FILE_NAME,KEY_UPDATE_TIME,0L);
    }

    public static void saveUpdateTime(Context context, long chgTime) {
        SPUtil.put(context,SP_FILE_NAME,KEY_UPDATE_TIME,chgTime);
    }
}
