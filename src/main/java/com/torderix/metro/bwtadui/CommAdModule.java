/*
 * Wires the advert feature into the module system. init configures the TorderixAdManager singleton
 * from the module's config map and subscribes to EventBus; after that, app-wide events drive the
 * ad work. Background, logout and popup events map to upload checks, clearing closed-ad flags and
 * showing popups. Generic business events are dispatched by key, and a city change refreshes the
 * splash and popup ads. All handlers run on the main thread and use the application context stored
 * by init, so init must run before any event arrives.
 */
package com.torderix.metro.bwtadui;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.bwtadui.data.BwtAdvertDataHelper;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.metro.bwtadui.data.db.DataHelper;
import com.torderix.metro.bwtadui.event.RecePopUpAdvertEvent;
import com.torderix.metro.bwtadui.global.RefreshBannerTask;
import com.torderix.metro.bwtadui.utils.BwtAdUtil;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.EnterBackgroundEvent;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.modulemanager.BwtModule;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommAdModule extends BwtModule {

    /**
     * Application context saved by init; every handler passes it on to the ad helpers.
     */
    private Context mContext;

    @Override
    public void init(Context appContext) {
        mContext = appContext;
        EventBus.getDefault().register(this);
        //初始化
        TorderixAdManager.getInstance().init(mContext);
        // adAppType is mandatory: without it startup fails with a RuntimeException instead of
        // running with the manager's default type.
        String apptype = mConfigMap.get("adAppType");
        if (TextUtils.isEmpty(apptype)) {
            throw new RuntimeException("请在assets文件夹下的bwtconfig.json文件里，配置key为adAppType的广告类型地址\n参考:[1(码上行全国版(无锡)) 2(码上行福州版) 3(大连版)]");
        } else {
            TorderixAdManager.getInstance().setApplicationType(apptype);
        }

        // Only the exact string "true" enables debug mode; a missing key or any other value means
        // release.
        boolean debug = "true".equals(mConfigMap.get("debug"));
        String debugDoman = mConfigMap.get("busiApiDomainDebug");
        String releaseDoman = mConfigMap.get("busiApiDomain");
        String doman = debug ? debugDoman : releaseDoman;
        // setDebugDomain receives the domain for the active mode: busiApiDomainDebug in debug
        // mode, busiApiDomain otherwise. An empty value is fatal only in debug mode; in release
        // mode it is simply skipped.
        if (!TextUtils.isEmpty(doman)) {
            TorderixAdManager.getInstance().setDebugDomain(doman);
        } else if (debug) {
            throw new RuntimeException("请在assets文件夹下的bwtconfig.json文件里，配置key为adDebugDomain的商业测试地址\n参考:[https://test.api.example/test4105/api/]");
        }
        // The release domain is set whenever it is present. Its absence is fatal only in release
        // mode, so each mode needs only its own key.
        if (!TextUtils.isEmpty(releaseDoman)) {
            TorderixAdManager.getInstance().setReleaseDomain(releaseDoman);
        } else if (!debug) {
            throw new RuntimeException("请在assets文件夹下的bwtconfig.json文件里，配置key为adReleaseDomain的商业生产地址\n参考:[https://busi.api.example/api/]");
        }
        // Decides which of the two stored domains getDomain returns from now on.
        TorderixAdManager.getInstance().setDebug(debug);
    }

    /**
     * APP退到后台,开始检测上传结果
     *
     * @param event EnterBackgroundEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEnterBackground(EnterBackgroundEvent event) {
        DataHelper.getInstance().checkUpload(mContext);
    }

    /**
     * 登出的时候,清除广告关闭的标记
     *
     * @param event LogoutEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(LogoutEvent event) {
        TorderixAdManager.getInstance().clearCloseSpaceId(mContext);
    }

    /**
     * 接收到弹广告通知的时候,进行弹广告的处理
     *
     * @param event RecePopUpAdvertEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPopUpAdvertEvent(RecePopUpAdvertEvent event) {
        if (event != null && event.advertInfo != null) {
            //直接处理弹广告
            BwtAdUtil.showPopUpAdvert(mContext, event.advertInfo, event.className, event.fromAfterChangeCity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommBizEvent(CommBizEvent event) {
        // Every key is ignored until a city with a positive id is selected.
        if (event != null && CityManager.getCurrCityId() > 0) {
            if ("BWTPopBanner".equals(event.key)) {
                String currentClass = event.content;
                if (!TextUtils.isEmpty(currentClass)) {
                    // content carries the class name of the screen now shown; the manager looks up
                    // that screen's popup space id.
                    TorderixAdManager.getInstance().registerPopup(currentClass, false);
                }
            } else if ("BWTStationPopBanner".equals(event.key)) {
                String spaceId = event.content;
                if (!TextUtils.isEmpty(spaceId)) {
                    // Here content is a space id, and the popup is tied to the activity class
                    // registered for the message-list route.
                    String routeClass = Router.getInstance().buildWithUrl("msx://m.torderix.com/message/list").getRouteClass().activityClass;
                    TorderixAdManager.getInstance().showStationPopAd(spaceId, routeClass);
                }
            } else if ("BWTLocation".equals(event.key)) {
                String geo = event.content;
                // Stored as-is, even when empty; it is later sent as the geo request header, where
                // an empty value becomes "unknow".
                TorderixAdManager.getInstance().setGeo(geo);
            } else if ("BWTGetSplash".equals(event.key)) {
                // Default splash space id, replaced by content when the event supplies one.
                String spaceid = "MSX_KP_00001";
                if (!TextUtils.isEmpty(event.content)) {
                    spaceid = event.content;
                }
                BwtAdvertDataHelper.refreshSplash(mContext, spaceid);
            } else if ("BWTRefreshAllBanner".equals(event.key) && CityManager.getCurrCityId() > 0) {
                //1小时以内不重复请求一个城市的广告数据
                long cacheAllBannerTime = BwtAdvertSpUtil.getCacheAllBannerTime(mContext, CityManager.getCurrCityId() + "");
                // Refetches at most once an hour per city. Example: a cache 30 minutes old gives
                // 1,800,000 ms, which is under 3,600,000, so no task runs. Math.abs also treats a
                // cached time up to an hour in the future as recent. The upload check after this
                // runs whether or not a refetch happens.
                if (Math.abs(System.currentTimeMillis() - cacheAllBannerTime) > 60 * 60 * 1000L) {
                    RefreshBannerTask task = new RefreshBannerTask(mContext);
                    task.execute();
                }
                //开机时候检测上传结果
                DataHelper.getInstance().checkUploadOnStartApp(mContext);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCitySelect(CityChangedEvent event) {
        //1.更新启动广告
        String spaceid = "MSX_KP_00001";
        //当切换城市的时候,更新开机广告
        BwtAdvertDataHelper.refreshSplash(mContext, spaceid);
        //2.更新弹广告
        String tabUrl = "msx://m.torderix.com/main/tab";
        // After a city change, the popup is registered for the main tab activity with
        // fromAfterChangeCity set to true.
        String currentClass = Router.getInstance().buildWithUrl(tabUrl).getRouteClass().activityClass;
        TorderixAdManager.getInstance().registerPopup(currentClass, true);
    }
}
