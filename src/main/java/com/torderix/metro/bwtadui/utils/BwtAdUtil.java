/*
 * Decides where and in what order pop-up adverts appear, and defines the ad space codes and the
 * image cache directory used by the splash cache. showPopUpAdvert opens PopDialogFixActivity only
 * after four checks pass, in order: the advert has an image path, equalTopActivity finds the
 * target screen in front, BwtAdvertSpUtil reports the advert as not yet shown, and the image
 * loads. equalTopActivity compares the front task's activities, as strings, with a class name and
 * with two router-resolved classes. getSortPopUpAdvertInfos puts adverts whose getDisplayType is
 * true first, and orders each group by descending sort number.
 */
package com.torderix.metro.bwtadui.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.business.popup.PopDialogFixActivity;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.router.Router;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BwtAdUtil {

    //广告展示页面的默认标识符,后期如果新加广告展示页，需要添加相应的标识符
    public static final class AdSpaceId {
        //首页中部
        public static final String BANNER_HOMEPAGE_MIDDLE = "MSX_BN_00001";
        //首页底部
        public static final String BANNER_INDEX_BOTTOM = "MSX_BN_00002";
        //地铁首页
        public static final String BANNER_METRO = "MSX_BN_00003";
        //公交首页
        public static final String BANNER_BUS = "MSX_BN_00004";
        //停车支付成功
        public static final String BANNER_PRAKING_PAY_RESULT = "MSX_BN_00005";
        //余额充值
        public static final String BANNER_MOENY_RECHARGE = "MSX_BN_00006";
        //电费充值
        public static final String BANNER_METER_RECHARGE = "MSX_BN_00007";
        //车位续时订单列表广告位
        public static final String BANNER_PAR_ORDER = "MSX_BN_00008";
        //银行列表
        public static final String BANNER_BANKCARK_LIST = "MSX_BN_00009";
        //交易记录
        public static final String BANNER_TRADE_RECORD = "MSX_BN_00010";
        //二维码
        public static final String BANNER_QRPAY = "MSX_BN_00011";
        //闪屏广告位
        public static final String BANNER_LAUNCH = "MSX_KP_00001";
    }

    /**
     * IMAGE_CACHE_DIR is built from this name, e.g. "torderix/img". The splash cache lives there, so
     * renaming it leaves old cached files unused.
     */
    public static final String DEFAULT_STORAGE_PATH_NAME = "torderix";
    /**
     * 广告图片的缓存目录
     */
    public static final String IMAGE_CACHE_DIR = DEFAULT_STORAGE_PATH_NAME + File.separator + "img";

    /**
     * 弹窗广告逻辑处理
     *
     * @param activity
     * @param advertInfo
     * @param className
     * @param changeCity
     */
    public static void showPopUpAdvert(final Context activity, final AdvertInfo advertInfo, final String className, boolean changeCity) {
        // The image path is required because the dialog is started only after that image loads.
        if (advertInfo != null && !TextUtils.isEmpty(advertInfo.getResourceUploadPatch())) {
            if (!TextUtils.isEmpty(advertInfo.getResourceUploadPatch())) {
                // className is matched as a substring of the top activity's component string, so
                // the pop-up opens only while that screen is in front.
                if (equalTopActivity(activity, className, changeCity)) {//当前activity是需要广告展示的页面
                    // This check runs before any download, so an advert already shown costs no
                    // image load; it is given the city, ad space code and advert id.
                    if (!BwtAdvertSpUtil.isPopUpShow(activity, advertInfo.getCityId(), advertInfo.getAdspaceCode(), advertInfo.getAdvertisementId())) {//广告没有展示过
                        // Loading first means the dialog never opens for an image that fails; a
                        // null bitmap ends the flow with no pop-up.
                        BwtAdFrescoUtil.loadBitmap(Uri.parse(advertInfo.getResourceUploadPatch()), new BwtAdFrescoUtil.OnBitmapLoadListener() {
                            @Override
                            public void success(Bitmap bitmap) {
                                if (bitmap != null) {
                                    Intent intent = new Intent(activity, PopDialogFixActivity.class);
                                    intent.putExtra(PopDialogFixActivity.CLASSNAME, className);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable(PopDialogFixActivity.ADVERTINFO, advertInfo);
                                    // Needed because the context may not be an Activity, and
                                    // starting an activity from a non-Activity context requires a
                                    // new task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The advert travels inside a Bundle stored under the same
                                    // ADVERTINFO key, so the receiver reads the bundle extra first
                                    // and then the serializable from it.
                                    intent.putExtra(PopDialogFixActivity.ADVERTINFO, bundle);
                                    activity.startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 判断顶部的activity是否在指定页面
     *
     * @param c
     * @param packageName
     * @param changeCity
     * @return
     */
    public static boolean equalTopActivity(Context c, String packageName, boolean changeCity) {
        if (!TextUtils.isEmpty(packageName)) {
            ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // Asks only for the most recent task, so the first entry is the task in front.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
                // If any part of the top task info is missing, the method skips to the false
                // return below.
                if (runningTaskInfos != null && runningTaskInfos.get(0) != null && runningTaskInfos.get(0).topActivity != null && !TextUtils.isEmpty(runningTaskInfos.get(0).topActivity.toShortString())) {
                    //如果顶部activity是包含广告页即为true
                    boolean isTop = runningTaskInfos.get(0).topActivity.toShortString().contains(packageName);
                    //判断base activity是否包含
                    boolean isBase = false;
                    if (runningTaskInfos.get(0).baseActivity != null && !TextUtils.isEmpty(runningTaskInfos.get(0).baseActivity.toShortString())) {
                        String mainRouter = "msx://m.torderix.com/main/tab";
                        String cityRouter = "msx://m.torderix.com/city/list";
                        // Both route URLs are resolved to activity class names through Router, so
                        // the check follows whatever class each route points to.
                        String mainRouterClass = Router.getInstance().buildWithUrl(mainRouter).getRouteClass().activityClass;
                        String cityRouterStr = Router.getInstance().buildWithUrl(cityRouter).getRouteClass().activityClass;
                        //底部导航栏页面 && 城市列表页
                        isBase = runningTaskInfos.get(0).baseActivity.toShortString().contains(mainRouterClass)
                                && runningTaskInfos.get(0).topActivity.toShortString().contains(cityRouterStr)
                                && changeCity;
                    }
                    isTop = isTop || isBase;
                    return isTop;
                }
            }
        }
        // An empty className, no ActivityManager or incomplete task info all count as not on top.
        return false;
    }

    /**
     * The input must be non-null with non-null items. Items with getDisplayType true form the
     * first group and the rest form the second; each group is sorted by getSortNo descending, then
     * the groups are joined. E.g. A(false,1), B(true,2), C(true,5), D(false,3) gives C, B, D, A.
     */
    public static List<AdvertInfo> getSortPopUpAdvertInfos(List<AdvertInfo> advertInfos) {
        List<AdvertInfo> advertInfos1 = new ArrayList<>();
        List<AdvertInfo> advertInfos2 = new ArrayList<>();
        for (AdvertInfo info : advertInfos) {
            if (info.getDisplayType()) {//动画广告优先显示
                advertInfos1.add(info);
            } else {
                advertInfos2.add(info);
            }
        }
        List<AdvertInfo> advertInfos3 = new ArrayList<>();
        if (!advertInfos1.isEmpty()) {
            // Collections.sort is stable, so items with equal sort numbers keep their input order.
            Collections.sort(advertInfos1, new Comparator<AdvertInfo>() {
                @Override
                public int compare(AdvertInfo lhs, AdvertInfo rhs) {
                    //降序排列
                    return rhs.getSortNo() - lhs.getSortNo();
                }
            });
            advertInfos3.addAll(advertInfos1);
        }
        if (!advertInfos2.isEmpty()) {
            Collections.sort(advertInfos2, new Comparator<AdvertInfo>() {
                @Override
                public int compare(AdvertInfo lhs, AdvertInfo rhs) {
                    //降序排列
                    return rhs.getSortNo() - lhs.getSortNo();
                }
            });
            advertInfos3.addAll(advertInfos2);
        }
        return advertInfos3;
    }
}
