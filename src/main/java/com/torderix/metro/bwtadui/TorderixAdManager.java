/*
 * Holds the advert configuration and device details shared by the ad module, and serves popup
 * display and event logging. init loads a class-name-to-space-id map from an asset file and reads
 * device fields, which getHeaderMap later adds to request headers together with the geo value.
 * registerPopup and showStationPopAd fetch a popup advert through BwtAdvertDataHelper and show it
 * only when it has a resource path. addLogs hands statistics events to DataHelper. Domains, debug
 * mode and app type are set from module config after init.
 */
package com.torderix.metro.bwtadui;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.api.entity.UpdateAdvert;
import com.torderix.metro.bwtadui.data.BwtAdvertDataHelper;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.metro.bwtadui.data.db.DataHelper;
import com.torderix.metro.bwtadui.utils.BwtAdUtil;
import com.torderix.metro.bwtadui.utils.CheckFileUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class TorderixAdManager {

    private static final String TAG = "TorderixAd";
    /**
     * Single instance, created on the first getInstance call and held in a static field from then
     * on.
     */
    private static TorderixAdManager mInstance;
    private Context mContext;
    private String mBrand;
    private String mOsVersion;
    private String mDevicemodel;
    private String mGeo;
    /**
     * Holds "1" until setApplicationType replaces it from module config.
     */
    private String mApplicationType = "1";
    private boolean mDebug; //true:测试环境  false:生产环境
    /**
     * Static, so setReleaseDomain and setDebugDomain change the domain for every user of the
     * class; getDomain picks one of the two by mDebug.
     */
    private static String RELEASE_DOMAIN = "https://busi.api.example/api/"; //生产环境
    private static String DEBUG_DOMAIN = "https://test.api.example/test4105/api/"; //测试环境
    /**
     * Banner space ids exposed through getRefreshSpaceIds; setRefreshSpaceIds replaces the whole
     * array.
     */
    private String[] mRefreshSpaceIds = new String[]{"MSX_BN_00001", "MSX_BN_00002", "MSX_BN_00003", "MSX_BN_00004", "MSX_CP_00001", "MSX_CP_00002"};
    /**
     * Maps a screen's class name to its popup space id; it is empty until init loads it.
     */
    private Map<String, String> mSpaceIdMap = new HashMap<>();
    /**
     * Empty by default and filled only by setSplashPics.
     */
    private int[] mSplashPics = new int[]{};

    public static TorderixAdManager getInstance() {
        if (mInstance == null) {
            mInstance = new TorderixAdManager();
        }
        return mInstance;
    }

    /**
     * 初始化工作,基础配置
     */
    public void init(Context appContext) {
        // A null context leaves the manager uninitialised, so checkConfigFile would then throw and
        // registerPopup does nothing.
        if (appContext != null) {
            mContext = appContext;
            // Replaces the map wholesale. Its keys are class names, which checkConfigFile verifies
            // with Class.forName.
            mSpaceIdMap = CheckFileUtil.getRouterMap(mContext, "advert_spaceid_list.json");
            //获取基础配置信息
            mBrand = android.os.Build.BRAND;
            mOsVersion = android.os.Build.VERSION.RELEASE;
            mDevicemodel = android.os.Build.MODEL;
        }
    }

    public String getDomain() {
        return isDebug() ? DEBUG_DOMAIN : RELEASE_DOMAIN;
    }

    /**
     * 追加到请求头中的一些配置信息
     *
     * @param baseHeaderMap 基础请求头
     * @return map
     */
    public Map<String, String> getHeaderMap(Map<String, String> baseHeaderMap) {
        // Adds to and returns the caller's own map, overwriting any keys of the same name. Empty
        // device fields or an empty geo become "unknow".
        baseHeaderMap.put("carrier", getCarrier());
        baseHeaderMap.put("osVersion", TextUtils.isEmpty(mOsVersion) ? "unknow" : mOsVersion);
        baseHeaderMap.put("brand", TextUtils.isEmpty(mBrand) ? "unknow" : mBrand);
        baseHeaderMap.put("devicemodel", TextUtils.isEmpty(mDevicemodel) ? "unknow" : mDevicemodel);
        baseHeaderMap.put("geo", TextUtils.isEmpty(mGeo) ? "unknow" : mGeo);
        return baseHeaderMap;
    }

    private String getCarrier() {
        // APN type 1 maps to "1"; type 0 and every other value map to "0".
        int type = NetUtil.getAPNType(mContext);
        String carrier;
        switch (type) {
            case 0:
                carrier = "0";
                break;
            case 1:
                carrier = "1";
                break;
            default:
                carrier = "0";
        }
        return carrier;
    }

    /**
     * 检测配置文件是否有缺]
     */
    public void checkConfigFile() {
        // Fails fast in three cases: init was not called with a context, the space-id map is
        // missing or empty, or a map key is not a loadable class name.
        if (mContext == null) {
            throw new RuntimeException("请先初始化BwtonAdManager");
        }
        if (mSpaceIdMap == null || mSpaceIdMap.isEmpty()) {
            throw new RuntimeException("请配置advert_spaceid_list.json文件");
        } else {
            for (String key : mSpaceIdMap.keySet()) {
                if (getClass(key) == null) {
                    throw new RuntimeException("advert_spaceid_list.json文件配置错误，找不到" + key);
                }
            }
        }
    }

    private Object getClass(String key) {
        Object o = null;
        try {
            // Returns null after printing the stack trace when the class is absent;
            // checkConfigFile turns that null into an exception.
            o = Class.forName(key);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * 广告注册的入口类,在需要弹出广告的类，即Activity/Fragment中调用这个方法进行广告注册，和要弹出的广告进行关联
     *
     * @param currentClass currentClass
     */
    public void registerPopup(String currentClass, boolean fromAfterChangeCity) {
        // Does nothing unless the manager is initialised, a city with a positive id is set, and
        // the class name has a non-empty space id in the map.
        if (mContext != null && mSpaceIdMap != null && !mSpaceIdMap.isEmpty()
                && CityManager.getCurrCityId() > 0 && !TextUtils.isEmpty(currentClass)
                && !TextUtils.isEmpty(mSpaceIdMap.get(currentClass))) {
            AdvertInfo advertInfo = BwtAdvertDataHelper.getPopupAdvert(mContext, mSpaceIdMap.get(currentClass), currentClass, fromAfterChangeCity);
            //进行弹广告
            if (advertInfo != null && !TextUtils.isEmpty(advertInfo.getResourceUploadPatch())) {
                BwtAdUtil.showPopUpAdvert(mContext, advertInfo, currentClass, fromAfterChangeCity);
            }
        }
    }

    public void showStationPopAd(String spaceId, String currentClass) {
        // Skips the map and city checks that registerPopup makes, because the caller supplies the
        // space id directly.
        if (!TextUtils.isEmpty(spaceId) && !TextUtils.isEmpty(currentClass)) {
            AdvertInfo advertInfo = BwtAdvertDataHelper.getPopupAdvert(mContext, spaceId, currentClass, false);
            //进行弹广告
            if (advertInfo != null && !TextUtils.isEmpty(advertInfo.getResourceUploadPatch())) {
                BwtAdUtil.showPopUpAdvert(mContext, advertInfo, currentClass, false);
            }
        }
    }

    public void clearCloseSpaceId(Context context) {
        Logger.d("BwtAd", "clear close space");
        // Clears only the current city's closed flags.
        BwtAdvertSpUtil.clearSpaceIdClose(context, CityManager.getCurrCityId());
    }

    /**
     * 统计json的存储
     *
     * @param eventType   事件类型
     * @param bannerId    请求广告返回的bannerid
     * @param space_id    广告id
     * @param resource_id 广告资源id
     */
    public void addLogs(int eventType, String bannerId, String space_id, int resource_id) {
        // Events with an empty banner id or space id, or with a resource_id of 0 or less, are
        // dropped without notice.
        if (!TextUtils.isEmpty(bannerId) && !TextUtils.isEmpty(space_id) && resource_id > 0) {
            UpdateAdvert updateAdvert = new UpdateAdvert();
            updateAdvert.setAdMateriel_id(resource_id);
            updateAdvert.setAdspace_code(space_id);
            updateAdvert.setAdvertisement_id(bannerId);
            // Timestamped in epoch milliseconds when logged. The int event type is stored as a
            // string, so 3 becomes "3".
            updateAdvert.setEvent_time(System.currentTimeMillis());
            updateAdvert.setEvent_type("" + eventType);
            updateAdvert.setState(0);
            DataHelper.getInstance().addEvent(mContext, updateAdvert);
        }
    }

    public String getGeo() {
        return mGeo;
    }

    public void setGeo(String mGeo) {
        this.mGeo = mGeo;
    }

    public String getApplicationType() {
        return mApplicationType;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public String[] getRefreshSpaceIds() {
        return mRefreshSpaceIds;
    }

    public void setRefreshSpaceIds(String[] refreshSpaceIds) {
        this.mRefreshSpaceIds = refreshSpaceIds;
    }

    public void setDebug(boolean mDebug) {
        this.mDebug = mDebug;
    }

    public void setApplicationType(String mApplicationType) {
        this.mApplicationType = mApplicationType;
    }

    public void setReleaseDomain(String releaseDoman) {
        // Assigns the static field, so the new domain applies across the whole process.
        this.RELEASE_DOMAIN = releaseDoman;
    }

    public void setDebugDomain(String debugDoman) {
        this.DEBUG_DOMAIN = debugDoman;
    }

    /**
     * by 等比例 得出实际高度
     *
     * @param context     context
     * @param dpValueWidth  广告图的原始宽 dp
     * @param dpValueHeight 广告图的原始高 dp
     */
    public int getActualHeight(Context context, int dpValueWidth, int dpValueHeight) {
        // Scales the advert's dp height by the screen width over its dp width. Example: a 750 by
        // 300 advert on a screen width of 1080 gives 300 * 1080 / 750 = 432. dpValueWidth must be
        // positive, and the result is truncated toward zero.
        float screenWidth = ScreenUtil.getWidth(context);
        return (int) (dpValueHeight * screenWidth / dpValueWidth);
    }

    public int[] getSplashPics() {
        return mSplashPics;
    }

    public void setSplashPics(int[] mSplashPics) {
        this.mSplashPics = mSplashPics;
    }
}
