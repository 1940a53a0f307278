/*
 * Persists home-page preferences through SPUtil. Most values live in the "bwt_hp_sp" file via the
 * private put helper, but the cached city list is read from "city_module" and the Nanchang guide
 * progress is kept in its own file. Lists are stored as Gson JSON. Notice data and its cache time
 * use per-city keys with an underscore and the city ID appended, so a save and a later read must
 * pass the same cityID. Readers fall back to defaults given at the call site when a key is absent.
 */
package com.torderix.metro.homepage.common.api.data;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BwtHomePageSpUtil {
    private static final String APP_OPEN_DATE = "app_open_date";

    public static void setHpPayPasswordStatusCheckTime(Context context, long time) {
        put(context, HP_SP_KEY_PAY_PASSWORD_STATUS_CHECK_TIME, time);
    }

    /**
     * Returns 0L until a check time has been saved.
     */
    public static long getHpPayPasswordStatusCheckTime(Context context) {
        return SPUtil.getLong(context, HP_SP_FILENAME, HP_SP_KEY_PAY_PASSWORD_STATUS_CHECK_TIME, 0L);
    }

    public static void setHpPayPasswordStatus(Context context, boolean flag) {
        put(context, HP_SP_KEY_PAY_PASSWORD_STATUS, flag);
    }

    public static boolean getHpSpKeyPayPasswordStatus(Context context) {
        return SPUtil.getBoolean(context, HP_SP_FILENAME, HP_SP_KEY_PAY_PASSWORD_STATUS, false);
    }

    /**
     * Reads from the "city_module" file rather than the home-page file, and returns null, not an
     * empty list, when nothing is stored or the stored string is empty.
     */
    public static List<SupportCityInfo> getCachedCityList(Context context) {
        List<SupportCityInfo> cityList = null;
        String cityJSON = SPUtil.getString(context, SP_FILE_NAME, KEY_CITY_LIST, null);
        if (!TextUtils.isEmpty(cityJSON)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the full List<SupportCityInfo> type, so
            // Gson builds SupportCityInfo elements instead of generic maps.
            cityList = gson.fromJson(cityJSON, new TypeToken<List<SupportCityInfo>>() {
            }.getType());
        }
        return cityList;
    }

    public static void setAppOpenDate(Context context, String date) {
        put(context, APP_OPEN_DATE, date);
    }

    public static String getAppOpenDate(Context context) {
        return SPUtil.getString(context, HP_SP_FILENAME, APP_OPEN_DATE);
    }

    public static void setHpShowGuide(Context context, boolean isShowGuide) {
        put(context, HP_SP_KEY_GUIDE, isShowGuide);
    }

    public static boolean showHpGuide(Context context) {
        // Defaults to true, so the guide counts as due until setHpShowGuide saves false.
        return SPUtil.getBoolean(context, HP_SP_FILENAME, HP_SP_KEY_GUIDE, true);
    }

    public static void setHpSpKeyWxGuide(Context context, boolean isShowGuide) {
        put(context, HP_SP_KEY_WX_GUIDE, isShowGuide);
    }

    public static boolean showHpWxGuide(Context context) {
        return SPUtil.getBoolean(context, HP_SP_FILENAME, HP_SP_KEY_WX_GUIDE, true);
    }

    public static void setHpWifiLocation(Context context, boolean isLeft) {
        put(context, HP_SP_KEY_WIFI_LOCATION, isLeft);
    }

    public static boolean getHpWifiLocation(Context context) {
        // Reads false until setHpWifiLocation has saved true.
        return SPUtil.getBoolean(context, HP_SP_FILENAME, HP_SP_KEY_WIFI_LOCATION, false);
    }

    public static void setHpWifiY(Context context, int y) {
        put(context, HP_SP_KEY_WIFI_Y, y);
    }

    public static int getHpWifiY(Context context) {
        // Falls back to 600 when no position has been saved.
        return SPUtil.getInt(context, HP_SP_FILENAME, HP_SP_KEY_WIFI_Y, 600);
    }

    public static List<AnnouncementInfo> getNoticeByCity(Context context, String cityID) {
        // The key is built from the city ID, for example cityID "3" gives "bwt_hp_notice_3"; a
        // null cityID yields the suffix "_null" through string concatenation.
        String notice = SPUtil.getString(context, HP_SP_FILENAME, HP_SP_KEY_NOTICE + "_" + cityID);
        if (!TextUtils.isEmpty(notice)) {
            Gson gson = new Gson();
            return gson.fromJson(notice, new TypeToken<List<AnnouncementInfo>>() {
            }.getType());
        }
        // An empty list, never null, comes back when nothing is cached, so callers can iterate the
        // result directly.
        return new ArrayList<>();
    }

    public static long getNoticeTimeCache(Context context, String cityID) {
        // Uses the same per-city key suffix as saveNoticeTimeCache, so both must receive the same
        // cityID.
        return SPUtil.getLong(context, HP_SP_FILENAME, HP_SP_KEY_TIME_CACHE_ANN + "_" + cityID);
    }

    /**
     * The whole list is serialized and overwrites the previous entry for that city; the result is
     * whatever SPUtil.put reports.
     */
    public static boolean saveNoticeByCity(Context context, String cityID, List<AnnouncementInfo> bannerInfo) {
        Gson gson = new Gson();
        String notice = gson.toJson(bannerInfo);
        return put(context, HP_SP_KEY_NOTICE + "_" + cityID, notice);
    }

    public static boolean saveNoticeTimeCache(Context context, String cityID, long timeInMillis) {
        return put(context, HP_SP_KEY_TIME_CACHE_ANN + "_" + cityID, timeInMillis);
    }

    /**
     * Writes only to the home-page file; the city list and Nanchang guide data use their own
     * files.
     */
    private static boolean put(Context context, String key, Object value) {
        return SPUtil.put(context, HP_SP_FILENAME, key, value);
    }

    private static final String HP_SP_FILENAME = "bwt_hp_sp";
    /**
     * 是否显示切换城市引导
     */
    private static final String HP_SP_KEY_GUIDE = "bwt_hp_changecity_guide";
    /**
     * 是否显示微信卡券引导
     */
    private static final String HP_SP_KEY_WX_GUIDE = "bwt_hp_wx_guide";
    /**
     * WIFI悬浮控件位置为左侧
     */
    private static final String HP_SP_KEY_WIFI_LOCATION = "bwt_hp_wifi_location";
    /**
     * WIFI悬浮控件位最后Y轴位置
     */
    private static final String HP_SP_KEY_WIFI_Y = "bwt_hp_wifi_y";
    /**
     * 公告缓存
     */
    private static final String HP_SP_KEY_NOTICE = "bwt_hp_notice";
    /**
     * 公告缓存时间
     */
    private static final String HP_SP_KEY_TIME_CACHE_ANN = "bwt_hp_time_cache_ann";
    /**
     * 支付密码状态
     */
    private static final String HP_SP_KEY_PAY_PASSWORD_STATUS = "bwt_hp_pay_password_status";

    /**
     * 上次查询支付密码状态的时间
     */
    private static final String HP_SP_KEY_PAY_PASSWORD_STATUS_CHECK_TIME = "bwt_hp_check_password_status_time";



    private static final String KEY_CITY_LIST = "city_list";
    private static final String SP_FILE_NAME = "city_module";


    // 南昌新版引导 key
    private static final String SP_FILE_NAME_NC_GUIDE = "sp_nanchang_guide";
    private static final String KEY_NC_GUIDE = "key_nanchang_guide";

    // key field order is:
    //    STATION    TIME    LIVE    MINE    USERINFO    BANKCARD
    private static final String KEY_NC_GUIDE_BANKCARD = "guide_nc_bankcard";
    public static final String KEY_NC_GUIDE_STATION = "guide_nc_station";
    public static final String KEY_NC_GUIDE_TIME = "guide_nc_time";
    public static final String KEY_NC_GUIDE_LIVE = "guide_nc_live";
    public static final String KEY_NC_GUIDE_MINE = "guide_nc_mine";
    private static final String KEY_NC_GUIDE_USERINFO = "guide_nc_userinfo";

    /**
     * nextStatus must be non-null because equals is called on it. The stored flag string, "000000"
     * if absent, is updated only when it is exactly six characters long. Example: stored "100000"
     * and KEY_NC_GUIDE_LIVE give "101000". An unknown key writes the string back unchanged, and a
     * string of any other length is left untouched.
     */
    public static void saveNCGuideStatus(Context context, String nextStatus) {
        StringBuilder sb = new StringBuilder(SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000"));

        if (sb.length() == 6) {
            // bit advances after every check, so each key maps to a fixed index in the order
            // station, time, live, mine, userinfo, bankcard.
            int bit = 0;
            if (nextStatus.equals(KEY_NC_GUIDE_STATION)) {
                sb.replace(bit, bit+1, "1");
            }
            bit++;
            if (nextStatus.equals(KEY_NC_GUIDE_TIME)) {
                sb.replace(bit, bit+1, "1");
            }
            bit++;
            if (nextStatus.equals(KEY_NC_GUIDE_LIVE)) {
                sb.replace(bit, bit+1, "1");
            }
            bit++;
            if (nextStatus.equals(KEY_NC_GUIDE_MINE)) {
                sb.replace(bit, bit+1, "1");
            }
            bit++;
            if (nextStatus.equals(KEY_NC_GUIDE_USERINFO)) {
                sb.replace(bit, bit+1, "1");
            }
            bit++;
            if (nextStatus.equals(KEY_NC_GUIDE_BANKCARD)) {
                sb.replace(bit, bit+1, "1");
            }

            SPUtil.put(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, sb.toString());
        }
    }

    /**
     * Returns true while the page's character is still '0', meaning its guide has not been marked.
     * Example: "110000" with KEY_NC_GUIDE_TIME checks index 1, finds '1' and returns false. An
     * unknown pageID returns false, and a stored string that is not six characters returns true
     * for any pageID.
     */
    public static boolean getNCGuideStatus(Context context, String pageID) {
        String status = SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000");

        if (status.length() == 6) {
            if (pageID.equals(KEY_NC_GUIDE_STATION)) {
                return status.substring(0, 1).equals("0");
            }
            if (pageID.equals(KEY_NC_GUIDE_TIME)) {
                return status.substring(1, 2).equals("0");
            }
            if (pageID.equals(KEY_NC_GUIDE_LIVE)) {
                return status.substring(2, 3).equals("0");
            }
            if (pageID.equals(KEY_NC_GUIDE_MINE)) {
                return status.substring(3,4).equals("0");
            }
            if (pageID.equals(KEY_NC_GUIDE_USERINFO)) {
                return status.substring(4,5).equals("0");
            }
            if (pageID.equals(KEY_NC_GUIDE_BANKCARD)) {
                return status.substring(5, 6).equals("0");
            }
            return false;
        }
        return true;
    }

    public static void setNcGuideShowed(Context context){
        // Marking all six positions makes isShowNCGuide return false and getNCGuideStatus return
        // false for every known page.
        SPUtil.put(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "111111");
    }

    public static boolean isShowNCGuide(Context context) {
        String str = SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000");
        // True while any step is unmarked, including when nothing has been stored yet and the
        // default "000000" applies.
        return str.contains("0");
    }


    /**
     * Maps the index of the step just shown to the key of the following step, for example 0 gives
     * the time key and 4 gives the bankcard key. Any other index, including a negative one, also
     * gives the bankcard key. This method is the only way outside callers get the private userinfo
     * and bankcard keys.
     */
    public static String getNCNextGuideName(int index) {
        switch (index) {
            case 0:
                return KEY_NC_GUIDE_TIME;
            case 1:
                return KEY_NC_GUIDE_LIVE;
            case 2:
                return KEY_NC_GUIDE_MINE;
            case 3:
                return KEY_NC_GUIDE_USERINFO;
            case 4:
                return KEY_NC_GUIDE_BANKCARD;
            default:
                return KEY_NC_GUIDE_BANKCARD;
        }
    }


}
