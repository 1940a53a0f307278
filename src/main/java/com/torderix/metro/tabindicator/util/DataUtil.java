/*
 * Stores app state through SPUtil under three file names: one cached city list, per-city tab
 * settings (page names, icon colours, selected and unselected icon paths, enlarged flags, tab
 * URLs) plus a ridecode guide flag, and a six-character progress string for the Nanchang guide
 * pages. Lists are written as Gson JSON text and read back through a TypeToken. Saving a null or
 * empty list writes an empty string, which the matching getter returns as null. A tab value saved
 * for one cityId is read back only with that same cityId.
 */
package com.torderix.metro.tabindicator.util;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.tabindicator.entity.SupportCityInfo;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DataUtil {
    /**
     * The city list lives under its own SP file name with a single fixed key, so one list is
     * cached for the whole app, not one per city.
     */
    private static final String SP_FILE_NAME = "city_module";
    private static final String KEY_CITY_LIST = "city_list";

    /**
     * 保存tab 页面名称
     *
     * @param context
     * @param pagenames
     */
    public static void savePageName(Context context, List<String> pagenames, int cityId) {
        // Starts as the empty string so that a null or empty list still overwrites the stored
        // value and clears it; getPageName then reads "" and returns null.
        String result = "";
        if (pagenames != null && !pagenames.isEmpty()) {
            Gson gson = new Gson();
            // Gson writes the names as a JSON array, e.g. ["Home","Me"], which getPageName decodes
            // with a List<String> TypeToken.
            result = gson.toJson(pagenames);
        }
        // Keys join the prefix and the city id with no separator, so city 12 uses
        // "tab_page_name12"; every tab setter and getter below follows this pattern.
        SPUtil.put(context, SP_FILE_NAME_TAB, KEY_TAB_PAGE_NAME + cityId, result);
    }

    /**
     * 获取tab 页面名称
     * 缓存读取
     *
     * @param context
     * @return
     */
    public static List<String> getPageName(Context context, int cityId) {
        // The null default plus TextUtils.isEmpty make a never-saved key and a cleared one ("")
        // both return null, never an empty list.
        String result = SPUtil.getString(context, SP_FILE_NAME_TAB, KEY_TAB_PAGE_NAME + cityId, null);
        List<String> objLit = null;
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, which a plain
            // List.class argument would lose.
            objLit = gson.fromJson(result, new TypeToken<List<String>>() {
            }.getType());
        }
        return objLit;
    }

    /**
     * 保存图标文字颜色
     *
     * @param context
     * @param colorStr
     */
    public static void saveIconColorSel(Context context, String colorStr, int cityId) {
        // The colour text is stored as given, with no parsing or format check, so getIconColorSel
        // returns exactly this string.
        SPUtil.put(context, SP_FILE_NAME_TAB, KEY_TAB_ICON_COLOR_SEL + cityId, colorStr);
    }

    /**
     * 获取图标颜色
     *
     * @param context
     * @return 返回颜色字符串
     */
    public static String getIconColorSel(Context context, int cityId) {
        String selColor = SPUtil.getString(context, SP_FILE_NAME_TAB, KEY_TAB_ICON_COLOR_SEL + cityId, null);
        return selColor;
    }

    /**
     * 保存图标未选中 文字的颜色
     *
     * @param context
     * @param unsel
     */
    public static void saveIconColorUnsel(Context context, String unsel, int cityId) {
        // Kept under a separate key from the selected colour, so the two can be saved and cleared
        // independently for each city.
        SPUtil.put(context, SP_FILE_NAME_TAB, KEY_TAB_ICON_COLOR_UNSEL + cityId, unsel);
    }

    /**
     * 获取图标 未选中文字的颜色
     *
     * @param context
     * @return 返回颜色字符串
     */
    public static String getIconColorUnsel(Context context, int cityId) {
        String unSelColor = SPUtil.getString(context, SP_FILE_NAME_TAB, KEY_TAB_ICON_COLOR_UNSEL + cityId, null);
        return unSelColor;
    }

    /**
     * 保存图标 选中状态的路径
     *
     * @param context
     * @param sels
     */
    public static void saveIconSel(Context context, List<String> sels, int cityId) {
        // Same empty-string rule as savePageName: a null or empty path list clears the cached
        // entry.
        String result = "";
        if (sels != null && !sels.isEmpty()) {
            Gson gson = new Gson();
            result = gson.toJson(sels);
        }
        SPUtil.put(context, SP_FILE_NAME_TAB, KEY_TAB_ICON_SEL + cityId, result);
    }

    /**
     * 获取图标 选中状态的路径
     *
     * @param context
     * @return 返回路径集合
     */
    public static List<String> getIconSel(Context context, int cityId) {
        // Element order is exactly the order in which the list was saved.
        String result = SPUtil.getString(context, SP_FILE_NAME_TAB, KEY_TAB_ICON_SEL + cityId, null);
        List<String> objLit = null;
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            objLit = gson.fromJson(result, new TypeToken<List<String>>() {
            }.getType());
        }
        return objLit;
    }

    /**
     * 保存图标 未选中状态的路径
     *
     * @param context
     * @param unsels
     */
    public static void saveIconUnSel(Context context, List<String> unsels, int cityId) {
        String result = "";
        if (unsels != null && !unsels.isEmpty()) {
            Gson gson = new Gson();
            result = gson.toJson(unsels);
        }
        SPUtil.put(context, SP_FILE_NAME_TAB, KEY_TAB_ICON_UNSEL + cityId, result);
    }

    /**
     * 获取图标 未选中状态的路径
     *
     * @param context
     * @return 返回路径集合
     */
    public static List<String> getIconUnSel(Context context, int cityId) {
        String result = SPUtil.getString(context, SP_FILE_NAME_TAB, KEY_TAB_ICON_UNSEL + cityId, null);
        List<String> objLit = null;
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            objLit = gson.fromJson(result, new TypeToken<List<String>>() {
            }.getType());
        }
        return objLit;
    }

    /**
     * 保存按钮放大状态
     *
     * @param context
     * @param isbig
     */
    public static void saveIconIsBig(Context context, List<Boolean> isbig, int cityId) {
        // Booleans are written as a JSON array such as [false,true,false]; a null or empty list
        // clears the entry.
        String result = "";
        if (isbig != null && !isbig.isEmpty()) {
            Gson gson = new Gson();
            result = gson.toJson(isbig);
        }
        SPUtil.put(context, SP_FILE_NAME_TAB, KEY_TAB_ICON_ISBIG + cityId, result);
    }

    /**
     * 获取按钮放大状态
     *
     * @param context
     * @return 返回按钮放大状态集合
     */
    public static List<Boolean> getIconIsBig(Context context, int cityId) {
        String result = SPUtil.getString(context, SP_FILE_NAME_TAB, KEY_TAB_ICON_ISBIG + cityId, null);
        List<Boolean> objLit = null;
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            // Gson turns each JSON true or false into a Boolean element; a JSON null element would
            // come back as a null Boolean.
            objLit = gson.fromJson(result, new TypeToken<List<Boolean>>() {
            }.getType());
        }
        return objLit;
    }

    /**
     * 保存tab 页面链接
     *
     * @param context
     * @param list
     */
    public static void saveTabUrl(Context context, List<String> list, int cityId) {
        // Cached tab addresses follow the same per-city key and clearing rule as the other tab
        // lists.
        String result = "";
        if (list != null && !list.isEmpty()) {
            Gson gson = new Gson();
            result = gson.toJson(list);
        }
        SPUtil.put(context, SP_FILE_NAME_TAB, KEY_TAB_URL_LIST + cityId, result);
    }

    /**
     * 获取tab 页面链接
     *
     * @param context
     * @return
     */
    public static List<String> getTabUrl(Context context, int cityId) {
        String result = SPUtil.getString(context, SP_FILE_NAME_TAB, KEY_TAB_URL_LIST + cityId, null);
        List<String> objLit = null;
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            objLit = gson.fromJson(result, new TypeToken<List<String>>() {
            }.getType());
        }
        return objLit;
    }

    /**
     * 保存城市列表
     */
    public static void saveCityList(Context context, List<SupportCityInfo> list) {
        // A null or empty list writes "", which getCachedCityList reports as null rather than as
        // an empty list.
        String result = "";
        if (list != null && !list.isEmpty()) {
            Gson gson = new Gson();
            // Gson serialises each SupportCityInfo under its @SerializedName keys, such as
            // "city_id", which the reader maps back the same way.
            result = gson.toJson(list);
        }
        SPUtil.put(context, SP_FILE_NAME, KEY_CITY_LIST, result);
    }

    /**
     * 获取城市列表
     *
     * @param context
     * @return
     */
    public static List<SupportCityInfo> getCachedCityList(Context context) {
        String result = SPUtil.getString(context, SP_FILE_NAME, KEY_CITY_LIST, null);
        List<SupportCityInfo> objLit = null;
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            // Each element is rebuilt as a SupportCityInfo; keys missing from the cached JSON
            // leave int fields 0, strings null and isShow false.
            objLit = gson.fromJson(result, new TypeToken<List<SupportCityInfo>>() {
            }.getType());
        }
        return objLit;
    }

    // tab 相关------------------------------------------

    private static final String SP_FILE_NAME_TAB = "main_tab_module";
    private static final String KEY_TAB_PAGE_NAME = "tab_page_name";
    private static final String KEY_TAB_ICON_COLOR_SEL = "tab_icon_color_sel";
    private static final String KEY_TAB_ICON_COLOR_UNSEL = "tab_icon_color_unsel";
    private static final String KEY_TAB_ICON_SEL = "tab_icon_sel";
    private static final String KEY_TAB_ICON_UNSEL = "tab_icon_unsel";
    private static final String KEY_TAB_ICON_ISBIG = "tab_icon_isbig";
    private static final String KEY_TAB_URL_LIST = "tab_url_list";// 缓存tab 地址列表
    /**
     * This flag has no city id suffix, so all cities share it.
     */
    private static final String KEY_TAB_GUIDE_SHOW_RIDECODE = "tab_guide_ridecode";

    public static void saveGuideShow(Context context) {
        // isShowGuide checks only that the value is non-empty, so the literal "show" itself is
        // never compared.
        SPUtil.put(context, SP_FILE_NAME_TAB, KEY_TAB_GUIDE_SHOW_RIDECODE, "show");
    }

    public static boolean isShowGuide(Context context) {
        // The "" default keeps the result false until saveGuideShow has run at least once.
        String result = SPUtil.getString(context, SP_FILE_NAME_TAB, KEY_TAB_GUIDE_SHOW_RIDECODE, "");
        // 保存过数据 返回true
        return !TextUtils.isEmpty(result);
    }

    // 南昌引导页相关---------------------------------------------------

    private static final String SP_FILE_NAME_NC_GUIDE = "sp_nanchang_guide";
    /**
     * The stored value is a six-character string with one flag per guide, in slot order station,
     * time, live, mine, userinfo, bankcard (indexes 0 to 5).
     */
    private static final String KEY_NC_GUIDE = "key_nanchang_guide"; // 1 完成 0 未完成
    public static final String KEY_NC_GUIDE_STATION = "guide_nc_station";
    public static final String KEY_NC_GUIDE_TIME = "guide_nc_time";
    public static final String KEY_NC_GUIDE_LIVE = "guide_nc_live";
    public static final String KEY_NC_GUIDE_MINE = "guide_nc_mine";
    public static final String KEY_NC_GUIDE_USERINFO = "guide_nc_userinfo";
    /**
     * Unlike the other guide keys this one is private; outside code gets it only as a value
     * returned by getNCNextGuideName.
     */
    private static final String KEY_NC_GUIDE_BANKCARD = "guide_nc_bankcard";

    /**
     * @param context
     * @param key     引导页key
     */
    public static void saveNCGuideStatus(Context context, String key) {
        // With nothing saved, the builder starts from "000000", every guide unfinished; key must
        // be non-null because key.equals is called on it.
        StringBuilder result = new StringBuilder(SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000"));
        // A stored value of any other length is left alone and nothing is written.
        if (result.length() == 6) {
            // length is a slot cursor advanced once after each key test, so each key lands on its
            // fixed index; for KEY_NC_GUIDE_LIVE on "100000" the cursor is 2 at the match, giving
            // "101000".
            int length = 0;
            if (key.equals(KEY_NC_GUIDE_STATION)) {
                result.replace(length, length + 1, "1");
            }
            length++;
            if (key.equals(KEY_NC_GUIDE_TIME)) {
                result.replace(length, length + 1, "1");
            }
            length++;
            if (key.equals(KEY_NC_GUIDE_LIVE)) {
                result.replace(length, length + 1, "1");
            }
            length++;
            if (key.equals(KEY_NC_GUIDE_MINE)) {
                result.replace(length, length + 1, "1");
            }
            length++;

            if (key.equals(KEY_NC_GUIDE_USERINFO)) {
                result.replace(length, length + 1, "1");
            }
            length++;

            if (key.equals(KEY_NC_GUIDE_BANKCARD)) {
                result.replace(length, length + 1, "1");
            }

            // Written back even when key matched no slot, which stores "000000" if nothing had
            // been saved before.
            SPUtil.put(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, result.toString());
        }
    }

    /**
     * 获取引导页显示结果
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean getNCGuideStatus(Context context, String key) {
        // Starts true, so a stored string whose length is not 6 reports every key, known or
        // unknown, as still to be shown.
        boolean result = true;
        String body = SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000");
        if (body.length() == 6) {
            // start is the slot index and length the exclusive end; each else branch advances
            // start and sets length to start + 1, so each substring reads exactly one character.
            int start = 0;
            int length = 0;
            // true means the slot still holds "0", i.e. that guide is not done; e.g.
            // KEY_NC_GUIDE_MINE on "110100" reads index 3, "1", and returns false.
            if (key.equals(KEY_NC_GUIDE_STATION)) {
                length++;
                if (body.substring(start, length).equals("0")) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                start++;
                length = start + 1;
                if (key.equals(KEY_NC_GUIDE_TIME)) {
                    if (body.substring(start, length).equals("0")) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    start++;
                    length = start + 1;
                    if (key.equals(KEY_NC_GUIDE_LIVE)) {
                        if (body.substring(start, length).equals("0")) {
                            result = true;
                        } else {
                            result = false;
                        }
                    } else {
                        start++;
                        length = start + 1;
                        if (key.equals(KEY_NC_GUIDE_MINE)) {
                            if (body.substring(start, length).equals("0")) {
                                result = true;
                            } else {
                                result = false;
                            }
                        } else {
                            start++;
                            length = start + 1;
                            if (key.equals(KEY_NC_GUIDE_USERINFO)) {
                                if (body.substring(start, length).equals("0")) {
                                    result = true;
                                } else {
                                    result = false;
                                }
                            } else {
                                start++;
                                length = start + 1;
                                if (key.equals(KEY_NC_GUIDE_BANKCARD)) {
                                    if (body.substring(start, length).equals("0")) {
                                        result = true;
                                    } else {
                                        result = false;
                                    }
                                } else {
                                    // 未知的key 不显示
                                    result = false;
                                }
                            }
                        }
                    }
                }
            }

        }
        return result;
    }

    /**
     * 设置全部完成
     *
     * @param context
     */
    public static void setNcGuideShowed(Context context) {
        // Marks all six guides done, after which isShowNCGuide returns false and getNCGuideStatus
        // returns false for every key.
        SPUtil.put(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "111111");
    }

    /**
     * page 变化 引导页变换
     *
     * @param context
     * @return
     */
    public static boolean isShowNCGuide(Context context) {
        String str = SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000");
        // Looks for any "0" without the length test the other methods apply, so e.g. "1101" counts
        // as unfinished and "111" as finished.
        if (str.contains("0")) {
            return true;
        }
        return false;
    }

    /**
     * Maps the current page index to the guide key of the next page: 0 gives time, 1 live, 2 mine,
     * 3 userinfo, and 4 or any other value, negatives included, gives bankcard; station is never
     * returned.
     */
    public static String getNCNextGuideName(int pageIndex) {
        String value = "";
        switch (pageIndex) {
            case 0:
                value = KEY_NC_GUIDE_TIME;
                break;
            case 1:
                value = KEY_NC_GUIDE_LIVE;
                break;
            case 2:
                value = KEY_NC_GUIDE_MINE;
                break;
            case 3:
                value = KEY_NC_GUIDE_USERINFO;
                break;
            case 4:
                value = KEY_NC_GUIDE_BANKCARD;
                break;
            default:
                value = KEY_NC_GUIDE_BANKCARD;
                break;
        }
        return value;
    }
}
