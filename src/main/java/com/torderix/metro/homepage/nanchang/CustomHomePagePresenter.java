/*
 * Drives the home page view: it loads page modules and notices, sorts modules into view sections,
 * fades the toolbars as the page scrolls, and shows the daily trip and real-name prompts plus the
 * city-switch prompts. Network calls are RxJava subscriptions; each is stored in its own
 * Disposable field and passed to removeDisposable before a new request and to addDisposable after,
 * so a repeat call replaces the earlier subscription. Notices load local first, then from the
 * server, and server results are saved per city for offline use. City prompts run only while the
 * current city id is 0, and most declined or failed paths end on the city list page. Other code
 * talks to it through EventBus posts, the router and the view interface from getView().
 */
package com.torderix.metro.homepage.nanchang;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

public class CustomHomePagePresenter extends CustomHomePageContract.Presenter {

    /**
     * Log tag, used only by the server notice error handler.
     */
    private static final String TAG = "HomePagePresenter";

    /**
     * Used for resources, preferences, dialogs and navigation, so it must be able to show dialogs
     * and start activities.
     */
    private Context mContext;

    /**
     * One subscription per request type, so each request can drop its earlier call before starting
     * a new one.
     */
    private Disposable mNoticeDisposable;
    private Disposable mSiteDataDisposable;
    private Disposable mNoticeServerDisposable;
    private Disposable mUserTripDisposable;
    private Disposable mVerifyBindDisposable;

    /**
     * Only changed by setTopModuleViewHeight, which ignores 0; the scroll math below uses a fixed
     * 240 of its own.
     */
    private int mTopModuleViewHeight = 240;

    /**
     * True until the first list scroll callback, which takes the scroll distance at that moment as
     * the toolbar fade baseline.
     */
    private boolean mIsFirstLoadUi = true;

    /**
     * Scroll distance at which the toolbar fade starts; 228 holds only until the first scroll
     * callback replaces it.
     */
    private int mToolModuleOffset = 228;

    /**
     * RGB base for both toolbar fades; only its alpha changes with scroll.
     */
    private int mMaskColor;

    public CustomHomePagePresenter(Context context) {
        this.mContext = context;
        // Resolved once here, so a later change of the color resource is not seen by this
        // presenter.
        mMaskColor = context.getResources().getColor(R.color.hp_bg_color_blue);
    }


    @Override
    void getOifiUnReadCount() {
        // Does not count anything itself; it posts a refresh request with an empty payload, and
        // whichever subscriber handles that event name does the counting.
        EventBus.getDefault().post(new CommBizEvent("BWTOifiNotifyRefreshCount", ""));
    }

    @Override
    void getModuleInfo() {
        // Both branches pass the result, including null or an empty list, to setModuleInfos in the
        // same way.
        ModuleResult moduleResult = null;
        if (NetUtil.isConnected(mContext)) {
            // Online: start the server notice fetch and the ad refresh, then request modules with
            // an extra 0L argument.
            getNoticeFormService();
            getView().getAdNewDatas();
            //联网获取
            moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTHomePage", 0L);
        } else {
            // Offline: show the network error and fall back to cached notices (getNotice skips the
            // server step if there are none) and the overload without the 0L.
            ToastUtil.showLongMessage(mContext, mContext.getResources().getString(R.string.hp_net_error));
            //加载本地
            getNotice();
            moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTHomePage");
        }
        if (moduleResult != null && moduleResult.getModuleInfos().size() > 0) {
            getView().setModuleInfos(moduleResult);

        } else {
            getView().setModuleInfos(moduleResult);
        }
    }

    //顶部消息设置透明度
    @Override
    void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset) {
        // Alpha is the absolute offset, so a collapse of -120 gives alpha 120 over the mask
        // color's RGB.
        int alpha = Math.abs(verticalOffset);
        int colorToolbar2 = Color.argb(alpha, Color.red(mMaskColor), Color.green(mMaskColor),
                Color.blue(mMaskColor));
        getView().setTitleBackgroundColor(colorToolbar2);
    }

    //检查用户开户状态
    @Override
    void checkOpenAccountStatus() {
        // Opens the open-account page only when the user's real-name account is not yet open; it
        // does nothing otherwise.
        if (!UserManager.getInstance(mContext).getUserInfo().isRealNameOpen()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/openaccount").navigation(mContext);
        }
    }

    //定期刷新trip和用户信息
    @Override
    void refreshUserTripAndInfo(boolean mIscheckTrip) {
        // Runs only for a logged-in user whose trip has not been checked in this session;
        // setCheckTripAlready is called first, so the view's flag is set even if today's check has
        // already run.
        if (UserManager.getInstance(mContext).isLogin() && !mIscheckTrip) {
            getView().setCheckTripAlready();
            String currDate = TimeUtil.getDateFormat(new Date(), "yyyy-MM-dd");
            // Limits the trip check to once per calendar day: the stored date is replaced by
            // today's, so a later call on the same day stops here.
            if (!currDate.equals(BwtHomePageSpUtil.getAppOpenDate(mContext))) {
                //保存App打开日期
                BwtHomePageSpUtil.setAppOpenDate(mContext, currDate);
                getUserTrip();
                // User info is refreshed in the background only when the meter value is zero or
                // negative.
                if (UserManager.getInstance(mContext).getUserInfo().getSubwayMeter() <= 0) {
                    //刷新用户信息
                    CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                }
            }

        }
    }

    //trip检查
    @Override
    void getUserTrip() {
        removeDisposable(mUserTripDisposable);
        // Every other result is ignored, and errors are swallowed by the empty error consumer
        // below.
        mUserTripDisposable = HomePageApi.getUserTrip(UserManager.getInstance(mContext).getUserInfo().getUserId()).subscribe(new Consumer<BaseResponse<TripResult>>() {
            @Override
            public void accept(BaseResponse<TripResult> result) throws Exception {
                // A dialog appears only for these two error codes; its message is the server's
                // errmsg and the trip number comes from the result.
                if ("1103".equals(result.getErrcode()) || "1104".equals(result.getErrcode())) {
                    final String tripNo = result.getResult().getTripNo();
                    BwtAlertDialog.Builder dialog = new BwtAlertDialog.Builder(mContext)
                            .setTitle(mContext.getResources().getString(R.string.hp_dialog_title))
                            .setMessage(result.getErrmsg())
                            .setButtons(mContext.getResources().getStringArray(R.array.hp_common_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 1 is the second button in the shared button array; it
                                    // opens the trip detail web page for this trip, and any other
                                    // button just closes the dialog.
                                    if (1 == which) {
                                        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui").withString("url",
                                                "https://h5.metro.example/#/AppTravelDetailNew?detailid=" + tripNo).navigation(mContext);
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

    //实名认证通知
    @Override
    void getUserVerifyStatus() {
        // Nothing to do for a guest or a user who has already passed real-name authentication.
        if (!UserManager.getInstance(mContext).isLogin() || UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            return;
        }
        // Key is per user id, value is the yyyyMMdd date of the last answered request; an empty
        // value or an older date lets the request go ahead.
        String requestDate = SPUtil.getString(mContext, "user_status", "verify_bind_" + UserManager.getInstance(mContext).getUserInfo().getUserId());
        if (StringUtil.isEmpty(requestDate) || !(TimeUtil.getCurrDate("yyyyMMdd").equals(requestDate))) {
        } else {
            return;
        }
        removeDisposable(mVerifyBindDisposable);
        mVerifyBindDisposable = HomePageApi.getVerifyBindStatus().subscribe(new Consumer<BaseResponse<VerifyBindStatusResult>>() {
            @Override
            public void accept(BaseResponse<VerifyBindStatusResult> result) throws Exception {
                // The date is saved only when a response arrives, so a failed request is retried
                // on the next call the same day.
                SPUtil.put(mContext, "user_status", "verify_bind_" + UserManager.getInstance(mContext).getUserInfo().getUserId(), TimeUtil.getCurrDate("yyyyMMdd"));
                // The prompt is shown only when the result reports a binding; its text comes from
                // the server tips.
                if (result.getResult().isBind()) {
                    BwtAlertDialog.Builder dialog = new BwtAlertDialog.Builder(mContext)
                            .setTitle(mContext.getResources().getString(R.string.hp_verify_realname))
                            .setMessage(result.getResult().getTips())
                            .setButtons(new String[]{mContext.getResources().getString(R.string.hp_btn_next_time), mContext.getResources().getString(R.string.hp_verify_realname_now)}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Button 0 is the later option and only dismisses; button 1
                                    // dismisses and opens real-name verification with request code
                                    // 189 for the caller's result handling.
                                    if (which == 0) {
                                        dialog.dismiss();
                                    } else {
                                        //实名认证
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


    @Override
    void setModuleDatas(ModuleResult moduleResult) {
        // Modules are split by template code: "0" toolbar, "1" top, "2" ad pager, "3" main travel
        // list.
        List<ModuleInfo> topModuleList = new ArrayList<>();
        List<ModuleInfo> toolModuleList = new ArrayList<>();
        List<ModuleInfo> viewPageModuleList = new ArrayList<>();
        List<ModuleInfo> mainModuleList = new ArrayList<>();

        boolean showWifi = false;

        // With a null result every list stays empty and WiFi is hidden, but the view setters still
        // run so old data is cleared.
        if (moduleResult != null) {
            for (ModuleInfo info : moduleResult.getModuleInfos()) {
                if (null == info) {
                    // A null entry ends the loop, so modules after it are not sorted at all.
                    break;
                }
                // Module code 00000000002 is kept out of the toolbar list and only turns on the
                // WiFi status below, whatever its template.
                if (info.getModule_template().equals("0")
                        && !info.getModule_code().equals("00000000002")) {
                    toolModuleList.add(info);
                }
                if (info.getModule_template().equals("1")) {
                    topModuleList.add(info);
                }
                //广告页
                if (info.getModule_template().equals("2")) {
                    viewPageModuleList.add(info);
                }
                if (info.getModule_template().equals("3")) {
                    mainModuleList.add(info);
                }
                // Checked separately from the template tests, so this module can show WiFi and
                // also land in the top, ad or main list.
                if (info.getModule_code().equals("00000000002")) {
                    showWifi = true;
                }
            }
        }
        getView().showWifiStatus(showWifi);
        getView().setViewPageDatas(viewPageModuleList);
        getView().setToolBarModuleInfos(toolModuleList);
        getView().setTopModuleInfos(topModuleList);
        getView().setTravelDatas(mainModuleList);
    }

    /**
     * 获取公告
     */
    @Override
    public void getNotice() {
        // The old local subscription is dropped even when no city is selected, and then nothing
        // new is started.
        removeDisposable(mNoticeDisposable);
        int cityId = CityManager.getCurrCityId();
        if (cityId > 0) {
            removeDisposable(mNoticeDisposable);
            //获取本地公告
            mNoticeDisposable = HomePageDataHelper.getLocalNoticeList(mContext, cityId, new BwtHomePageDataCallback<List<AnnouncementInfo>>() {
                @Override
                public void onSucc(List<AnnouncementInfo> data) {
                    // Cached notices are shown only when there are some, so an empty cache keeps
                    // what is already on screen.
                    if (!data.isEmpty()) {
                        getView().showNotice(data);
                    }
                    //再去获取服务器公告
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
     * 初始化wifi按钮位置
     */
    @Override
    public void initWifiBtnLocation() {
        boolean result = BwtHomePageSpUtil.getHpWifiLocation(mContext);
        int y = BwtHomePageSpUtil.getHpWifiY(mContext);
        // Clamps the saved Y: below 100 becomes 100, and above the screen height becomes height
        // minus 100; for a 1920 screen, 2000 becomes 1820, while 1850 stays as saved.
        if (100 > y) {
            y = 100;
        } else if (ScreenUtil.getScreenHeight(mContext) < y) {
            y = ScreenUtil.getScreenHeight(mContext) - 100;
        }
        getView().showWifiLocation(result, y);
    }

    /**
     * 从服务器获取公告
     */
    private void getNoticeFormService() {
        removeDisposable(mNoticeServerDisposable);
        mNoticeServerDisposable = HomePageApi.getAnnouncement().subscribe(new BaseApiResultConsumer<BaseResponse<NoticeResult>>() {
            @Override
            protected void handleResult(BaseResponse<NoticeResult> result) throws Exception {
                // The base consumer's handling runs first; notices are saved and shown only when a
                // result body is present.
                super.handleResult(result);
                if (result.getResult() != null) {
                    //本地保存公告
                    BwtHomePageSpUtil.saveNoticeByCity(mContext, String.valueOf(CityManager.getCurrCityId()), result.getResult().getList());
                    BwtHomePageSpUtil.saveNoticeTimeCache(mContext, String.valueOf(CityManager.getCurrCityId()), result.getResult().getAnnChg());
                    //显示公告
                    getView().showNotice(result.getResult().getList());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors are only logged; the notices on screen stay as they are.
                Log.d(TAG, "--> Consumer " + throwable.getMessage());
            }
        });
        addDisposable(mNoticeServerDisposable);
    }

    /**
     * 获取定位的城市，判断当前城市是否在城市列表中，不在城市列表中提示
     */
    @Override
    public void checkLocationCity() {
        // City prompts run only while no city is chosen (id 0); once a city is set this method
        // does nothing.
        if (CityManager.getCurrCityId() == 0) {
            String locationCity = CityManager.getLocationCityName();
            if (!TextUtils.isEmpty(locationCity)) {
                List<SupportCityInfo> cachedCityList = BwtHomePageSpUtil.getCachedCityList(mContext);
                if (null != cachedCityList && !cachedCityList.isEmpty()) {
                    SupportCityInfo locationcityInfo = null;
                    for (SupportCityInfo info : cachedCityList) {
                        // A name matches either exactly or, when it ends with the city suffix
                        // character, as the cached name plus that suffix; the loop does not break,
                        // so the last match in the list wins.
                        if (!TextUtils.isEmpty(locationCity) &&
                                (locationCity.equals(info.getCityName()) || (locationCity.endsWith("市") && locationCity.equals(info.getCityName() + "市"))
                                )) {
                            locationcityInfo = info;
                        }
                    }
                    // Called with null when nothing matched, which then opens the city list.
                    remindInstallCustomApp(locationCity, locationcityInfo);
                } else {
                    toCityListPage();
                }
            } else {
                toCityListPage();
            }
        }
    }

    @Override
    public void setTopModuleViewHeight(int height) {
        // A height of 0 is ignored, so a view that has not been laid out yet keeps the previous
        // value.
        if (height != 0) {
            mTopModuleViewHeight = height;
        }
    }

    /**
     * 底部滑动事件回调函数
     */
    @Override
    public void onOffsetChangedToToolbar(LinearLayoutManager linearLayoutManager) {
        int scollYDistance = getScollYDistance(linearLayoutManager);
        Logger.i("onOffsetChanged", "onOffsetChanged=" + scollYDistance);
        // The first callback fixes the baseline, so the fade is relative to where the list sat on
        // first load.
        if (mIsFirstLoadUi) {
            mToolModuleOffset = scollYDistance;
            mIsFirstLoadUi = false;
            Logger.i("onOffsetChanged", "第一次mToolModuleOffset=" + mToolModuleOffset);
        }
        // Worked example with baseline 228: a scroll of 400 gives 172, so the background alpha is
        // 172 and the text blend factor is 172 / 2.55 / 100, about 0.67.
        int alphaToolbar = scollYDistance - mToolModuleOffset;
        Logger.i("onOffsetChanged", "alphaToolbar=" + alphaToolbar);
        if (alphaToolbar > 0) {
            int colorToolbar = Color.argb(alphaToolbar > 255 ? 255 : alphaToolbar, Color.red(mMaskColor), Color.green(mMaskColor),
                    Color.blue(mMaskColor));
            getView().setTitleBackgroundColor(colorToolbar);
            alphaToolbar = alphaToolbar > 255 ? 255 : alphaToolbar;
            // Maps the clamped 0 to 255 alpha onto a 0 to 1 fraction for blending the blue and
            // translucent white text colors.
            double textColorAlpha = (alphaToolbar / 2.55) / 100;
            getView().setToolbarTextColor(HomePageUtil.caculateColor(ContextCompat.getColor(mContext, R.color.hp_bg_color_blue),
                    ContextCompat.getColor(mContext, R.color.hp_white_translucent), (float) textColorAlpha));
        } else {
            // At or above the baseline the background is fully transparent and the text is plain
            // blue.
            getView().setTitleBackgroundColor(0);
            getView().setToolbarTextColor(ContextCompat.getColor(mContext, R.color.hp_bg_color_blue));
        }
        // The second toolbar starts to show 240 pixels past the baseline; with baseline 228 a
        // scroll of 600 gives 600 - 468 = 132 as its alpha.
        int topOffset = mToolModuleOffset + 240;
        Logger.i("onOffsetChanged", "topOffset=" + topOffset);
        int alphaMainModule = scollYDistance - topOffset;
        Logger.i("onOffsetChanged", "alphaMainModule=" + alphaMainModule);
        if (alphaMainModule > 0) {
            // Once the second toolbar shows, the first stops taking clicks and the second takes
            // them; below that point the roles are swapped.
            getView().setToolbarsClickable(false, true);
            getView().setToolbar2Alpha(alphaMainModule > 255 ? 255 : alphaMainModule);
        } else {
            getView().setToolbarsClickable(true, false);
            getView().setToolbar2Alpha(0);
        }
    }


    private int getScollYDistance(LinearLayoutManager linearLayoutManager) {
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        // Treats every item above as the same height as the first visible one: position 2, height
        // 300, top -50 gives 600 + 50 = 650.
        return (position) * itemHeight - firstVisiableChildView.getTop();

    }


    /**
     * 提示用户切换或者安装城市APP
     */
    private void remindInstallCustomApp(final String locationCity, final SupportCityInfo locationCityInfo) {
        // No match: go to the city list only if no city has been set in the meantime.
        if (null == locationCityInfo) {
            if (CityManager.getCurrCityId() == 0) {
                toCityListPage();
            }
        } else {
            // A hidden city is served by a separate app, described in JSON; if it cannot be parsed
            // the user goes to the city list.
            if (!locationCityInfo.isShow()) {
                String descStr = locationCityInfo.getCityDesc();
                final SupportCityDesc descInfo = SupportCityDesc.parseJson(descStr);

                if (descInfo != null) {
                    showInstallCustomAppDialog(descInfo);
                } else {
                    toCityListPage();
                }
            } else {
                // Beta status 0 means the switch prompt is off, so the user picks from the list
                // instead.
                if (0 == locationCityInfo.getBetaStatus()) {
                    //开关关闭,跳转城市列表页
                    toCityListPage();
                } else {
                    showSwitchCityDialog(locationCityInfo);
                }
            }
        }
    }

    /**
     * 提示用户安装定制APP
     */
    private void showInstallCustomAppDialog(final SupportCityDesc descInfo) {
        final String packageName = descInfo.getAndroidBundelID();
        final boolean isAppInstalled = CommonUtil.isAppInstalled(mContext, packageName);
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext);
        // The button labels depend on whether the package is installed, but index 1 always means
        // go ahead.
        builder.setButtons(isAppInstalled ? mContext.getResources().getStringArray(R.array.startup_open_custom_app_dialog_buttons)
                : mContext.getResources().getStringArray(R.array.startup_install_custom_app_dialog_buttons), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    if (isAppInstalled) {
                        PackageManager packageManager = mContext.getPackageManager();
                        // A null launch intent (the package has no launcher activity) means
                        // nothing happens and the dialog simply closes.
                        Intent intent = packageManager.getLaunchIntentForPackage(descInfo.getAndroidBundelID());
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    } else {
                        // Not installed: open the browser at the app's Android download address.
                        CommonUtil.launchBrowser(mContext, descInfo.getAndroidUrl());
                    }
                } else {
                    // Any other button falls back to the city list, but only if still no city has
                    // been chosen.
                    if (CityManager.getCurrCityId() == 0) {
                        toCityListPage();
                    }
                }
            }
        }).setMessage(descInfo.getAppDesc()).create().show();
    }

    /**
     * 提示用户进行城市切换
     */
    private void showSwitchCityDialog(final SupportCityInfo locationCityInfo) {
        //更新上次弹出切换城市弹框时间
        String currTime = TimeUtil.getCurrDate("yyyy-MM-dd");
        // Today's date is saved before the dialog shows, so it counts as shown even if the user
        // dismisses it.
        SharePreference.getInstance().setLastShowSwitchCityDialogTime(currTime);

        String str = "系统检测到您当前所在城市为“" + locationCityInfo.getCityName() + "”,\n是否前往？";
        SpannableString spanStr = new SpannableString(str);
        final int color = 0xFF489EFF;
        // The prompt prefix up to the opening quote is 14 characters, so the highlight runs from
        // 14 over the city name's length; for a 2-character name it covers 14 to 16.
        spanStr.setSpan(new ForegroundColorSpan(color), 14, locationCityInfo.getCityName().length() + 14,
                0);

        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext)
                .setMessage(spanStr)
                .setButtons(new CharSequence[]{"取消", "前往"
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (which == 1) {
                            //前往切换城市
                            CityManager.setCurrentCity(locationCityInfo.getCityId(), locationCityInfo.getCityName());
                            HttpReqManager.getInstance().setCityId(locationCityInfo.getCityId() + "");
                            EventBus.getDefault().post(new CityChangedEvent(locationCityInfo.getCityId(), locationCityInfo.getCityName(), locationCityInfo.getRouteUrl()));
                        } else {
                            // Cancel leads to the city list only while no city is chosen.
                            if (CityManager.getCurrCityId() == 0) {
                                toCityListPage();
                            }
                        }
                    }
                });
        builder.create().show();
    }

    private void toCityListPage() {
        // End point of every path in the city checks above that ends without a city being set.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").navigation(mContext);
    }


}
