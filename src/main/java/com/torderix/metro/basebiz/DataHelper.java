package com.torderix.metro.basebiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.api.entity.RefreshUserResultInfo;
import com.torderix.metro.basebiz.api.entity.UserDeviceInfo;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

/**
 * Static SharedPreferences helpers. Every write that returns boolean uses commit(), which is
 * synchronous. The clearModuleCache and clearBicycleToken clears use apply(), which writes to disk
 * in the background.
 */
public class DataHelper {

    //公共业务
    private static final String SP_FILE_NAME = "comm_biz";
    private static final String SP_FILE_NAME_MODULE = "comm_biz_module";

    private static final String SP_FILE_NAME_CACHE_DATE = "comm_biz_module_cache";
    private static final String SP_KEY_NAME_MODULE = "module_filename";
    private static final String SP_KEY_NAME_DEVICEINFO = "device_info";

    //Comm是否需要清除版本
    private static final String SP_FILE_IS_CLEAR_CACHE = "comm_biz_cache_version";
    private static final String SP_KEY_CURRENT_CACHE_VERSION = "current_cache_version";


    /**
     * 更新本地用户信息
     *
     * @param context
     * @param resultInfo
     * @return
     */
    public static boolean updateUserInfo(Context context, RefreshUserResultInfo resultInfo){
        // Nothing is saved, and false is returned, when the user id or phone number is empty.
        RefreshUserResultInfo.UserInfo user = resultInfo.getUser();
        if (TextUtils.isEmpty(user.getUser_id()) || TextUtils.isEmpty(user.getMobile_phone())){
            return false;
        }
        BwtUserInfo userInfo = new BwtUserInfo();
        userInfo.setUserId(user.getUser_id());
        userInfo.setRegDate(user.getReg_date());
        userInfo.setMobile(user.getMobile_phone());
        userInfo.setIdType(user.getId_type());
        userInfo.setIdNo(user.getId_no());
        userInfo.setSex(user.getSex());
        userInfo.setBirthday(user.getBirthday());
        userInfo.setUserName(user.getUser_name());
        userInfo.setImagePath(user.getUser_image_path());
        userInfo.setProfession(user.getProfession());
        userInfo.setCityId(user.getCity_id());
        userInfo.setCityName(user.getCity());
        userInfo.setNickname(user.getNickname());
        // The server sends these flags as ints, and only 1 counts as true.
        userInfo.setRealNameAuth(user.getReal_name_auth() == 1);
        userInfo.setRealNameChk(user.getReal_name_chk() == 1);
        userInfo.setRealNameOpen(user.getReal_name_open() == 1);
        userInfo.setRealNameReg(user.getReal_name_reg() == 1);
        // Step data is optional, and its fields stay unset when absent.
        if (resultInfo.getStep_info() != null) {
            userInfo.setSubwayMeter(resultInfo.getStep_info().getSubway_meter());
            userInfo.setSumDistance(resultInfo.getStep_info().getSum_distance());
            userInfo.setStepNumber(resultInfo.getStep_info().getStep_number());
            userInfo.setSumDistanceHistory(resultInfo.getStep_info().getSum_distance_history());
        }
        userInfo.setShareId(resultInfo.getShareId());
        userInfo.setCouponNum(resultInfo.getCoupon_num());
        userInfo.setUserMeter(resultInfo.getRemain_card());
        userInfo.setUserMoney(resultInfo.getRemain_charge());
        // Only pay_type 2 enables intelligent fee.
        userInfo.setIntelligentFee(resultInfo.getPay_type() == 2);
        return UserManager.getInstance(context).updateOrSaveUserInfo(userInfo);
    }

    /**
     * 保存刷新用户token的时间
     *
     * @param context
     * @return
     */
    public static boolean saveRefreshTokenTime(Context context) {
        return getSp(context, SP_FILE_NAME).edit().putLong("token_refresh", System.currentTimeMillis()).commit();
    }

    /**
     * 是否需要刷新用户token
     *
     * @param context
     * @return
     */
    public static boolean needRefreshToken(Context context) {
        SharedPreferences sp = getSp(context, SP_FILE_NAME);
        long timeToken = sp.getLong("token_refresh", 0);
        long timeCurrent = System.currentTimeMillis();
        long offset = Math.abs(timeToken - timeCurrent);
        // 1000*60*60*24*3 = 259,200,000 ms, which still fits in an int. Because of abs, a clock
        // moved backwards by three days also triggers a refresh. After clear(), token_refresh is
        // 0, so a refresh is always due.
        return offset >= 1000 * 60 * 60 * 24 * 3; // 3天
    }

    /**
     * 保存更新时间
     * @param context
     * @param moduleCode
     * @param timeStamp
     */
    public static boolean saveUpdateTime(Context context,String moduleCode,long timeStamp){
        return getSp(context,SP_FILE_NAME).edit().putLong(moduleCode,timeStamp).commit();
    }

    /**
     * 获取更新时间
     * @param context
     * @param moduleCode
     * @return
     */
    public static long getUpdateTime(Context context,String moduleCode){
        return getSp(context,SP_FILE_NAME).getLong(moduleCode,0);
    }

    /**
     * 清除数据
     *
     * @param context
     * @return
     */
    public static boolean clear(Context context) {
        // Wipes token_refresh, module update times, the module file name set and the device info.
        // The per-city comm_biz_module_<cityId> files are not touched.
        return getSp(context, SP_FILE_NAME).edit().clear().commit();
    }

    /**
     * 清除模块数据
     * @param context
     */
    public static void clearModuleCache(Context context){
        getSp(context, SP_FILE_NAME_CACHE_DATE).edit().clear().apply();
    }

    /***
     * 清除单车token
     * @param context
     */
    public static void clearBicycleToken(Context context){
        getSp(context, "bicycle_sp").edit().clear().apply();
    }

    private static String getModuleFileName(int cityId) {
        return SP_FILE_NAME_MODULE + "_" + cityId;
    }

    /**
     * 保存模块数据
     *
     * @param context
     * @param cityId
     * @param pageCode
     * @param moduleResult
     */
    public static boolean saveModuleByCityAndPageUrl(Context context, int cityId, String pageCode, ModuleResult moduleResult) {
        // Example: city 1, page "home", user "u7" gives key home_u7 in file comm_biz_module_1, and
        // cache date key 1_home_u7 in comm_biz_module_cache. Only the final put's result is
        // returned.
        Gson gson = new Gson();
        String jsonString = gson.toJson(moduleResult);
        //记录保存的模块文件名
        saveModuleFileName(context, cityId);
        saveModuleCacheDate(context, cityId, pageCode);
        return put(context, getModuleFileName(cityId), pageCode + "_" + UserManager.getInstance(context).getUserInfo().getUserId(), jsonString);
    }

    /**
     * 保存模块缓存时间
     * @param context
     * @param cityId
     * @param pageCode
     * @return
     */
    public static boolean saveModuleCacheDate(Context context, int cityId, String pageCode) {
        return put(context, SP_FILE_NAME_CACHE_DATE, cityId + "_" + pageCode + "_" + UserManager.getInstance(context).getUserInfo().getUserId(), System.currentTimeMillis());
    }

    /**
     * 获取模块缓存时间
     * @param context
     * @param cityId
     * @param pageCode
     * @return
     */
    public static long getModuleCacheDate(Context context, int cityId, String pageCode) {
        return getSp(context, SP_FILE_NAME_CACHE_DATE).getLong(cityId + "_" + pageCode + "_" + UserManager.getInstance(context).getUserInfo().getUserId(), 0);
    }

    /**
     * 保存所有模块信息文件名
     *
     * @param context
     * @param cityId
     */
    private static void saveModuleFileName(Context context, int cityId) {
        SharedPreferences sp = getSp(context, SP_FILE_NAME);
        SharedPreferences.Editor edit = sp.edit();
        // 复制一份，不能直接修改getStringSet返回的集合，否则不会被保存
        Set<String> set = new HashSet<>(sp.getStringSet(SP_KEY_NAME_MODULE, new HashSet<String>()));
        if (!set.contains(getModuleFileName(cityId))) {
            set.add(getModuleFileName(cityId));
            edit.putStringSet(SP_KEY_NAME_MODULE, set).apply();
        }
    }


    /**
     * 根据城市编码和模块编码获取模块数据
     *
     * @param context
     * @param cityId
     * @param moduleCode
     * @return
     */
    public static ModuleResult getModuleByCityAndPageUrl(Context context, int cityId, String moduleCode) {
        // Never returns null. A missing entry yields an empty ModuleResult.
        if (context == null) {
            return new ModuleResult();
        }
        SharedPreferences sp = context.getSharedPreferences(getModuleFileName(cityId), Context.MODE_PRIVATE);
        String moduleString = sp.getString(moduleCode + "_" + UserManager.getInstance(context).getUserInfo().getUserId(), "");
        if (!TextUtils.isEmpty(moduleString)) {
            Gson gson = new Gson();
            ModuleResult result = gson.fromJson(moduleString, ModuleResult.class);
            if (result == null) {
                result = new ModuleResult();
            }
            // Zero when no cache date was ever recorded for this city, page and user.
            long cacheDate = getModuleCacheDate(context, cityId, moduleCode);
            result.setCacheTime(cacheDate);
            return result;
        }
        return new ModuleResult();
    }

    /**
     * 根据模块编码获取模块信息
     *
     * @param context
     * @param moduleCode
     * @return
     */
    public static ModuleInfo getModuleByCity(Context context, int cityId, String pageCode, String moduleCode) {
        // Looks up moduleCode inside the page's stored list. moduleCode must be non-null, and an
        // empty ModuleInfo is returned when it is not found.
        SharedPreferences sp = context.getSharedPreferences(getModuleFileName(cityId), Context.MODE_PRIVATE);
        String moduleString = sp.getString(pageCode + "_" + UserManager.getInstance(context).getUserInfo().getUserId(), "");
        ModuleInfo info = new ModuleInfo();
        if (!TextUtils.isEmpty(moduleString)) {
            Gson gson = new Gson();
            ModuleResult result = gson.fromJson(moduleString, ModuleResult.class);
            if (result != null && result.getModuleInfos() != null) {
                for (ModuleInfo moduleInfo : result.getModuleInfos()) {
                    if (moduleCode.equals(moduleInfo.getModule_code())) {
                        return moduleInfo;
                    }
                }
            }
        }
        return info;
    }

    public static void saveDeviceInfo(Context context, UserDeviceInfo userDeviceInfo) {
        Gson gson = new Gson();
        String userDeviceInfoString = gson.toJson(userDeviceInfo);
        put(context, SP_FILE_NAME, SP_KEY_NAME_DEVICEINFO, userDeviceInfoString);
    }

    public static UserDeviceInfo getDeviceInfo(Context context) {
        String string = getSp(context, SP_FILE_NAME).getString(SP_KEY_NAME_DEVICEINFO, "");
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        Gson gson = new Gson();
        UserDeviceInfo info = gson.fromJson(string, UserDeviceInfo.class);
        return info;
    }

    /**
     * 获取经纬度信息
     *
     * @param context
     * @return
     */
    public static String[] getLocation(Context context) {
        String lng = getSp(context, "torderix_location").getString("lng", "");
        String lat = getSp(context, "torderix_location").getString("lat", "");
        // Longitude comes first. Either value is "" when it was never stored.
        return new String[]{lng, lat};
    }

    /**
     * The "<version>" → true entry marks this version as handled. current_cache_version becomes
     * the lower bound of the next upgrade scan.
     */
    public static void saveIsCache(Context context, int currentVersionCode) {
        put(context, SP_FILE_IS_CLEAR_CACHE, currentVersionCode + "", true);
        put(context,SP_FILE_IS_CLEAR_CACHE, SP_KEY_CURRENT_CACHE_VERSION, currentVersionCode);
    }

    /**
     * True only after saveIsCache has run for this exact version code.
     */
    public static boolean isClearCache(Context context, String currentVersionCode) {
        return getSp(context, SP_FILE_IS_CLEAR_CACHE).getBoolean(currentVersionCode,false);
    }

    public static int getLastCurrentVersion(Context context) {
        return getSp(context, SP_FILE_IS_CLEAR_CACHE).getInt(SP_KEY_CURRENT_CACHE_VERSION,0);
    }

    /**
     * A null value removes the key. Types not listed below write nothing, but commit still runs
     * and its result is returned.
     */
    public static boolean put(Context context, String fileName, String key, Object object) {
        SharedPreferences sp = getSp(context, fileName);
        SharedPreferences.Editor edit = sp.edit();
        if (object == null) {
            edit.putString(key, null);
        } else if (object instanceof String) {
            edit.putString(key, (String) object);
        } else if (object instanceof Integer) {
            edit.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            edit.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            edit.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            edit.putLong(key, (Long) object);
        }
        return edit.commit();
    }

    private static SharedPreferences getSp(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp;
    }
}
