/*
 * Drives the home page view through its contract: it fetches modules, news, notices, trips,
 * verification status and nearby sites with RxJava subscriptions and pushes each result to the
 * view from getView(). Each request method hands its previous Disposable to removeDisposable
 * before starting again and registers the new one with addDisposable, so a repeated call replaces
 * the earlier subscription. Module data is sorted into view sections by template code, and module
 * codes switch the Oifi feature on or off through EventBus events. Scroll callbacks turn distances
 * into title and toolbar alpha, and a chain of guide overlays ends in a settings guide that a
 * delayed Handler message closes. Location checks lead to a city switch dialog, a custom app
 * dialog or the city list page.
 */
package com.torderix.metro.homepage.wuxi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.torderix.maplocation.TorderixLatLng;
import com.torderix.maplocation.TorderixLocation;
import com.torderix.maplocation.LocationCallBack;
import com.torderix.metro.R;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.city.entity.SupportCityDesc;
import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.homepage.common.api.BwtHomePageDataCallback;
import com.torderix.metro.homepage.common.api.HomePageApi;
import com.torderix.metro.homepage.common.api.data.BwtHomePageSpUtil;
import com.torderix.metro.homepage.common.api.data.HomePageDataHelper;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.api.entity.NewsResult;
import com.torderix.metro.homepage.common.api.entity.NoticeResult;
import com.torderix.metro.homepage.common.api.entity.TripResult;
import com.torderix.metro.homepage.common.api.entity.VerifyBindStatusResult;
import com.torderix.metro.homepage.common.util.HomePageUtil;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.scene.api.SceneApi;
import com.torderix.metro.scene.entity.SiteResult;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomHomePagePresenter extends CustomHomePageContract.Presenter {

    private static final String TAG = "HomePagePresenter";
    private Context mContext;
    /**
     * Height of the top module area; it starts at 240 and setTopModuleViewHeight replaces it only
     * with a non-zero value.
     */
    private int mTopModuleViewHeight = 240;
    /**
     * Each request type has its own subscription field, so a new call of one request can dispose
     * and replace its earlier subscription without touching the others.
     */
    private Disposable mVerifyBindDisposable;
    private Disposable mNoticeServerDisposable;
    private Disposable mNoticeDisposable;
    private Disposable mNewsDisposable;
    private Disposable mUserTripDisposable;
    /**
     * Set true once setModuleDatas finds at least one template "3" module; while it is false,
     * showTravelGuide skips the travel guide.
     */
    private boolean mLoadTravelSuccess = false;
    /**
     * Title bar tint read from a color resource in the constructor; only its RGB channels are
     * used, and the alpha comes from the scroll distance.
     */
    private int mMaskColor;
    private boolean mIsFirstLoadUi = true;//第一次加载出ui之后才会去执行参数计算
    /**
     * Scroll distance treated as the zero point of the title fade; the default is overwritten by
     * the distance measured on the first scroll callback.
     */
    private int mToolModuleOffset = 228;
    /**
     * The what code of the delayed message that closes the settings guide.
     */
    private int MSG_DISMISS_DIALOG = 0;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the presenter; messages posted by showSettingGuide are handled there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (MSG_DISMISS_DIALOG == msg.what) {
                getView().dismissSettingGuide();
            }
        }
    };

    /**
     * Keeps the context for the resource, preference, dialog and navigation calls made later, and
     * reads the mask color once.
     */
    public CustomHomePagePresenter(Context context) {
        this.mContext = context;
        this.mMaskColor = context.getResources().getColor(R.color.hp_bg_color_blue);
    }

    /**
     * Asks for a refresh of the unread count by posting an event; when Build.BRAND equals the
     * excluded brand string no event is sent, the same check initOifiFunction makes.
     */
    @Override
    void getOifiUnReadCount() {
        if (!"OnePlus".equals(Build.BRAND)) {
            EventBus.getDefault().post(new CommBizEvent("BWTOifiNotifyRefreshCount", ""));
        }
    }

    /**
     * Online, it requests server notices and ad data right away and asks for module info passing
     * 0L; offline, it shows a toast, loads the locally cached notices and uses the cached overload
     * for module info.
     */
    @Override
    void getModuleInfo() {

        ModuleResult moduleResult;
        if (NetUtil.isConnected(mContext)) {
            getNoticeFormService();
            getView().getAdNewDatas();

            moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTHomePage", 0L);
        } else {
            ToastUtil.showLongMessage(mContext, mContext.getResources().getString(R.string.hp_net_error));
            getNotice();
            //网络失败获取本地缓存
            moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTHomePage");
        }


        // Both branches pass the result on, so setModuleInfos in the view has to cope with a null
        // or empty result.
        if (null != moduleResult && moduleResult.getModuleInfos().size() > 0) {
            getView().setModuleInfos(moduleResult);
        } else {
            getView().setModuleInfos(moduleResult);

        }

        // News is requested whether or not the network check passed.
        getXBNewsData();


    }

    /**
     * The view always gets a list: the news items when the response succeeds with a positive
     * count, and an empty list otherwise, errors included.
     */
    @Override
    public void getXBNewsData() {
        removeDisposable(mNewsDisposable);
        mNewsDisposable = HomePageApi.getNewsList().subscribe(new Consumer<BaseResponse<NewsResult>>() {

            @Override
            public void accept(BaseResponse<NewsResult> newsResult) throws Exception {
                if (newsResult.isSuccessfull() && null != newsResult.getResult() && newsResult.getResult().getCount() > 0) {
                    getView().showNews(newsResult.getResult().getList());
                } else {
                    getView().showNews(new ArrayList<>());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getView().showNews(new ArrayList<>());
            }
        });
        addDisposable(mNewsDisposable);
    }

    /**
     * The alpha equals the collapsed distance in pixels, so an offset of -100 gives a title
     * background with alpha 100 over the mask color's RGB.
     */
    @Override
    void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset) {
        // 设置背景
        int alpha = Math.abs(verticalOffset);
        int color = Color.argb(alpha, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));
        getView().setTitleBackgroundColor(color);
    }

    /**
     * Opens the account opening page through the router only when the stored user info says
     * real-name opening is not done; otherwise nothing happens.
     */
    @Override
    void checkOpenAccountStatus() {
        if (!UserManager.getInstance(mContext).getUserInfo().isRealNameOpen()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/openaccount").navigation(mContext);
        }
    }

    /**
     * Runs only for a logged-in user when the passed flag is false, and marks the view so the
     * check is not repeated; the trip and user info refresh happen at most once per calendar day,
     * compared as yyyy-MM-dd against the stored open date.
     */
    @Override
    void refreshUserTripAndInfo(boolean mIscheckTrip) {
        //刷新用户当天的行程信息
        if (UserManager.getInstance(mContext).isLogin() && !mIscheckTrip) {
            getView().setCheckTripAlready();
            //如果每天第一次打开主界面，就检测一次行程
            String nowDate = TimeUtil.getDateFormat(new Date(), "yyyy-MM-dd");
            if (!nowDate.equals(BwtHomePageSpUtil.getAppOpenDate(mContext))) {
                // The date is saved before the request, so a failed trip request is not retried
                // until the next day.
                BwtHomePageSpUtil.setAppOpenDate(mContext, nowDate);
                getUserTrip();
                // User info is reloaded only when the subway meter value is zero or negative.
                if (UserManager.getInstance(mContext).getUserInfo().getSubwayMeter() <= 0) {
                    CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                }
            }
        }
    }

    /**
     * The argument is not used; the guide chain always starts with the city guide.
     */
    @Override
    void showCityGuide(String view) {
        showSiteGuide();
    }


    /**
     * When the city guide closes, the view is asked to show the travel guide, which continues the
     * chain.
     */
    private void showSiteGuide() {
        HomePageUtil.showWxCityGuide(mContext, new HomePageUtil.GuideDismissCallback() {
            @Override
            public void dismiss() {
                getView().ShowTravelGuide();
            }
        });
    }

    /**
     * With no travel module loaded the chain jumps straight to the settings guide; otherwise the
     * travel guide is placed at y and the settings guide follows when it is dismissed.
     */
    @Override
    public void showTravelGuide(int y) {
        //是否加载到出行模块，没有则直接显示设置引导
        if (!mLoadTravelSuccess) {
            showSettingGuide();
        } else {
            HomePageUtil.showWxTravelGuide(mContext, y, new HomePageUtil.GuideDismissCallback() {
                @Override
                public void dismiss() {
                    showSettingGuide();
                }
            });
        }
    }

    /**
     * The settings guide closes itself after 5000 ms through mHandler; onPause also dismisses it
     * directly.
     */
    private void showSettingGuide() {
        getView().showGuideSetting();
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 5000);
    }

    /**
     * Fetches the current user's trip; a dialog appears only when errcode equals one of two fixed
     * codes, and any other response or error is ignored.
     */
    @Override
    void getUserTrip() {
        removeDisposable(mUserTripDisposable);
        mUserTripDisposable = HomePageApi.getUserTrip(UserManager.getInstance(mContext).getUserInfo().getUserId())
                .subscribe(new Consumer<BaseResponse<TripResult>>() {
                               @Override
                               public void accept(BaseResponse<TripResult> result) throws Exception {
                                   if ("1103".equals(result.getErrcode()) || "1104".equals(result.getErrcode())) {
                                       // Held as final for the click listener, which appends the
                                       // trip number to the detail page address opened in a web
                                       // view.
                                       final String tripNo = result.getResult().getTripNo();
                                       BwtAlertDialog.Builder dialog = new BwtAlertDialog.Builder(mContext)
                                               .setTitle(mContext.getResources().getString(R.string.hp_dialog_title))
                                               .setMessage(result.getErrmsg())
                                               .setButtons(mContext.getResources().getStringArray(R.array.hp_common_button),
                                                       new DialogInterface.OnClickListener() {
                                                           @Override
                                                           public void onClick(DialogInterface dialog, int which) {
                                                               // Button index 1 opens the trip detail; any other
                                                               // index does nothing here.
                                                               if (1 == which) {
                                                                   Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                                                                           .withString("url", "https://api.metro-app.example/api_h5/msx-v2/msxH5Base/#/AppTravelDetailNew?detailid=" + tripNo)
                                                                           .navigation(mContext);
                                                               }
                                                           }
                                                       });
                                       dialog.create().show();
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                               }
                           }
                );
        addDisposable(mUserTripDisposable);
    }


    /**
     * Runs for logged-in users without real-name auth, at most once per user per day: the last
     * check date is stored as yyyyMMdd in "user_status" under "verify_bind_" plus the user id.
     */
    @Override
    void getUserVerifyStatus() {
        if (UserManager.getInstance(mContext).isLogin() && !UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {

            String gettime = SPUtil.getString(mContext, "user_status",
                    "verify_bind_" +
                            UserManager.getInstance(mContext).getUserInfo().getUserId());
            // An empty value means the user was never checked; a value other than today's date
            // triggers a new request.
            if (StringUtil.isEmpty(gettime) ||
                    !TimeUtil.getCurrDate("yyyyMMdd").equals(gettime)) {
                removeDisposable(mVerifyBindDisposable);
                mVerifyBindDisposable = HomePageApi.getVerifyBindStatus().subscribe(new Consumer<BaseResponse<VerifyBindStatusResult>>() {
                                                                                        @Override
                                                                                        public void accept(BaseResponse<VerifyBindStatusResult> result) throws Exception {
                                                                                            // Today's date is written as soon as any response
                                                                                            // arrives, before isBind is read, so the dialog
                                                                                            // shows at most once that day; errors write nothing,
                                                                                            // so a failed request is tried again on the next
                                                                                            // call.
                                                                                            SPUtil.put(mContext, "user_status",
                                                                                                    "verify_bind_" +
                                                                                                            UserManager.getInstance(mContext).getUserInfo().getUserId(),
                                                                                                    TimeUtil.getCurrDate("yyyyMMdd"));

                                                                                            //获取绑定状态,绑定或待确认
                                                                                            if (result.getResult().isBind()) {

                                                                                                BwtAlertDialog.Builder dialog = new BwtAlertDialog.Builder(mContext)
                                                                                                        .setTitle(mContext.getResources().getString(R.string.router_realname_verify_dialog_title))
                                                                                                        .setMessage(result.getResult().getTips())
                                                                                                        .setButtons(mContext.getResources().getStringArray(R.array.router_dialog_realname),
                                                                                                                new DialogInterface.OnClickListener() {
                                                                                                                    @Override
                                                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                                                        // Index 0 only closes the dialog; any other index
                                                                                                                        // closes it and opens real-name verification with
                                                                                                                        // request code 189.
                                                                                                                        if (which == 0) {
                                                                                                                            dialog.dismiss();
                                                                                                                        } else {
                                                                                                                            dialog.dismiss();
                                                                                                                            Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext, 189);
                                                                                                                        }
                                                                                                                    }
                                                                                                                });
                                                                                                dialog.create().show();
                                                                                            }

                                                                                        }
                                                                                    }, new Consumer<Throwable>() {
                                                                                        @Override
                                                                                        public void accept(Throwable throwable) throws Exception {
                                                                                        }
                                                                                    }
                );
                addDisposable(mVerifyBindDisposable);
            }
        }
    }

    //设置模块信息
    @Override
    void setModuleDatas(ModuleResult moduleResult) {
        // Each module lands in at most one list by template: "0" goes to the toolbar unless its
        // code is 00000000002, "1" to the top, "2" to the view pager and "3" to travel. The three
        // flags are set by module code, whatever the template.
        List<ModuleInfo> mTopModuleList = new ArrayList<>();
        List<ModuleInfo> mModuleList = new ArrayList<>();
        List<ModuleInfo> mTravelList = new ArrayList<>();
        List<ModuleInfo> mToolBarList = new ArrayList<>();
        boolean hasOifi = false;
        boolean isFreeStation = false;
        boolean hasOifiHistory = false;
        if (null != moduleResult) {
            for (ModuleInfo moduleInfo : moduleResult.getModuleInfos()) {
                if (moduleInfo == null) {
                    // A null entry ends the loop, so the modules after it are left out of every
                    // list and flag.
                    break;
                }
                if (moduleInfo.getModule_template().equals("0") &&
                        !moduleInfo.getModule_code().equals("00000000002")) {
                    mToolBarList.add(moduleInfo);
                }
                if (moduleInfo.getModule_template().equals("1")) {
                    mTopModuleList.add(moduleInfo);
                }
                if (moduleInfo.getModule_template().equals("2")) {
                    mModuleList.add(moduleInfo);
                }
                if (moduleInfo.getModule_template().equals("3")) {
                    mTravelList.add(moduleInfo);
                }
                if (moduleInfo.getModule_code().equals("10000000010")) {
                    hasOifi = true;
                }
                if (moduleInfo.getModule_code().equals("10000000002")) {
                    hasOifiHistory = true;
                }
                if (moduleInfo.getModule_code().equals("00000000002")) {
                    isFreeStation = true;
                }
            }
        }

        // The Oifi feature is started or stopped on every call, depending only on whether code
        // 10000000010 appeared.
        if (hasOifi) {
            initOifiFunction();
        } else {
            stopOifiFunction();
        }


        getView().setOifiFuncStatus(hasOifi);

        getView().showWifiStatus(isFreeStation);

        getView().setViewPageDatas(mModuleList);
        getView().setToolBarModuleInfos(mToolBarList);
        getView().setTopModuleInfos(mTopModuleList);
        getView().setTravelDatas(mTravelList);

        // The travel flag is never cleared here, so a later call with no travel modules leaves it
        // true.
        if (mTravelList.size() > 0) {
            mLoadTravelSuccess = true;
        }

        // An unread count is requested only when code 10000000002 is present; otherwise the view
        // is told through setTopModuleUnOifi.
        if (hasOifiHistory) {
            getOifiUnReadCount();
        } else {
            getView().setTopModuleUnOifi();
        }
    }

    /**
     * Sends the two manifest metadata values as one string, each followed by ";", so values A and
     * B give "A;B;". It is skipped for the excluded brand, while stopOifiFunction posts its event
     * on every device.
     */
    private void initOifiFunction() {

        if (!"OnePlus".equals(Build.BRAND)) {
            String appidAndSecret = "";
            appidAndSecret = appidAndSecret + HomePageUtil.getMetaDataByKey(mContext, "OIFI_APPID") + ";";
            appidAndSecret = appidAndSecret + HomePageUtil.getMetaDataByKey(mContext, "OIFI_APPSECRET") + ";";

            EventBus.getDefault().post(new CommBizEvent("BWTOifiInit", appidAndSecret));
        }
    }

    private void stopOifiFunction() {
        EventBus.getDefault().post(new CommBizEvent("BWTOifiStop", ""));

    }

    /**
     * Needs a positive current city id. It shows that city's cached notices if there are any, then
     * always requests fresh notices from the server, which replace them in the view when they
     * arrive. A local read error ends it without a server request.
     */
    @Override
    public void getNotice() {
        removeDisposable(mNoticeDisposable);
        int cityId = CityManager.getCurrCityId();

        if (cityId > 0) {
            removeDisposable(mNoticeDisposable);
            mNoticeDisposable = HomePageDataHelper.getLocalNoticeList(mContext, cityId, new BwtHomePageDataCallback<List<AnnouncementInfo>>() {
                @Override
                public void onSucc(List<AnnouncementInfo> data) {
                    if (!data.isEmpty()) {
                        getView().showNotice(data);
                    }
                    getNoticeFormService();
                }

                @Override
                public void onError(Throwable e) {

                }
            });
            addDisposable(mNoticeDisposable);
        }
    }

    /**
     * Clamps the stored vertical position: below 100 becomes 100, and above the screen height
     * becomes the height minus 100. On a 1920 px screen, 50 gives 100, 2000 gives 1820 and 1900
     * stays 1900.
     */
    @Override
    public void initWifiBtnLocation() {
        boolean left = BwtHomePageSpUtil.getHpWifiLocation(mContext);
        int top = BwtHomePageSpUtil.getHpWifiY(mContext);
        if (100 > top) {
            top = 100;
        } else if (ScreenUtil.getScreenHeight(mContext) < top) {
            top = ScreenUtil.getScreenHeight(mContext) - 100;
        }
        getView().showWifiLocation(left, top);
    }

    /**
     * On a non-null result, the list and its getAnnChg marker are saved under the current city id
     * as a string and then shown; errors are only logged. The city id is read when the response
     * arrives, so a city change in between files the notices under the new city.
     */
    private void getNoticeFormService() {
        removeDisposable(mNoticeServerDisposable);
        mNoticeServerDisposable = HomePageApi.getAnnouncement().subscribe(new BaseApiResultConsumer<BaseResponse<NoticeResult>>() {
            @Override
            protected void handleResult(BaseResponse<NoticeResult> result) throws Exception {
                super.handleResult(result);

                if (null != result.getResult()) {
                    BwtHomePageSpUtil.saveNoticeByCity(mContext, String.valueOf(
                            CityManager.getCurrCityId()), result.getResult().getList());
                    BwtHomePageSpUtil.saveNoticeTimeCache(mContext,
                            String.valueOf(CityManager.getCurrCityId()), result.getResult().getAnnChg());

                    getView().showNotice(result.getResult().getList());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d(TAG, "--> Consumer " + throwable.getMessage());
            }
        });
        addDisposable(mNoticeServerDisposable);
    }

    //检测定位城市是否支持
    @Override
    public void checkLocationCity() {
        if (CityManager.getCurrCityId() == 0) {
            String locationCityName = CityManager.getLocationCityName();
            if (!TextUtils.isEmpty(locationCityName)) {
                //获取本地城市
                List<SupportCityInfo> cityInfos = BwtHomePageSpUtil.getCachedCityList(mContext);
                if (cityInfos == null || cityInfos.isEmpty()) {
                    //没取到缓存城市列表
                    toCityListPage();
                } else {
                    SupportCityInfo locationcityInfo = null;
                    // Matches by exact name, or when the located name ends with the suffix
                    // character and equals the cached name plus it, so a cached X matches a
                    // located X市. The loop never stops early, so the last match wins, and null
                    // means no match.
                    for (SupportCityInfo cityInfo : cityInfos) {
                        if (!TextUtils.isEmpty(locationCityName)) {
                            //如果定位的城市或后缀加个"市" 是包含在支持城市
                            if (locationCityName.equals(cityInfo.getCityName()) ||
                                    (locationCityName.endsWith("市") && locationCityName.equals(cityInfo.getCityName() + "市"))) {
                                locationcityInfo = cityInfo;
                            }
                        }
                    }

                    //处理定位城市的情况
                    remindInstallCustomApp(locationCityName, locationcityInfo);
                }

            } else {
                toCityListPage();
            }
        }
    }

    /**
     * A zero height is ignored, and the previous value, 240 at first, is kept.
     */
    @Override
    public void setTopModuleViewHeight(int height) {
        if (height != 0) {
            mTopModuleViewHeight = height;
        }
    }

    /**
     * Starts a location request with span 0; each fix arrives in mCallBack, which loads the site
     * card data, and onPause detaches that callback.
     */
    @Override
    public void getCardModuleViewData() {
        TorderixLocation.getInstance(mContext).registerLocationCallBack(mCallBack).setSpan(0).startLocation();

    }

    /**
     * Closes the settings guide and detaches the mCallBack registered in getCardModuleViewData.
     */
    @Override
    public void onPause() {
        getView().dismissSettingGuide();
        TorderixLocation.getInstance(mContext).unRegisterLocationCallBack(mCallBack);
    }

    /**
     * A null fix still loads sites: siteRecommend stays 1 and both coordinates are empty strings,
     * while a fix gives 2 and its latitude and longitude as strings. Each fix disposes the
     * previous site request before starting a new one.
     */
    LocationCallBack mCallBack = new LocationCallBack() {
        @Override
        public void onReceiveLocation(TorderixLatLng bwtLatLng) {
            int siteRecommend = 1;
            if (bwtLatLng != null) {
                siteRecommend = 2;
            }
            removeDisposable(mSiteDataDisposable);
            // The fourth argument is "2" only for the package com.torderix.msx.fzb, and "1"
            // otherwise.
            mSiteDataDisposable = SceneApi.getSiteList("" + siteRecommend,
                    "",
                    "",
                    mContext.getPackageName().equals("com.torderix.msx.fzb") ? "2" : "1",
                    bwtLatLng != null ? "" + bwtLatLng.latitude : "",
                    bwtLatLng != null ? "" + bwtLatLng.longitude : ""
            ).subscribe(new BaseApiResultConsumer<BaseResponse<SiteResult>>() {
                @Override
                protected void handleResult(BaseResponse<SiteResult> result) throws Exception {
                    super.handleResult(result);
                    // getResult() is passed to the view without a null check.
                    getView().setSiteCardViewData(result.getResult());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.d(TAG, "--> Consumer " + throwable.getMessage());
                }
            });
            addDisposable(mSiteDataDisposable);
        }
    };
    /**
     * Declared after mCallBack but read only when a fix arrives, long after construction, so the
     * field order causes no problem.
     */
    private Disposable mSiteDataDisposable;

    /**
     * The first call stores the current distance as the baseline mToolModuleOffset; later
     * distances are measured from it.
     */
    @Override
    public void onOffsetChangedToToolbar(LinearLayoutManager linearLayoutManager) {
        int scrollYDistance = getScollYDistance(linearLayoutManager);
        if (mIsFirstLoadUi) {
            mToolModuleOffset = scrollYDistance;
            mIsFirstLoadUi = false;
        }
        // The title fade ramps over the first 255 px past the baseline, with background alpha
        // capped at 255. The text color fraction is titleOffset / 2.55 / 100, so 51 px gives 0.2
        // and 255 px or more gives 1.0.
        int titleOffset = scrollYDistance - mToolModuleOffset;
        if (titleOffset > 0) {
            int color = Color.argb(titleOffset > 255 ? 255 : titleOffset, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));
            getView().setTitleBackgroundColor(color);

            //修改标题颜色
            if (titleOffset > 255) {
                titleOffset = 255;
            }
            getView().setToolbarTextColor(HomePageUtil.caculateColor(ContextCompat.getColor(mContext, R.color.hp_bg_color_blue), ContextCompat.getColor(mContext, R.color.hp_white_translucent), (float) (titleOffset / 2.55 / 100.0)));
        } else {
            // At or before the baseline the title background is fully transparent and the text
            // uses the mask color.
            getView().setTitleBackgroundColor(0);
            getView().setToolbarTextColor(ContextCompat.getColor(mContext, R.color.hp_bg_color_blue));
        }

        // The second toolbar fades in once the scroll passes 240 px beyond the baseline: with
        // baseline 0 and distance 300 its alpha is 60, and setToolbarsClickable gets (false, true)
        // instead of (true, false).
        int contantOffset = scrollYDistance - (mToolModuleOffset + 240);
        if (contantOffset > 0) {
            getView().setToolbarsClickable(false, true);
            getView().setToolbar2Alpha(contantOffset > 255 ? 255 : contantOffset);
        } else {
            getView().setToolbarsClickable(true, false);
            getView().setToolbar2Alpha(0);
        }
    }

    /**
     * Estimates the total scroll as the first visible item's index times its height, minus its
     * top; index 2, height 300 and top -50 give 650. This is exact only when the items above share
     * that height, and it needs a visible child at the position found.
     */
    private int getScollYDistance(LinearLayoutManager layoutManager) {
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }


    /**
     * With no match it opens the city list if no city is set yet. A hidden city with a parsable
     * description offers the custom app, and one without opens the city list. A shown city with
     * beta status 0 opens the city list, and any other shown city gets the switch dialog.
     */
    private void remindInstallCustomApp(String locationCity, SupportCityInfo locationCityInfo) {
        //对城市进行判断，处理弹出事件
        if (null == locationCityInfo) {
            //没有定位到城市，判断是否已选择后台设置城市
            if (CityManager.getCurrCityId() == 0) {
                toCityListPage();
            }
        } else if (!locationCityInfo.isShow()) {
            //城市不在本应用中显示，读取定制应用的配置
            String descStr = locationCityInfo.getCityDesc();
            SupportCityDesc descInfo = SupportCityDesc.parseJson(descStr);
            //配置文件信息以知，弹下载dialog
            if (null != descInfo) {
                showInstallCustomAppDialog(descInfo);
            } else {
                //配置文件为空,跳转城市列表
                toCityListPage();
            }
        } else if (locationCityInfo.getBetaStatus() == 0) {
            //定位到支持城市,但不支持切换,跳转城市列表
            toCityListPage();
        } else {
            //提示切换到定位城市
            showSwitchCityDialog(locationCityInfo);
        }
    }

    /**
     * The button labels depend on whether the package named in the description is installed. Index
     * 1 launches that app or opens its download address in a browser; any other index opens the
     * city list if no city is set.
     */
    private void showInstallCustomAppDialog(SupportCityDesc descInfo) {
        final String packageName = descInfo.getAndroidBundelID();
        final boolean isAppInstalled = CommonUtil.isAppInstalled(mContext, packageName);

        new BwtAlertDialog.Builder(mContext)
                .setButtons(isAppInstalled ? mContext.getResources().getStringArray(R.array.startup_open_custom_app_dialog_buttons)
                                : mContext.getResources().getStringArray(R.array.startup_install_custom_app_dialog_buttons),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 1) {
                                    if (isAppInstalled) {
                                        PackageManager packageManager = mContext.getPackageManager();
                                        Intent mainIntent = packageManager.getLaunchIntentForPackage(descInfo.getAndroidBundelID());
                                        // getLaunchIntentForPackage returns null when the package
                                        // has no launcher entry, and then nothing is started.
                                        if (null != mainIntent) {
                                            mContext.startActivity(mainIntent);
                                        }
                                    } else {
                                        CommonUtil.launchBrowser(mContext, descInfo.getAndroidUrl());
                                    }
                                } else {
                                    if (CityManager.getCurrCityId() == 0) {
                                        toCityListPage();
                                    }
                                }
                            }
                        }).setMessage(descInfo.getAppDesc()).create().show();
    }

    /**
     * Stores today's date as yyyy-MM-dd before showing, as the time the switch dialog last
     * appeared.
     */
    private void showSwitchCityDialog(final SupportCityInfo locationCityInfo) {
        String curDay = TimeUtil.getCurrDate("yyyy-MM-dd");
        SharePreference.getInstance().setLastShowSwitchCityDialogTime(curDay);
        final String msg = "系统检测到您当前所在城市为“" + locationCityInfo.getCityName() + "”," + "\n" + "是否前往？";
        SpannableString spanStr = new SpannableString(msg);
        // The span end is the city name length plus 14, and msg is always the name length plus 22
        // characters long, so setSpan stays in bounds for any name. With a two-character name the
        // span covers offsets 14 to 16.
        spanStr.setSpan(new ForegroundColorSpan(0xff489eff), 14, locationCityInfo.getCityName().length() + 14, 0);

        // Index 1 switches the city: the city manager, the network layer's city id and a
        // CityChangedEvent carrying the route address all get the new city. Any other index opens
        // the city list while no city is set.
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext).setMessage(spanStr).setButtons(new CharSequence[]{"取消", "前往"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            CityManager.setCurrentCity(locationCityInfo.getCityId(), locationCityInfo.getCityName());
                            HttpReqManager.getInstance().setCityId(locationCityInfo.getCityId() + "");
                            EventBus.getDefault()
                                    .post(new CityChangedEvent(locationCityInfo.getCityId(),
                                            locationCityInfo.getCityName(), locationCityInfo.getRouteUrl()));
                        } else {
                            if (CityManager.getCurrCityId() == 0) {
                                //跳转城市列表
                                toCityListPage();
                            }

                        }
                    }
                });
        builder.create().show();
    }

    /**
     * The fallback that the location checks and dialogs use whenever no located city can be
     * applied.
     */
    private void toCityListPage() {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").navigation(mContext);
    }
}
