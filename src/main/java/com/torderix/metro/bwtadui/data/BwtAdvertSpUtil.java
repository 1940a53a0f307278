/*
 * Caches advert data for each city and ad space in SharedPreferences through SPUtil, stored as
 * Gson JSON, and filters it when read. Per-city data lives in a preference file named cityId + "_"
 * + AD_SP_FILENAME, so each city has its own file, while popup records and the log upload time use
 * fixed file names. Splash adverts are kept as a newest-first list of at most five, and reads
 * return the first entry that is effective and not expired. Popup reads also skip adverts whose
 * IDs were recorded as closed, and a JSON list records which page classes showed a popup on which
 * day. Closed ad spaces are kept per city as a comma-separated string, and every write goes
 * through put.
 */
package com.torderix.metro.bwtadui.data;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.api.entity.AdvertInfoResult;
import com.torderix.metro.bwtadui.api.entity.TodayPopUp;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static and hold no in-memory state, so each call reads from or writes to the
 * preference files afresh.
 */
public class BwtAdvertSpUtil {

    /**
     * Base name only; for city "12" the actual file is "12_bwtadvert_sp".
     */
    private static final String AD_SP_FILENAME = "bwtadvert_sp";//广告缓存
    /**
     * Used without a city prefix, so the keys stored inside it carry the city ID instead.
     */
    private static final String AD_SP_FILENAME_POPUP_SHOW_LIST = "bwtad_popup_show_list";//弹框广告展示列表
    private static final String AD_SP_KEY_ADVERT = "bwtad_advert";
    /**
     * Key in the per-city file whose value is a comma-separated list of closed space codes.
     */
    private static final String AD_SP_KEY_SPACE_CLOSE_LIST = "bwtad_space_close_list";
    /**
     * Not scoped by city, so one upload time is shared by all cities.
     */
    private static final String AD_SP_FILENAME_UPDATELOGS_CACHETIME = "bwtad_update_adlogs_cachetime";




    /**
     * 广告数据缓存，按城市缓存
     * @param context
     * @param spaceId
     * @param advertInfoResult
     * @return
     */
    public static boolean saveAdvertByCityAndSpaceId(Context context,String cityid, String spaceId, AdvertInfoResult advertInfoResult){
        // A null result writes nothing and returns false.
        boolean isOk = false;
        if (advertInfoResult != null) {
            String result = new Gson().toJson(advertInfoResult);
            // For city "12" and space "A1", this writes file "12_bwtadvert_sp" with key
            // "bwtad_advert_A1", which getAdvertByCityAndSpaceId reads back.
            isOk = put(context, cityid + "_" + AD_SP_FILENAME, AD_SP_KEY_ADVERT + "_" + spaceId, result);
        }
        return isOk;
    }

    /**
     * 保存广告默认数据
     * @param context
     * @param cityid
     * @param spaceId
     * @param result
     * @return
     */
    public static boolean saveAdvertDefaultByCityAndSpaceId(Context context,String cityid, String spaceId, String result){
        boolean isOk = false;
        // A null or empty string is not stored and returns false.
        if (!TextUtils.isEmpty(result)) {
            // The default is kept as a raw string in the same city file under key "default_A1_12"
            // for space "A1" in city "12", apart from the parsed cache key.
            isOk = put(context, cityid + "_" + AD_SP_FILENAME, "default_" + spaceId + "_" +cityid, result);
        }
        return isOk;
    }

    /**
     * 获取广告默认数据
     * @param context
     * @param cityid
     * @param spaceId
     * @return
     */
    public static String getAdvertDefaultByCityAndSpaceId(Context context,String cityid, String spaceId){
        String result = SPUtil.getString(context, cityid + "_" + AD_SP_FILENAME, "default_" + spaceId + "_" +cityid);
        return result;
    }

    /**
     * 获取广告数据
     * @param context
     * @param cityid
     * @param spaceId
     * @return
     */
    private static AdvertInfoResult getAdvertByCityAndSpaceId(Context context,String cityid, String spaceId){
        AdvertInfoResult advertInfoResult = null;
        String result = SPUtil.getString(context, cityid + "_" + AD_SP_FILENAME, AD_SP_KEY_ADVERT + "_" + spaceId);
        // With nothing stored, the method returns null; otherwise Gson builds a new object, so
        // callers may change its list without affecting storage until they save it again.
        if (!TextUtils.isEmpty(result)){
            advertInfoResult = new Gson().fromJson(result,AdvertInfoResult.class);
        }

        return advertInfoResult;
    }
    /**
     * 保存广告缓存时间,广告缓存失效更新，用于所有banner广告请求
     * @param context
     * @return
     */
    public static boolean saveCacheAllBannerTime(Context context, String cityId) {
        // Stores the current wall-clock millis; this class only saves and reads the value and
        // never compares it against an age limit.
        long value = System.currentTimeMillis();
        return put(context, cityId + "_" + AD_SP_FILENAME, "all_cache_time", value);
    }
    /**
     * 获取广告缓存时间，
     * @param context
     * @param cityId
     * @return
     */
    public static long getCacheAllBannerTime(Context context, String cityId) {
        long value = SPUtil.getLong(context, cityId + "_" + AD_SP_FILENAME, "all_cache_time");
        return  value;

    }
    /**
     * 保存广告缓存时间,广告缓存失效更新，用于广告请求
     * @param context
     * @return
     */
    public static boolean saveCacheSplashBannerTime(Context context, String cityId) {
        long value = System.currentTimeMillis();
        // Splash counterpart of saveCacheAllBannerTime, kept under its own key in the same city
        // file.
        return put(context, cityId + "_" + AD_SP_FILENAME, "splash_cache_time", value);
    }
    /**
     * 获取广告缓存时间，
     * @param context
     * @param cityId
     * @return
     */
    public static long getCacheSplashBannerTime(Context context, String cityId) {
        long value = SPUtil.getLong(context, cityId + "_" + AD_SP_FILENAME, "splash_cache_time");
        return  value;

    }

    /**
     * 闪屏广告界面间隔时间
     * @param context
     * @param cityId
     * @param value
     * @return
     */
    public static boolean saveIntervalSplashBannerTime(Context context, String cityId, int value) {
        // Stored as an int; this class does not define its unit.
        return put(context, cityId + "_" + AD_SP_FILENAME, "splash_interval_time", value);
    }
    /**
     * 闪屏广告界面间隔时间
     * @param context
     * @param cityId
     * @return
     */
    public static int getIntervalSplashBannerTime(Context context, String cityId) {
        int value = SPUtil.getInt(context, cityId + "_" + AD_SP_FILENAME, "splash_interval_time");
        return  value;
    }

    /**
     * 添加新闪屏广告（分布式闪屏广告）
     * @param context
     * @param advertInfo
     * @return
     */
    public static boolean addSplash(Context context,String cityid,String spaceId, AdvertInfo advertInfo) {
        boolean isOk = false;
        // A null advert or one with an empty ID is ignored and returns false, because the ID is
        // what deduplicates entries.
        if (advertInfo != null && !TextUtils.isEmpty(advertInfo.getAdvertisementId())) {
            AdvertInfoResult advertInfoResult = getAdvertByCityAndSpaceId(context,cityid,spaceId);
            if (advertInfoResult != null && advertInfoResult.getAdvertInfos()!=null && !advertInfoResult.getAdvertInfos().isEmpty()) {
                int n = 0;
                int k = -1;
                // The loop does not stop early, so k ends at the last index whose ID matches.
                for (AdvertInfo advertInfo1 : advertInfoResult.getAdvertInfos()) {
                    if (advertInfo.getAdvertisementId().equals(advertInfo1.getAdvertisementId())) {
                        k = n;
                    }
                    n++;
                }
                // Dropping the old copy before inserting at index 0 moves a re-added advert to the
                // front. Adding "c" to [a,b,c,d,e] gives [a,b,d,e] and then [c,a,b,d,e].
                if (k > -1) {
                    advertInfoResult.getAdvertInfos().remove(k);
                }
                advertInfoResult.getAdvertInfos().add(0, advertInfo);
                n = advertInfoResult.getAdvertInfos().size();
                // Adding "f" to [a,b,c,d,e] gives six entries, so index 5 ("e") is removed and
                // [f,a,b,c,d] remains. Only one entry is trimmed per call.
                if (n > 5) {
                    advertInfoResult.getAdvertInfos().remove(5);
                }
                // The cache time is refreshed on every successful add, not only when the list is
                // first created.
                advertInfoResult.setCacheTime(System.currentTimeMillis());
                isOk = saveAdvertByCityAndSpaceId(context,cityid,spaceId,advertInfoResult);
            } else {
                // With no cached data, or an empty list, a new result is started holding only this
                // advert.
                advertInfoResult = new AdvertInfoResult();
                advertInfoResult.setCacheTime(System.currentTimeMillis());
                List<AdvertInfo> advertInfos = new ArrayList<>();
                advertInfos.add(advertInfo);
                advertInfoResult.setAdvertInfos(advertInfos);
                isOk = saveAdvertByCityAndSpaceId(context,cityid,spaceId,advertInfoResult);
            }
        }
        return isOk;
    }
    /**
     * 获取闪屏广告数据（多个，分布式）
     * @param context
     * @return
     */
    public static AdvertInfoResult getSplash(Context context,int cityId,String spaceId) {
        // The int city ID becomes a string so the key matches the one built by the string-based
        // save methods, for example "12".
        AdvertInfoResult advertInfoResult = getAdvertByCityAndSpaceId(context,cityId + "",spaceId);
        if (advertInfoResult == null || advertInfoResult.getAdvertInfos()==null || advertInfoResult.getAdvertInfos().isEmpty()) {
            return null;
        }
        //寻找有效的单个有效广告
        AdvertInfo effectAdvertInfo = getEffectSplashAdvertInfo(advertInfoResult.getAdvertInfos());
        // Returns null both when nothing is cached and when no stored entry is effective and
        // unexpired.
        if (effectAdvertInfo == null){
            return null;
        } else {
            // Only the parsed copy is changed; the stored list of up to five splash adverts stays
            // intact.
            advertInfoResult.getAdvertInfos().clear();
            advertInfoResult.getAdvertInfos().add(effectAdvertInfo);
        }

        return advertInfoResult;
    }

    public static AdvertInfoResult getPopUpAdvert(Context context,int cityId,String spaceId){
        // Unlike getSplash, this returns a non-null result whenever anything is cached, even if no
        // popup qualifies.
        AdvertInfoResult advertInfoResult = getAdvertByCityAndSpaceId(context,cityId + "",spaceId);
        if (advertInfoResult != null){
            //寻找有效的单个有效广告
            AdvertInfo effectAdvertInfo = getEffectPopUpAdvertInfo(context,advertInfoResult.getAdvertInfos());
            if (advertInfoResult.getAdvertInfos() == null){
                advertInfoResult.setAdvertInfos(new ArrayList<>());
            } else {
                advertInfoResult.getAdvertInfos().clear();
            }
            // When no advert qualifies, the list holds exactly one null entry, which callers must
            // handle.
            advertInfoResult.getAdvertInfos().add(effectAdvertInfo);
        }
        return advertInfoResult;
    }

    /**
     * 获取有效的广告，不同类型的广告，不一样的规则
     *
     * @param context
     * @param cityId
     * @param spaceId
     * @return
     */
    public static AdvertInfoResult getEffectBannerAdvertInfo(Context context, int cityId, String spaceId) {
        AdvertInfoResult advertInfoResult = getAdvertByCityAndSpaceId(context,cityId + "",spaceId);
        if (advertInfoResult == null || advertInfoResult.getAdvertInfos()==null || advertInfoResult.getAdvertInfos().isEmpty()) {
            // Returns the cached result as is, possibly null or with an empty list, when there is
            // nothing to filter.
            return advertInfoResult;
        }
        //寻找有效的单个有效广告
        List<AdvertInfo> effectList = new ArrayList<>();
        // Keeps every effective, unexpired advert in stored order, unlike the splash and popup
        // paths, which keep one.
        for (AdvertInfo advertInfo : advertInfoResult.getAdvertInfos()) {
            if (advertInfo.isEffect() && !advertInfo.isExpired()) {
                effectList.add(advertInfo);
            }
        }
        advertInfoResult.setAdvertInfos(effectList);

        return advertInfoResult;
    }
    /**
     * 寻找有效的广告
     * @param advertInfos
     * @return
     */
    private static AdvertInfo getEffectSplashAdvertInfo(List<AdvertInfo> advertInfos) {
        AdvertInfo effectAdvertInfo = null;
        // The first match in stored order wins; since addSplash inserts at index 0, the most
        // recently added valid advert is chosen.
        for (Iterator<AdvertInfo> i = advertInfos.iterator();i.hasNext();) {
            AdvertInfo advertInfo = i.next();
            boolean effect = advertInfo.isEffect();
            boolean expiry = advertInfo.isExpired();
            if (effect && !expiry) {
                effectAdvertInfo = advertInfo;
                break;
            }
        }
        return effectAdvertInfo;
    }

    /**
     * 寻找有效的弹窗广告
     * @param context
     * @param advertInfos
     * @return
     */
    private static AdvertInfo getEffectPopUpAdvertInfo(Context context,List<AdvertInfo> advertInfos) {
        AdvertInfo effectAdvertInfo = null;
        if (advertInfos != null && !advertInfos.isEmpty()) {
            for (AdvertInfo advertInfo : advertInfos) {
                //被关闭的广告不再显示
                boolean isPopUpShow = isPopUpShow(context,advertInfo.getCityId(),advertInfo.getAdspaceCode(),advertInfo.getAdvertisementId());
                if (isPopUpShow) {
                    continue;
                }
                boolean effect = advertInfo.isEffect();
                boolean expiry = advertInfo.isExpired();
                if (effect && !expiry) {
                    effectAdvertInfo = advertInfo;
                    break;
                }
            }
        }
        return effectAdvertInfo;
    }

    /**
     * 保存弹窗广告关闭记录
     * @param context
     * @param cityId
     * @param spaceCode
     * @param advertisement_id
     */
    public static void addPopupShow(Context context, String cityId, String spaceCode, String advertisement_id) {
        // A null or empty advertisement ID records nothing.
        if (!TextUtils.isEmpty(advertisement_id)){
            String result = SPUtil.getString(context, AD_SP_FILENAME_POPUP_SHOW_LIST, cityId + "_" + spaceCode);
            if (TextUtils.isEmpty(result)){
                result = advertisement_id + "";
            } else {
                // The list is a comma-joined string. Stored "101" plus "102" becomes "101,102",
                // and adding "101" again leaves it unchanged, though it is still written back.
                if (!Arrays.asList(result.split(",")).contains(advertisement_id + "")){
                    result = result + "," + advertisement_id;
                }
            }
            put(context,AD_SP_FILENAME_POPUP_SHOW_LIST, cityId + "_" + spaceCode,result);
        }
    }

    /**
     * 添加一条弹框弹出记录
     * @param context
     * @param cityId
     * @return
     */
    public static boolean addPopUpShowPage(Context context,String cityId,String className){
        // Each call appends a dated entry with no dedupe, and entries from earlier days are never
        // pruned, so the stored list keeps growing.
        String date = TimeUtil.getCurrDate("yyyy-MM-dd");
        TodayPopUp todayPopUp = new TodayPopUp(date,className);
        List<TodayPopUp> todayPopUps = getTodayPopUp(context,cityId);
        if (todayPopUps == null){
            todayPopUps = new ArrayList<>();
        }
        todayPopUps.add(todayPopUp);

        String result = new Gson().toJson(todayPopUps);
        // The key built here equals cityId + "_todayshow", the same key getTodayPopUp reads.
        return put(context,AD_SP_FILENAME_POPUP_SHOW_LIST, cityId + "_"+"todayshow",result);
    }
    /**
     * 弹框弹出记录
     * @param context
     * @param cityId
     * @return
     */
    public static List<TodayPopUp> getTodayPopUp(Context context, String cityId){
        String result = SPUtil.getString(context, AD_SP_FILENAME_POPUP_SHOW_LIST, cityId + "_todayshow");
        // Returns null, not an empty list, when nothing is stored.
        if (TextUtils.isEmpty(result))
            return null;
        List<TodayPopUp> todayPopUps = new Gson().fromJson(result,new TypeToken<List<TodayPopUp>>(){}.getType());
        return todayPopUps;
    }

    /**
     * 广告是否已展示过，一天一次规则
     * @param context
     * @param cityId
     * @param className
     * @return
     */
    public static boolean isTodayShowPopup(Context context, String cityId, String className){
        // An empty class name returns true, which reads as already shown.
        if (TextUtils.isEmpty(className))
            return true;

        List<TodayPopUp> todayPopUps = getTodayPopUp(context,cityId);
        if (todayPopUps != null){
            String date = TimeUtil.getCurrDate("yyyy-MM-dd");
            for (Iterator<TodayPopUp> i = todayPopUps.iterator();i.hasNext();){
                TodayPopUp todayPopUp = i.next();
                // Only an entry with both the same class name and today's "yyyy-MM-dd" date
                // counts, so records from earlier days do not match.
                if (className.equals(todayPopUp.getClassName()) && date.equals(todayPopUp.getDate())){
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
    /**
     * 弹窗广告是否已关闭显示
     * @param context
     * @param cityId
     * @param spaceCode
     * @param advertisement_id
     * @return true ：已经展示，不允许再展示
     */
    public static boolean isPopUpShow(Context context, String cityId, String spaceCode, String advertisement_id) {
        // Matching is done on the split pieces, so ID "10" does not match a stored "101".
        String result = SPUtil.getString(context, AD_SP_FILENAME_POPUP_SHOW_LIST, cityId + "_" + spaceCode);
        if (!TextUtils.isEmpty(result) && Arrays.asList(result.split(",")).contains(advertisement_id)){
            return true;
        }
        return false;
    }

    /**
     * Same comma-list pattern as addPopupShow, but stored in the per-city advert file.
     */
    public static void addCloseSpaceCode(Context context,int cityId,String spaceCode){
        if (!TextUtils.isEmpty(spaceCode)){
            String result = SPUtil.getString(context, cityId + "_" + AD_SP_FILENAME, AD_SP_KEY_SPACE_CLOSE_LIST);
            if (TextUtils.isEmpty(result)){
                result = spaceCode + "";
            } else {
                if (!Arrays.asList(result.split(",")).contains(spaceCode + "")){
                    result = result + "," + spaceCode;
                }
            }
            put(context, cityId + "_" + AD_SP_FILENAME, AD_SP_KEY_SPACE_CLOSE_LIST , result);
        }
    }

    /**
     * 根据spaceCode获取当前广告是否已关闭,不再显示
     * @param context
     * @param cityId
     * @param spaceId
     * @return
     */
    public static boolean isSpaceIdClose(Context context,int cityId,String spaceId){
        // Exact match on comma-split pieces, so space "A" does not match a stored "AB".
        String result = SPUtil.getString(context, cityId + "_" + AD_SP_FILENAME, AD_SP_KEY_SPACE_CLOSE_LIST);
        //如果已经找到，则忽略
        if (!TextUtils.isEmpty(result) && Arrays.asList(result.split(",")).contains(spaceId))
            return true;

        return false;
    }

    public static boolean clearSpaceIdClose(Context context,int cityId){
        // Removes the whole closed list for the city, so isSpaceIdClose returns false for every
        // space afterwards.
        return SPUtil.remove(context,cityId + "_" + AD_SP_FILENAME,AD_SP_KEY_SPACE_CLOSE_LIST);
    }

    /**
     * 保存广告日志上传时间
     * @param context
     * @param cacheTime
     * @return
     */
    public static boolean saveUpdateAdvertsCacheTime(Context context, long cacheTime){
        // Unlike the other save-time methods, the caller supplies the time instead of it being
        // taken from the clock here.
        return put(context, AD_SP_FILENAME_UPDATELOGS_CACHETIME, "cachetime", cacheTime);
    }
    /**
     * 获取广告缓存时间，
     * @param context
     * @return
     */
    public static long getUploadCacheTime(Context context){
        long value = SPUtil.getLong(context, AD_SP_FILENAME_UPDATELOGS_CACHETIME, "cachetime");
        return value;
    }

    /**
     * 保存到 SharedPreferences  抽成一个单独的方法
     * @param context
     * @param fileName
     * @param key
     * @param value
     * @return
     */
    private static boolean put(Context context, String fileName, String key, Object value) {

        // This is the single write path, and it returns SPUtil.put's result, which the public save
        // methods pass on to their callers.
        return SPUtil.put(context,fileName,key,value);
    }
}
