/*
 * Drives the home page screen: it loads the page's module configuration, sorts it into per-section
 * lists for the view, and fetches notices, news, the user's trip and card-binding status, and
 * location-based site cards. Each network request is held in its own Disposable field, which is
 * cancelled and replaced before every new request of that kind, so at most one request per kind is
 * live. setModuleDatas sets the flags that onResume, onPause and showTravelGuide read later.
 * Scroll callbacks turn list or app bar offsets into toolbar colours and alpha. When no city is
 * selected, the located city decides whether the user is sent to the city list, asked to switch
 * city, or offered a separate app.
 */
package com.torderix.metro.homepage.kunming;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import com.torderix.metro.logger.Logger;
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

/**
 * Presenter for the home page contract; it reaches the screen only through getView() and keeps the
 * Context it was built with for resources, preferences, dialogs and navigation.
 */
public class CustomHomePagePresenter extends CustomHomePageContract.Presenter {

    /**
     * Used as the tag for the Log.d lines that report request errors.
     */
    private static final String TAG = "HomePagePresenter";
    private Context mContext;

    public CustomHomePagePresenter(Context context) {
        mContext = context;
        // The mask colour is read once here so that the scroll handlers only need its red, green
        // and blue parts when they build a new alpha.
        mMaskColor = context.getResources().getColor(R.color.hp_bg_color_blue);
    }

    @Override
    void getOifiUnReadCount() {
        // The unread count is asked for through an EventBus event with an empty payload, not by a
        // direct call, so whatever listens for this event name does the work.
        EventBus.getDefault().post(new CommBizEvent("BWTOifiNotifyRefreshCount", ""));
    }

    public void onResume() {
        // The flag comes from the last setModuleDatas call; onPause stops the feature, so it is
        // started again here and its count refreshed.
        if (hasOifiModule) {
            getOifiUnReadCount();
            initOifiFunction();
        }

    }

    @Override
    void getModuleInfo() {
        // Online, notices come from the server, ad data is requested, and module info is looked up
        // with an extra 0L argument; offline, a toast is shown, cached notices are loaded, and the
        // overload without that argument is used.
        ModuleResult moduleResult = null;
        if (NetUtil.isConnected(mContext)) {
            getNoticeFormService();
            getView().getAdNewDatas();
            moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTHomePage", 0L);
        } else {
            ToastUtil.showLongMessage(mContext, mContext.getResources().getString(R.string.hp_net_error));
            getNotice();
            moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTHomePage");
        }

        if (moduleResult != null && moduleResult.getModuleInfos().size() > 0) {
            getView().setModuleInfos(moduleResult);
        } else {
            getView().setModuleInfos(moduleResult);
        }
        // News is requested after module info whether or not the device is online; any failure
        // leaves the view with an empty list.
        getXBNewsData();
    }

    public void getXBNewsData() {
        // Cancelling the earlier news request first means a slow older response cannot overwrite a
        // newer one.
        removeDisposable(mNewsDisposable);
        mNewsDisposable = HomePageApi.getNewsList().subscribe(new Consumer<BaseResponse<NewsResult>>() {
            @Override
            public void accept(BaseResponse<NewsResult> newsResult) throws Exception {
                // A list is shown only when the call succeeded, has a result and a count above
                // zero; any other response, or an error, shows an empty list, so the view always
                // gets a list.
                if (newsResult.isSuccessfull() && newsResult.getResult() != null && newsResult.getResult().getCount() > 0) {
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

    private int mMaskColor;

    @Override
    void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset) {
        // The scroll distance in pixels is used as the alpha as is; for example a verticalOffset
        // of -100 gives alpha 100 over the mask colour's RGB.
        int position = Math.abs(verticalOffset);
        int alpha = position;
        int maskColor = Color.argb(alpha, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));
        getView().setTitleBackgroundColor(maskColor);
    }

    @Override
    void checkOpenAccountStatus() {
        // Sends the user to the open-account route only when the user info reports that real-name
        // opening is not done.
        if (!UserManager.getInstance(mContext).getUserInfo().isRealNameOpen()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/openaccount").navigation(mContext);
        }
    }

    @Override
    void refreshUserTripAndInfo(boolean mIscheckTrip) {
        // Runs only for a logged-in user whose trip has not been checked yet; the view is marked
        // as checked first, so later calls in the same session do nothing.
        if (UserManager.getInstance(mContext).isLogin()) {
            if (!mIscheckTrip) {
                getView().setCheckTripAlready();

                String currentDate = TimeUtil.getDateFormat(new Date(), "yyyy-MM-dd");
                String appOpenDate = BwtHomePageSpUtil.getAppOpenDate(mContext);
                // The trip check runs at most once per calendar day: the stored date is updated
                // before the request, so a second launch on the same day finds a matching
                // "yyyy-MM-dd" value and skips it.
                if (!currentDate.equals(appOpenDate)) {
                    BwtHomePageSpUtil.setAppOpenDate(mContext, currentDate);
                    getUserTrip();
                    // User info is refreshed in the background only when the stored subway meter
                    // value is zero or below.
                    if (UserManager.getInstance(mContext).getUserInfo().getSubwayMeter() <= 0) {
                        CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                    }
                }
            }
        }
    }

    @Override
    void showCityGuide(String cityname) {
        // The guide shows once: its preference flag is cleared before the guide appears, and only
        // while the current city id is 3202.
        if (BwtHomePageSpUtil.showHpWxGuide(mContext) && CityManager.getCurrCityId() == 3202) {
            BwtHomePageSpUtil.setHpSpKeyWxGuide(mContext, false);
            showSiteGuide();
        }
    }

    private void showSiteGuide() {
        // Starts a guide chain: dismissing the city guide makes the view call showTravelGuide,
        // which goes on to the settings guide.
        HomePageUtil.showWxCityGuide(mContext, new HomePageUtil.GuideDismissCallback() {
            @Override
            public void dismiss() {
                getView().ShowTravelGuide();
            }
        });

    }

    @Override
    public void showTravelGuide(int bottom) {
        // The travel guide needs travel modules, which setModuleDatas records in
        // mLoadTravelSuccess; without them the chain goes straight to the settings guide.
        if (!mLoadTravelSuccess) {
            showSettingGuide();
        } else {
            HomePageUtil.showWxTravelGuide(mContext, bottom, new HomePageUtil.GuideDismissCallback() {
                @Override
                public void dismiss() {
                    showSettingGuide();
                }
            });
        }

    }

    private void showSettingGuide() {
        getView().showGuideSetting();
        // The settings guide closes itself after 5000 ms through mHandler; onPause also dismisses
        // it if the user leaves first.
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 5000);
    }

    @Override
    void getUserTrip() {
        removeDisposable(mUserTripDisposable);
        // The old trip request is cancelled first; errors are swallowed, and only error codes 1103
        // or 1104 lead to a dialog.
        mUserTripDisposable = HomePageApi.getUserTrip(UserManager.getInstance(mContext).getUserInfo().getUserId()).subscribe(new Consumer<BaseResponse<TripResult>>() {
            @Override
            public void accept(BaseResponse<TripResult> result) throws Exception {
                if ("1103".equals(result.getErrcode()) || "1104".equals(result.getErrcode())) {
                    // The trip number is read from the result of the same response and kept final
                    // so the click listener can add it to the detail page URL.
                    final String tripNo = result.getResult().getTripNo();
                    BwtAlertDialog.Builder dialog = new BwtAlertDialog.Builder(mContext)
                            .setTitle(mContext.getResources().getString(R.string.hp_dialog_title))
                            .setMessage(result.getErrmsg())
                            .setButtons(mContext.getResources().getStringArray(R.array.hp_common_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the second button (index 1) opens the trip detail web
                                    // page; any other index does nothing in this listener.
                                    if (1 == which) {
                                        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                                                .withString("url", "https://h5.transit.example/api_h5/app-v2/h5Base/#/AppTravelDetailNew?detailid=" + tripNo)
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
        });
        addDisposable(mUserTripDisposable);
    }

    @Override
    void getUserVerifyStatus() {
        // Only logged-in users without real-name authentication are checked, at most once per day
        // per user: the stored "yyyyMMdd" date is kept under a key built from the user id.
        if (UserManager.getInstance(mContext).isLogin() && !UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            String requestDate = com.torderix.metro.tools.SPUtil.getString(mContext, "user_status", "verify_bind_" + UserManager.getInstance(mContext).getUserInfo().getUserId());
            if (StringUtil.isEmpty(requestDate) || !TimeUtil.getCurrDate("yyyyMMdd").equals(requestDate)) {

                removeDisposable(mVerifyBindDisposable);
                mVerifyBindDisposable = HomePageApi.getVerifyBindStatus().subscribe(new Consumer<BaseResponse<VerifyBindStatusResult>>() {
                    @Override
                    public void accept(BaseResponse<VerifyBindStatusResult> result) throws Exception {
                        // Today's date is saved as soon as any response arrives, before isBind is
                        // read, so the check counts as done even when no dialog is shown; a failed
                        // request saves nothing, so the next call tries again.
                        SPUtil.put(mContext, "user_status", "verify_bind_" + UserManager.getInstance(mContext).getUserInfo().getUserId(), TimeUtil.getCurrDate("yyyyMMdd"));
                        if (result.getResult().isBind()) {
                            BwtAlertDialog.Builder dialog = new BwtAlertDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.hp_tobind_card)).setMessage(result.getResult().getTips()).setButtons(new String[]{mContext.getResources().getString(R.string.hp_btn_next_time), mContext.getResources().getString(R.string.hp_bank_bind_now)}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 0 only closes the dialog; any other index closes it
                                    // and opens the real-name route.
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
                });
                addDisposable(mVerifyBindDisposable);
            }
        }
    }

    /**
     * Set to true only in setModuleDatas when travel modules exist and never set back to false, so
     * once true it stays true for this presenter.
     */
    private boolean mLoadTravelSuccess = false;
    /**
     * True until the first list scroll callback, which records that scroll position as the toolbar
     * baseline.
     */
    private boolean mIsFirstLoadUi = true;

    @Override
    void setModuleDatas(ModuleResult moduleResult) {
        // Modules are sorted by their template string: "0" goes to the tool bar (except code
        // 00000000002), "1" to the top bar, "2" to the view pager and "3" to the travel section.
        List<ModuleInfo> topBarList = new ArrayList<>();
        List<ModuleInfo> viewGroupList = new ArrayList<>();
        List<ModuleInfo> travelList = new ArrayList<>();
        List<ModuleInfo> toolBarList = new ArrayList<>();
        boolean showWifiBtn = false;
        boolean hasOifiHistory = false;
        // Reset before the scan so that a new module list without the feature's code turns the
        // flag off and the stop event below is posted.
        hasOifiModule = false;
        if (moduleResult != null) {
            for (ModuleInfo mf : moduleResult.getModuleInfos()) {
                if (mf == null) {
                    break;
                }
                if (mf.getModule_template().equals("0") && !mf.getModule_code().equals("00000000002")) {
                    toolBarList.add(mf);
                }
                if (mf.getModule_template().equals("1")) {
                    topBarList.add(mf);
                }
                if (mf.getModule_template().equals("2")) {
                    viewGroupList.add(mf);
                }
                if (mf.getModule_template().equals("3")) {
                    travelList.add(mf);
                }
                // Code checks do not depend on the template, so one module can both join a section
                // list and set a flag.
                if (mf.getModule_code().equals("10000000010")) {
                    hasOifiModule = true;
                }
                if (mf.getModule_code().equals("10000000002")) {
                    hasOifiHistory = true;
                }
                if (mf.getModule_code().equals("00000000002")) {
                    showWifiBtn = true;
                }
            }
        }

        // The feature is started or stopped each time module data arrives, so it follows the
        // latest configuration.
        if (hasOifiModule) {
            initOifiFunction();
        } else {
            stopOifiFunction();
        }
        // A null moduleResult still reaches this point with empty lists and false flags, so every
        // section of the view is cleared.
        getView().showWifiStatus(showWifiBtn);
        getView().setViewPageDatas(viewGroupList);
        getView().setToolBarModuleInfos(toolBarList);
        getView().setTopModuleInfos(topBarList);
        getView().setTravelDatas(travelList);
        if (travelList.size() > 0) {
            mLoadTravelSuccess = true;
        }
        // The unread count is fetched only when the history module exists; otherwise the view is
        // told through setTopModuleUnOifi.
        if (hasOifiHistory) {
            getOifiUnReadCount();
        } else {
            getView().setTopModuleUnOifi();
        }

    }

    // region oifi方法
    private void initOifiFunction() {
        // The payload is two manifest meta-data values, each followed by ";", giving the form
        // "A;B;" for whatever handles the init event.
        String initKeys = "";
        initKeys += HomePageUtil.getMetaDataByKey(mContext, "OIFI_APPID") + ";";
        initKeys += HomePageUtil.getMetaDataByKey(mContext, "OIFI_APPSECRET") + ";";
        EventBus.getDefault().post(new CommBizEvent("BWTOifiInit", initKeys));
    }

    private void stopOifiFunction() {
        EventBus.getDefault().post(new CommBizEvent("BWTOifiStop", ""));
    }

    //endregion

    @Override
    public void getNotice() {
        removeDisposable(mNoticeDisposable);
        // Cached notices are read only for a selected city (id above zero).
        final int cityId = CityManager.getCurrCityId();
        if (cityId > 0) {
            removeDisposable(mNoticeDisposable);
            mNoticeDisposable = HomePageDataHelper.getLocalNoticeList(mContext, cityId, new BwtHomePageDataCallback<List<AnnouncementInfo>>() {

                @Override
                public void onSucc(List<AnnouncementInfo> data) {
                    // A non-empty cached list is shown at once; the server request then follows in
                    // every success case and can replace it.
                    if (!data.isEmpty()) {
                        getView().showNotice(data);
                    }
                    getNoticeFormService();
                }

                // A failed local load does nothing, so in that case the server request is not made
                // either.
                @Override
                public void onError(Throwable error) {

                }

            });
            addDisposable(mNoticeDisposable);
        }
    }

    /**
     * Built with the no-argument Handler, so it uses the Looper of the thread that creates the
     * presenter; it handles only MSG_DISMISS_DIALOG.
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
     * Start value for the toolbar fade threshold; the first scroll callback replaces it with the
     * real position.
     */
    private int mToolModuleOffset = 228;
    private int MSG_DISMISS_DIALOG = 0;

    @Override
    public void initWifiBtnLocation() {
        // The saved Y is clamped: below 100 becomes 100, above the screen height becomes height
        // minus 100; for example on a 1920 px screen, 50 becomes 100 and 2000 becomes 1820.
        boolean isRightPosition = BwtHomePageSpUtil.getHpWifiLocation(mContext);
        int topMargin = BwtHomePageSpUtil.getHpWifiY(mContext);

        if (100 > topMargin) {
            topMargin = 100;
        } else if (ScreenUtil.getScreenHeight(mContext) < topMargin) {
            topMargin = ScreenUtil.getScreenHeight(mContext) - 100;
        }
        getView().showWifiLocation(isRightPosition, topMargin);
    }

    /**
     * One Disposable per request kind, each passed to removeDisposable before it is replaced and
     * to addDisposable after, so the base presenter can dispose of the ones still running.
     */
    private Disposable mNoticeDisposable;
    private Disposable mNoticeServerDisposable;
    private Disposable mUserTripDisposable;
    private Disposable mVerifyBindDisposable;
    private Disposable mNewsDisposable;
    private Disposable mSiteDataDisposable;
    /**
     * Written by setModuleDatas and read by onResume and onPause to decide whether to start or
     * stop the feature.
     */
    private boolean hasOifiModule = false;

    private void getNoticeFormService() {
        removeDisposable(mNoticeServerDisposable);
        mNoticeServerDisposable = HomePageApi.getAnnouncement().subscribe(new BaseApiResultConsumer<BaseResponse<NoticeResult>>() {
            @Override
            protected void handleResult(BaseResponse<NoticeResult> result) throws Exception {
                // The base consumer's handleResult runs first; the rest only needs a non-null
                // result.
                super.handleResult(result);
                if (result.getResult() != null) {
                    // The list and its change time are cached under the current city id, which is
                    // what getNotice reads offline.
                    BwtHomePageSpUtil.saveNoticeByCity(mContext, String.valueOf(CityManager.getCurrCityId()), result.getResult().getList());
                    BwtHomePageSpUtil.saveNoticeTimeCache(mContext, String.valueOf(CityManager.getCurrCityId()), result.getResult().getAnnChg());
                    //显示新消息
                    getView().showNotice(result.getResult().getList());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors are only logged, so the view keeps whatever notices it already shows.
                Log.d(TAG, "--> Consumer " + throwable.getMessage());
            }
        });
        addDisposable(mNoticeServerDisposable);
    }


    @Override
    public void checkLocationCity() {
        // Only acts while no city is selected (id 0); an empty located city name or an empty
        // cached city list goes straight to the city list page.
        if (CityManager.getCurrCityId() == 0) {
            String locationCity = CityManager.getLocationCityName();
            if (!TextUtils.isEmpty(locationCity)) {
                List<SupportCityInfo> cityList = BwtHomePageSpUtil.getCachedCityList(mContext);
                if (cityList == null || cityList.isEmpty()) {
                    toCityListPage();
                } else {
                    SupportCityInfo locationcity = null;
                    for (SupportCityInfo city : cityList) {
                        // A city matches by exact name, or when the located name ends with "市" and
                        // equals the cached name plus "市" (a located "昆明市" matches a cached "昆明");
                        // the loop does not stop, so the last match wins.
                        if (!TextUtils.isEmpty(locationCity) && (locationCity.equals(city.getCityName()) || (locationCity.endsWith("市") && locationCity.equals(city.getCityName() + "市")))) {
                            locationcity = city;
                        }
                    }
                    remindInstallCustomApp(locationCity, locationcity);
                }
            } else {
                toCityListPage();
            }
        }
    }

    @Override
    public void getCardModuleViewData() {
        // Registers mCallBack and starts locating; the result arrives in onReceiveLocation, and
        // onPause unregisters the callback.
        TorderixLocation.getInstance(mContext).registerLocationCallBack(mCallBack).setSpan(0).startLocation();
    }

    @Override
    public void onPause() {
        // Mirrors onResume: the guide is closed, location updates end, and the feature is stopped
        // only if the module list had it.
        getView().dismissSettingGuide();
        TorderixLocation.getInstance(mContext).unRegisterLocationCallBack(mCallBack);
        if (hasOifiModule) {
            stopOifiFunction();
        }

    }


    LocationCallBack mCallBack = new LocationCallBack() {

        @Override
        public void onReceiveLocation(TorderixLatLng location) {
            // The request type is 1 without a fix and 2 with one; it is sent as a string along
            // with the coordinates.
            int keyActiveType = 1;
            if (location != null) {
                keyActiveType = 2;
            }
            removeDisposable(mSiteDataDisposable);
            // without a location, coordinates are sent empty
            String latitude = location != null ? location.latitude + "" : "";
            String longitude = location != null ? location.longitude + "" : "";
            // The platform argument is "2" only when this app's package name equals one fixed
            // value, otherwise "1".
            mSiteDataDisposable = SceneApi.getSiteList(keyActiveType + "", "", "", mContext.getPackageName().equals("com.torderix.msx.fzb") ? "2" : "1", latitude, longitude).subscribe(new BaseApiResultConsumer<BaseResponse<SiteResult>>() {
                @Override
                protected void handleResult(BaseResponse<SiteResult> result) throws Exception {
                    super.handleResult(result);
                    // The site result is handed to the view unchanged, even if null.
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

    @Override
    public void onOffsetChangedToToolbar(LinearLayoutManager linearLayoutManager) {
        // Scroll distance is estimated from the first visible item, so it is only exact when rows
        // share its height.
        int topOffset = getScollYDistance(linearLayoutManager);
        Logger.i("onOffsetChanged", "onOffsetChanged=" + topOffset);

        //重置第一次，重置第一个tabbar的距离高度距离头部的距离,第一次高度展示没有visible view，无法判断类型
        if (mIsFirstLoadUi) {
            mToolModuleOffset = topOffset;
            mIsFirstLoadUi = false;
            Logger.i("onOffsetChanged", "第一次mToolModuleOffset=" + mToolModuleOffset);
        }
        // Toolbar alpha is the distance past the baseline, capped at 255; for example baseline 228
        // and offset 428 give 200.
        int alphaToolbar = topOffset - mToolModuleOffset;
        Logger.i("onOffsetChanged", "alphaToolbar=" + alphaToolbar);
        //渐变显示隐藏Toolbar
        if (alphaToolbar > 0) {
            if (alphaToolbar > 255) {
                alphaToolbar = 255;
            }
            int maskColor = Color.argb(alphaToolbar, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));
            getView().setTitleBackgroundColor(maskColor);
            if (alphaToolbar > 255) {
                alphaToolbar = 255;
            }
            // Equal to alpha / 255, so 200 gives about 0.78 and 255 gives 1.0; it sets how far the
            // text colour moves from blue toward the translucent white.
            double percent = (alphaToolbar / 2.55) / 100;
            getView().setToolbarTextColor(HomePageUtil.caculateColor(ContextCompat.getColor(mContext, R.color.hp_bg_color_blue), ContextCompat.getColor(mContext, R.color.hp_white_translucent), (float) percent));
        } else {
            // At or above the baseline, the title is fully transparent and the text goes back to
            // plain blue.
            getView().setTitleBackgroundColor(0);
            getView().setToolbarTextColor(ContextCompat.getColor(mContext, R.color.hp_bg_color_blue));
        }
        //渐变显示隐藏Toolbar2
        //多了功能区的高度
        int newOffset = mToolModuleOffset + 240;
        Logger.i("onOffsetChanged", "topOffset=" + newOffset);
        // The second stage starts 240 px below the baseline; with baseline 228 and offset 600 the
        // value is 132, which becomes the second toolbar's alpha.
        int alphaMainModule = topOffset - newOffset;
        Logger.i("onOffsetChanged", "alphaMainModule=" + alphaMainModule);

        if (alphaMainModule > 0) {
            // Past the second threshold, the first toolbar stops taking clicks and the second one
            // takes them; below it the flags are reversed.
            getView().setToolbarsClickable(false, true);
            if (alphaMainModule > 255) {
                alphaMainModule = 255;
            }
            getView().setToolbar2Alpha(alphaMainModule);
        } else {
            getView().setToolbarsClickable(true, false);
            //使用隐藏代替去影响面板动画
            getView().setToolbar2Alpha(0);
        }
    }

    private int getScollYDistance(LinearLayoutManager linearLayoutManager) {
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        // Position times item height minus the child's top; for example position 2, height 300 and
        // top -50 give 650.
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }


    //************************ 城市变化  ************************

    private void remindInstallCustomApp(String locationCity, final SupportCityInfo locationCityInfo) {
        // A located city outside the cached list only leads to the city list while still no city
        // is selected.
        if (locationCityInfo == null) {
            //1、定位城市不在支持列表中：跳转城市列表
            if (CityManager.getCurrCityId() == 0) {
                toCityListPage();
            }
        } else if (!locationCityInfo.isShow()) {
            //2、该城市未开通：提示安装对应App
            final String descStr = locationCityInfo.getCityDesc();
            // For a city that is not shown, the offer dialog needs a description that parses; if
            // parsing gives null, the user goes to the city list.
            final SupportCityDesc descInfo = SupportCityDesc.parseJson(descStr);
            if (descInfo != null) {
                showInstallCustomAppDialog(descInfo);
            } else {
                toCityListPage();
            }
        } else if (locationCityInfo.getBetaStatus() == 0) {
            toCityListPage();
        } else {
            //3、该城市已开通：提示切换到该城市
            showSwitchCityDialog(locationCityInfo);
        }
    }

    /**
     * 当前城市不支持，弹框提示打开或下载对应App
     */
    private void showInstallCustomAppDialog(SupportCityDesc descInfo) {
        final String packageName = descInfo.getAndroidBundelID();
        // Whether the app is installed decides both the button labels and what button 1 does.
        final boolean isAppInstalled = CommonUtil.isAppInstalled(mContext, packageName);
        final BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext)
                .setButtons(
                        isAppInstalled ? mContext.getResources().getStringArray(R.array.startup_open_custom_app_dialog_buttons)
                                : mContext.getResources().getStringArray(R.array.startup_install_custom_app_dialog_buttons),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 1) {
                                    // Button 1 opens the installed app through its launch intent,
                                    // skipped when none exists, or else opens the download URL in
                                    // a browser.
                                    if (isAppInstalled) {
                                        PackageManager packageManager = mContext.getPackageManager();
                                        Intent intent = packageManager.getLaunchIntentForPackage(descInfo.getAndroidBundelID());
                                        if (null != intent) {
                                            mContext.startActivity(intent);
                                        }
                                    } else {
                                        CommonUtil.launchBrowser(mContext, descInfo.getAndroidUrl());
                                    }
                                } else {
                                    // Any other button leads to the city list, but only if no city
                                    // has been selected meanwhile.
                                    if (CityManager.getCurrCityId() == 0) {
                                        toCityListPage();
                                    }
                                }
                            }
                        }
                ).setMessage(descInfo.getAppDesc());
        builder.create().show();
    }

    /**
     * 当前城市开通，弹框提示切换城市
     */
    private void showSwitchCityDialog(final SupportCityInfo locationCityInfo) {
        String date = TimeUtil.getCurrDate("yyyy-MM-dd");
        // Today's date is recorded as the time the switch dialog was last shown before it appears.
        SharePreference.getInstance().setLastShowSwitchCityDialogTime(date);
        String desc = "系统检测到您当前所在城市为“" + locationCityInfo.getCityName() + "”,\n是否前往？";
        SpannableString str = new SpannableString(desc);
        // Index 13 is where the opening quote sits, so the span covers the quote, the name and the
        // closing quote; a two-character name gives the range 13 to 17.
        str.setSpan(new ForegroundColorSpan(0xff489eff), 13, 13 + locationCityInfo.getCityName().length() + 2, 0);
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext)
                .setMessage(str)
                .setButtons(
                        new CharSequence[]{"取消", "前往"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 1) {
                                    // Choosing to go selects the city, updates the city id held by
                                    // HttpReqManager, and posts CityChangedEvent with the city's
                                    // route URL.
                                    CityManager.setCurrentCity(locationCityInfo.getCityId(), locationCityInfo.getCityName());
                                    HttpReqManager.getInstance().setCityId("" + locationCityInfo.getCityId());
                                    EventBus.getDefault().post(new CityChangedEvent(locationCityInfo.getCityId(), locationCityInfo.getCityName(), locationCityInfo.getRouteUrl()));
                                } else {
                                    // Cancelling leads to the city list only if no city has been
                                    // selected.
                                    if (CityManager.getCurrCityId() == 0) {
                                        toCityListPage();
                                    }
                                }
                            }
                        }
                );
        builder.create().show();
    }

    private void toCityListPage() {
        // Opens the city list through the router; every fallback in the city checks ends here.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list")
                .navigation(mContext);
    }

}
