/*
 * Drives the home screen: it loads the module list, news, notices, user trip and card-binding
 * status, and hands the results to the view. It also maps scroll offsets to toolbar colours and
 * alpha, and it starts or stops the Oifi feature through EventBus events. Network calls are RxJava
 * subscriptions that are held in Disposable fields and registered with the base presenter, so a
 * repeat call replaces the earlier request. setModuleDatas sets hasOifiModule and
 * mLoadTravelSuccess, which onPause, onResume and showTravelGuide read later. When no city is
 * chosen, checkLocationCity uses the located city to pick a dialog or the city list page.
 */
package com.torderix.metro.homepage.fuzhou;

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
 * Presenter for the home page contract; every view update goes through getView(), so each method
 * here needs a view to be attached.
 */
public class CustomHomePagePresenter extends CustomHomePageContract.Presenter {
    private static final String TAG = "HomePagePresenter";
    private Context mContext;
    /**
     * The home blue, resolved once in the constructor; both toolbar fade methods use its RGB with
     * a changing alpha.
     */
    private int mMaskColor;

    /**
     * Each of the next four fields holds the latest subscription of one request kind. Before a new
     * request it is passed to removeDisposable, then replaced, so only one live request of each
     * kind is registered.
     */
    private Disposable mNoticeDisposable;
    private Disposable mNewsDisposable;
    private Disposable mUserTripDisposable;
    private Disposable mVerifyBindDisposable;

    //是否需要显示oifi
    private boolean hasOifiModule = false;

    //加载行程是否成功
    private boolean mLoadTravelSuccess = false;

    /**
     * Stores the context that is used for resources, preferences, dialogs and navigation, so it
     * must be able to show dialogs.
     */
    public CustomHomePagePresenter(Context context) {
        mContext = context;
        mMaskColor = context.getResources().getColor(R.color.hp_bg_color_blue);

    }

    /**
     * Asks the Oifi side, through EventBus, to refresh its unread count; the result is not
     * returned here.
     */
    @Override
    void getOifiUnReadCount() {
        //获取wifi消息数量
        EventBus.getDefault().post(new CommBizEvent("BWTOifiNotifyRefreshCount", ""));
    }

    /**
     * With a network, it refreshes notices from the server and ads, and reads module info with a
     * 0L argument; offline, it shows a toast, uses cached notices and the two-argument lookup. The
     * view gets the result in both cases, even when it is null or empty, and news is then
     * requested in both cases.
     */
    @Override
    void getModuleInfo() {
        //先刷新城市广告位数据
        ModuleResult moduleResult;
        if (NetUtil.isConnected(mContext)) {
            getNoticeFormService();
            getView().getAdNewDatas();
            moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTHomePage", 0L);
        } else {
            //显示网路异常，并显示缓存
            ToastUtil.showLongMessage(mContext, mContext.getResources().getString(R.string.hp_net_error));
            getNotice();
            moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTHomePage");
        }
        if (moduleResult != null && moduleResult.getModuleInfos().size() > 0) {
            getView().setModuleInfos(moduleResult);
        } else {
            getView().setModuleInfos(moduleResult);
        }
        getXBNewsData();
    }

    /**
     * 获取新闻
     */
    @Override
    public void getXBNewsData() {
        removeDisposable(mNewsDisposable);
        mNewsDisposable = HomePageApi.getNewsList()
                .subscribe(new Consumer<BaseResponse<NewsResult>>() {
                    @Override
                    public void accept(BaseResponse<NewsResult> newsResult) throws Exception {
                        if (newsResult.isSuccessfull() && newsResult.getResult() != null && newsResult.getResult().getCount() > 0) {
                            getView().showNews(newsResult.getResult().getList());
                        } else {
                            getView().showNews(new ArrayList<>());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //处理错误
                        getView().showNews(new ArrayList<>());
                    }
                });
        addDisposable(mNewsDisposable);
    }

    /**
     * Fades the title bar with the AppBarLayout offset, which is used as alpha through its
     * absolute value; for example an offset of -120 gives the mask colour at alpha 120.
     */
    @Override
    void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int i) {
        int alpha = Math.abs(i);
        int color = Color.argb(alpha, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));
        getView().setTitleBackgroundColor(color);
    }

    /**
     * Opens the open-account route only when the logged-in user's info reports that the real-name
     * account is not open.
     */
    @Override
    void checkOpenAccountStatus() {
        //非实名用户开通账户
        if (!UserManager.getInstance(mContext).getUserInfo().isRealNameOpen()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/openaccount").navigation(mContext);
        }
    }

    /**
     * Runs at most once per calendar day: the stored open date is compared with today's yyyy-MM-dd
     * and overwritten before the trip request. The flag passed in stops a second check in the same
     * session, and the user info is refreshed from the server only when the subway meter value is
     * zero or less.
     */
    @Override
    void refreshUserTripAndInfo(boolean mIscheckTrip) {
        //获取行程和充值额度刷新
        if (UserManager.getInstance(mContext).isLogin() && !mIscheckTrip) {
            // Tells the view that the check has already run, so later calls can pass true and skip
            // it.
            getView().setCheckTripAlready();
            String currentDate = TimeUtil.getDateFormat(new Date(), "yyyy-MM-dd");
            String appOpenDate = BwtHomePageSpUtil.getAppOpenDate(mContext);
            if (!currentDate.equals(appOpenDate)) {
                BwtHomePageSpUtil.setAppOpenDate(mContext, currentDate);
                getUserTrip();
                //从服务端获取充值余额
                if (UserManager.getInstance(mContext).getUserInfo().getSubwayMeter() <= 0) {
                    CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                }
            }
        }
    }

    /**
     * 展示指导页面
     *
     * @param locationToSetPosition
     */
    @Override
    public void showTravelGuide(int locationToSetPosition) {
        if (!mLoadTravelSuccess) {
            showSettingGuide();
        } else {
            HomePageUtil.showWxTravelGuide(mContext, locationToSetPosition, new HomePageUtil.GuideDismissCallback() {
                @Override
                public void dismiss() {
                    showSettingGuide();
                }
            });
        }
    }

    //自动消失handler
    private int MSG_DISMISS_DIALOG = 0;
    /**
     * Made with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the presenter; its only job is to close the settings guide.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_DISMISS_DIALOG == msg.what) {
                getView().dismissSettingGuide();
            }
        }
    };

    /**
     * 显示设置指导
     */
    private void showSettingGuide() {
        getView().showGuideSetting();
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 5 * 1000);
    }

    /**
     * Requests the logged-in user's trip. Only error codes 1103 and 1104 lead to a prompt; other
     * responses and failures are ignored.
     */
    @Override
    void getUserTrip() {
        removeDisposable(mUserTripDisposable);
        mUserTripDisposable = HomePageApi.getUserTrip(UserManager.getInstance(mContext).getUserInfo().getUserId())
                .subscribe(new Consumer<BaseResponse<TripResult>>() {
                    @Override
                    public void accept(final BaseResponse<TripResult> tripResultBaseResponse) throws Exception {
                        if ("1103".equals(tripResultBaseResponse.getErrcode()) || "1104".equals(tripResultBaseResponse.getErrcode())) {
                            // Read before the dialog is built, so the click handler can add the
                            // trip number to the detail page address.
                            final String tripNo = tripResultBaseResponse.getResult().getTripNo();
                            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext)
                                    .setTitle(mContext.getResources().getString(R.string.hp_dialog_title))
                                    .setMessage(tripResultBaseResponse.getErrmsg())
                                    .setButtons(mContext.getResources().getStringArray(R.array.hp_common_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Button index 1 of the common button array opens the
                                            // trip detail in the web view; any other button just
                                            // lets the dialog close.
                                            if (1 == which) {
                                                Router.getInstance()
                                                        .buildWithUrl("msx://m.torderix.com/webview/ui")
                                                        .withString("url", "https://api.metro-app.example/api_h5/msx-v2/msxH5Base/#/AppTravelDetailNew?detailid=" + tripNo)
                                                        .navigation(mContext);
                                            }
                                        }
                                    });
                            builder.create().show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        addDisposable(mUserTripDisposable);

    }

    /**
     * 获取用户实名卡认证状态
     */
    @Override
    void getUserVerifyStatus() {
        //判断实名卡认证状态
        if (UserManager.getInstance(mContext).isLogin() && !UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            //如果已经请求过本地缓存
            String requestDate = SPUtil.getString(mContext, "user_status", "verify_bind_" + UserManager.getInstance(mContext).getUserInfo().getUserId());
            // An empty stored date (never requested) or one that is not today's yyyyMMdd lets the
            // request go ahead.
            if (StringUtil.isEmpty(requestDate) || !TimeUtil.getCurrDate("yyyyMMdd").equals(requestDate)) {
                removeDisposable(mVerifyBindDisposable);
                mVerifyBindDisposable = HomePageApi.getVerifyBindStatus()
                        .subscribe(new Consumer<BaseResponse<VerifyBindStatusResult>>() {
                            @Override
                            public void accept(BaseResponse<VerifyBindStatusResult> result) throws Exception {
                                // The date is stored on any response, bound or not, before the
                                // result is read. An error response skips this line, so a later
                                // call on the same day tries again.
                                SPUtil.put(mContext, "user_status", "verify_bind_" + UserManager.getInstance(mContext).getUserInfo().getUserId(), TimeUtil.getCurrDate("yyyyMMdd"));
                                if (result.getResult().isBind()) {
                                    BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext)
                                            .setTitle(mContext.getResources().getString(R.string.hp_tobind_card))
                                            .setMessage(result.getResult().getTips())
                                            .setButtons(new String[]{mContext.getResources().getString(R.string.hp_btn_next_time), mContext.getResources().getString(R.string.hp_bank_bind_now)}, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Index 0 is the later button and only closes the
                                                    // dialog; the other button also opens real-name
                                                    // binding with request code 189.
                                                    if (which == 0) {
                                                        dialog.dismiss();
                                                    } else {
                                                        dialog.dismiss();
                                                        Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext, 189);
                                                    }
                                                }
                                            });
                                    builder.create().show();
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
     * Sorts modules by template into toolbar, carousel, grid and trip lists, and collects flags
     * from module codes. It then starts or stops Oifi and pushes each list to the view.
     */
    @Override
    void setModuleDatas(ModuleResult moduleResult) {
        //轮播分类
        List<ModuleInfo> topsModule = new ArrayList<>();
        List<ModuleInfo> pagesModule = new ArrayList<>();
        List<ModuleInfo> tripModule = new ArrayList<>();
        List<ModuleInfo> toolModule = new ArrayList<>();
        boolean hasWifiBtn = false;
        boolean hasOifiHistory = false;
        // Reset on each call, so a list without the Oifi module turns off the lifecycle handling
        // in onPause and onResume.
        hasOifiModule = false;
        if (moduleResult != null) {
            for (int i = 0; i < moduleResult.getModuleInfos().size(); i++) {
                ModuleInfo moduleInfo = moduleResult.getModuleInfos().get(i);
                // A null entry ends the scan, so modules after it are not sorted at all.
                if (moduleInfo == null) {
                    break;
                }

                //工具栏
                if (moduleInfo.getModule_template().equals("0") && !moduleInfo.getModule_code().equals("00000000002")) {
                    toolModule.add(moduleInfo);
                }

                //轮播
                if (moduleInfo.getModule_template().equals("1")) {
                    topsModule.add(moduleInfo);
                }

                //九宫格
                if (moduleInfo.getModule_template().equals("2")) {
                    pagesModule.add(moduleInfo);
                }

                //特色行程产品
                if (moduleInfo.getModule_template().equals("3")) {
                    tripModule.add(moduleInfo);
                }


                if (moduleInfo.getModule_code().equals("10000000010")) {
                    // This is reset for each module list, so onPause and onResume only stop and
                    // restart oifi while the current list has the module.
                    hasOifiModule = true;
                }
                if (moduleInfo.getModule_code().equals("10000000002")) {
                    hasOifiHistory = true;
                }

                //是否显示wifi图标
                if (moduleInfo.getModule_code().equals("00000000002")) {
                    hasWifiBtn = true;
                }
            }
        }

        // Posts either the init or the stop event on every call, so the Oifi side follows the
        // newest module list.
        if (hasOifiModule) {
            initOifiFunction();
        } else {
            stopOifiFunction();
        }

        // 显示wifi图标
        getView().showWifiStatus(hasWifiBtn);

        getView().setViewPageDatas(pagesModule);
        getView().setToolBarModuleInfos(toolModule);
        //轮播
        getView().setTopModuleInfos(topsModule);
        //特色行程产品
        getView().setTravelDatas(tripModule);
        //需增加产品行程成功否则显示
        if (tripModule.size() > 0) {
            // Only set to true here. It decides whether
            // showTravelGuide shows the trip guide before the settings guide.
            mLoadTravelSuccess = true;
        }

        //是否显示wifi没有历史记录
        if (hasOifiHistory) {
            getOifiUnReadCount();
        } else {
            getView().setTopModuleUnOifi();
        }
    }

    /**
     * Builds the init payload "APPID;APPSECRET;" from two manifest meta-data keys, with a
     * semicolon after each value, including the last.
     */
    private void initOifiFunction() {
        String appId = "";
        //初始化接入appid
        appId = appId + HomePageUtil.getMetaDataByKey(mContext, "OIFI_APPID") + ";";
        appId = appId + HomePageUtil.getMetaDataByKey(mContext, "OIFI_APPSECRET") + ";";
        EventBus.getDefault().post(new CommBizEvent("BWTOifiInit", appId));
    }

    private void stopOifiFunction() {
        EventBus.getDefault().post(new CommBizEvent("BWTOifiStop", ""));
    }

    /**
     * 获取公告，先从sp去获取展示公告
     */
    @Override
    public void getNotice() {
        removeDisposable(mNoticeDisposable);
        int cityId = CityManager.getCurrCityId();
        // When no city is set (id 0 or lower) neither the cache nor the server is queried.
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
                public void onError(Throwable throwable) {
                }
            });

            addDisposable(mNoticeDisposable);
        }
    }

    /**
     * Puts the Wi-Fi button at the saved side and y position, clamped. A saved y of 50 becomes
     * 100, and on a 1920-pixel screen a saved y of 2000 becomes 1820.
     */
    @Override
    public void initWifiBtnLocation() {
        boolean hpWifiLocation = BwtHomePageSpUtil.getHpWifiLocation(mContext);
        int hpWifiY = BwtHomePageSpUtil.getHpWifiY(mContext);
        int marginTop = hpWifiY;
        if (100 > hpWifiY) {
            marginTop = 100;
        } else if (ScreenUtil.getScreenHeight(mContext) < hpWifiY) {
            marginTop = ScreenUtil.getScreenHeight(mContext) - 100;
        }
        getView().showWifiLocation(hpWifiLocation, marginTop);
    }

    /**
     * 获取公告
     */
    private void getNoticeFormService() {
        removeDisposable(mNoticeServerDisposable);
        mNoticeServerDisposable = HomePageApi.getAnnouncement()
                .subscribe(new BaseApiResultConsumer<BaseResponse<NoticeResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<NoticeResult> noticeResultBaseResponse) throws Exception {
                        super.handleResult(noticeResultBaseResponse);
                        // A response with a null result leaves both the cache and the view
                        // unchanged.
                        if (noticeResultBaseResponse.getResult() != null) {
                            BwtHomePageSpUtil.saveNoticeByCity(mContext, String.valueOf(CityManager.getCurrCityId()), noticeResultBaseResponse.getResult().getList());
                            BwtHomePageSpUtil.saveNoticeTimeCache(mContext, String.valueOf(CityManager.getCurrCityId()), noticeResultBaseResponse.getResult().getAnnChg());
                            getView().showNotice(noticeResultBaseResponse.getResult().getList());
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

    /**
     * Holds the server notice request apart from mNoticeDisposable, so the cache read and the
     * server refresh can run at the same time.
     */
    private Disposable mNoticeServerDisposable;

    @Override
    public void checkLocationCity() {
        if (CityManager.getCurrCityId() == 0) {
            String locationCity = CityManager.getLocationCityName();
            if (!TextUtils.isEmpty(locationCity)) {
                //判断localCity是否本app支持的城市
                List<SupportCityInfo> cityList = BwtHomePageSpUtil.getCachedCityList(mContext);
                if (cityList != null && !cityList.isEmpty()) {
                    SupportCityInfo locationcityInfo = null;
                    for (SupportCityInfo city : cityList) {
                        // Matches on an equal name, or on a located name ending in 市 that equals
                        // the cached name plus 市; for example a located "福州市" matches a cached
                        // "福州". If several cities match, the last one in the list is used.
                        if (!TextUtils.isEmpty(locationCity) && (locationCity.equals(city.getCityName()) ||
                                (locationCity.endsWith("市") && (locationCity.equals(city.getCityName() + "市"))))) {
                            locationcityInfo = city;
                        }
                    }
                    remindInstallCustomApp(locationCity, locationcityInfo);
                } else {
                    toCityListPage();
                }
            } else {
                toCityListPage();
            }
        }
    }

    /**
     * Closes any settings guide and stops Oifi only when the current module list includes it.
     */
    @Override
    public void onPause() {
        getView().dismissSettingGuide();
        if (hasOifiModule) {
            stopOifiFunction();
        }
    }

    /**
     * True until the first scroll callback, which records that scroll distance as the toolbar
     * offset.
     */
    private boolean mIsFirstLoadUi = true;
    //切换toolbar的偏移
    private int mToolModuleOffset = 228;

    @Override
    public void onResume() {
        if (hasOifiModule) {
            getOifiUnReadCount();
            initOifiFunction();
        }

    }

    /**
     * Fades the title bar once the scroll passes the recorded offset, then fades in the second
     * toolbar 240 px further on. For example, with an offset of 100 and a scroll of 250, the title
     * alpha is 150 and the text colour rate is 150 / 2.55 / 100 ≈ 0.59. The second toolbar needs a
     * scroll above 340.
     */
    @Override
    public void onOffsetChangedToToolbar(LinearLayoutManager layoutManager) {
        //高度
        int scrollYDistance = getScollYDistance(layoutManager);
        Logger.i("onOffsetChanged", "onOffsetChanged=" + scrollYDistance);
        //第一次进入,记录以开始为头部时的高度
        if (mIsFirstLoadUi) {
            //头部的高度
            mToolModuleOffset = scrollYDistance;
            mIsFirstLoadUi = false;
            Logger.i("onOffsetChanged", "第一次mToolModuleOffset=" + mToolModuleOffset);
        }

        //toolbar渐变
        int alphaToolbar = scrollYDistance - mToolModuleOffset;
        Logger.i("onOffsetChanged", "alphaToolbar=" + alphaToolbar);
        if (alphaToolbar > 0) {
            int colorToolbar = Color.argb(alphaToolbar > 255 ? 255 : alphaToolbar, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));
            getView().setTitleBackgroundColor(colorToolbar);
            // Clamped after the colour is built, so the text colour rate reaches 1.0 at alpha 255,
            // for example when the scroll is 400 with an offset of 100.
            alphaToolbar = alphaToolbar > 255 ? 255 : alphaToolbar;
            double colorFontRate = ((double) alphaToolbar / 2.55) / 100;
            getView().setToolbarTextColor(HomePageUtil.caculateColor(ContextCompat.getColor(mContext, R.color.hp_bg_color_blue), ContextCompat.getColor(mContext, R.color.hp_white_translucent), (float) colorFontRate));
        } else {
            getView().setTitleBackgroundColor(0);
            getView().setToolbarTextColor(ContextCompat.getColor(mContext, R.color.hp_bg_color_blue));
        }

        //刚开始的40 + 工具栏200
        int topOffset = mToolModuleOffset + 200 + 40;
        Logger.i("onOffsetChanged", "topOffset=" + topOffset);

        //toolbar渐变
        int alphaMainModule = scrollYDistance - topOffset;
        Logger.i("onOffsetChanged", "alphaMainModule=" + alphaMainModule);
        // Past the threshold the first toolbar stops taking clicks and the second one takes them.
        // For example, a scroll of 400 with a threshold of 340 sets the second toolbar's alpha to
        // 60.
        if (alphaMainModule > 0) {
            getView().setToolbarsClickable(false, true);
            getView().setToolbar2Alpha(alphaMainModule > 255 ? 255 : alphaMainModule);
        } else {
            getView().setToolbarsClickable(true, false);
            getView().setToolbar2Alpha(0);
        }
    }

    /**
     * Estimates the scrolled distance by assuming every item has the height of the first visible
     * one. For example, position 3 with height 200 and top -50 gives 3 * 200 + 50 = 650. It needs
     * a laid-out first visible view.
     */
    private int getScollYDistance(LinearLayoutManager layoutManager) {
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    /**
     * With no match it opens the city list if no city is set. A matched city that is not shown
     * leads to the install or open prompt when its description parses. A city with beta status 0
     * goes to the city list, and any other city gets the switch prompt.
     */
    private void remindInstallCustomApp(String locationCity, SupportCityInfo cityInfo) {
        if (cityInfo == null) {
            if (CityManager.getCurrCityId() == 0) {
                toCityListPage();
            }
        } else {
            if (!cityInfo.isShow()) { // 需要提示
                String destAppJson = cityInfo.getCityDesc();
                SupportCityDesc supportCityDesc = SupportCityDesc.parseJson(destAppJson);
                if (supportCityDesc != null) {
                    showInstallCustomAppDialog(supportCityDesc);
                } else {
                    toCityListPage();
                }
            } else if (cityInfo.getBetaStatus() == 0) { //测试城市先不显示切换城市提示框
                toCityListPage();
            } else {
                showSwitchCityDialog(cityInfo);
            }
        }
    }

    /**
     * 是否跳否安装目标app
     */
    private void showInstallCustomAppDialog(final SupportCityDesc supportCityDesc) {
        final String pkgName = supportCityDesc.getAndroidBundelID();
        final boolean isAppInstalled = CommonUtil.isAppInstalled(mContext, pkgName);
        new BwtAlertDialog.Builder(mContext).setButtons(isAppInstalled ? mContext.getResources().getStringArray(R.array.startup_open_custom_app_dialog_buttons) :
                mContext.getResources().getStringArray(R.array.startup_install_custom_app_dialog_buttons), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    if (isAppInstalled) {
                        PackageManager packageManager = mContext.getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage(supportCityDesc.getAndroidBundelID());
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    } else {
                        CommonUtil.launchBrowser(mContext, supportCityDesc.getAndroidUrl());
                    }
                } else {
                    //用户切换到本城市
                    if (CityManager.getCurrCityId() == 0) {
                        toCityListPage();
                    }
                }
            }
        }).setMessage(supportCityDesc.getAppDesc()).create().show();
    }

    /**
     * 是否切换到所在城市
     */
    private void showSwitchCityDialog(final SupportCityInfo destCityInfo) {
        // Saves today's date as the last time the switch dialog was shown, before the dialog
        // appears and whatever the answer.
        String currDate = TimeUtil.getCurrDate("yyyy-MM-dd");
        SharePreference.getInstance().setLastShowSwitchCityDialogTime(currDate);

        String msg = "系统检测到您当前所在城市为“" + destCityInfo.getCityName() + "”,\n是否前往？";
        SpannableString spanStr = new SpannableString(msg);
        // The prefix before the opening quote is 13 characters long, so the span starts at the
        // quote and covers the name plus both quotes; a two-character name colours indexes 13 to
        // 16.
        spanStr.setSpan(new ForegroundColorSpan(0xFF489EFF), 13, 13 + destCityInfo.getCityName().length() + 2, 0);

        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext).setMessage(spanStr).setButtons(new CharSequence[]{"取消", "前往"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "前往" (index 1) sets the current city, updates the request city id and posts a
                // city change event with the route URL. Cancelling leaves a user with no city on
                // the city list.
                if (which == 1) {
                    CityManager.setCurrentCity(destCityInfo.getCityId(), destCityInfo.getCityName());
                    HttpReqManager.getInstance().setCityId("" + destCityInfo.getCityId());
                    EventBus.getDefault().post(new CityChangedEvent(destCityInfo.getCityId(), destCityInfo.getCityName(), destCityInfo.getRouteUrl()));
                } else {
                    if (CityManager.getCurrCityId() == 0) {
                        toCityListPage();
                    }
                }
            }
        });

        builder.create().show();
    }

    /**
     * Opens the city selection page through the router; it is the fallback for every branch that
     * still has no city.
     */
    private void toCityListPage() {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").navigation(mContext);
    }
}
