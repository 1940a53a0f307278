/*
 * Presenter behind the home page view: it loads the module layout, notices and ads, turns scroll
 * offsets into toolbar alpha and colours, and runs login-dependent checks for trips, real-name
 * binding, account opening and pay password setup. Each network request is an RxJava subscription
 * kept in its own Disposable field. That field is removed before a new request of the same kind
 * starts and is then registered through addDisposable. Results reach the user through getView()
 * calls, through shared-preference helpers that limit checks to once per day or once per week,
 * through EventBus posts for the Oifi feature, and through Router navigation from alert dialogs.
 * City detection runs only while no city is selected and ends in a city switch prompt, a
 * custom-app prompt or the city list page.
 */
package com.torderix.metro.homepage.common.homepage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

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
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.exception.ApiException;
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

public class HomePagePresenter extends HomePageContract.Presenter {
    private static final String TAG = "HomePagePresenter";
    //一周的毫秒数 1000 * 60 * 60 * 24 * 7
    private static final int mCheckPayPasswordSetFrequency  = 604800000;
    /**
     * Height in pixels of the top module area, used as the end point of the toolbar2 fade; it
     * stays 240 until setTopModuleViewHeight receives a non-zero value.
     */
    private int mTopModuleViewHeight = 240;
    /**
     * Supplies only the RGB of the title background; the alpha is replaced by the scroll offset in
     * onOffsetChangedToToolbar.
     */
    private int mMaskColor;

    private Context mContext;
    /**
     * There is one Disposable per request kind, so restarting a request disposes only the earlier
     * request of that same kind.
     */
    private Disposable mUserTripDisposable;
    private Disposable mVerifyBindDisposable;
    private Disposable mNoticeDisposable;
    private Disposable mNoticeServerDisposable;
    private Disposable mPayPasswordCheckDisposable;

    public HomePagePresenter(Context context) {
        mContext = context;
        mMaskColor = context.getResources().getColor(R.color.hp_blue_dark);
    }

    /**
     * 获取云小票未读消息数量
     */
    @Override
    void getOifiUnReadCount() {
        // The unread count is requested by posting an event rather than by calling an API; devices
        // of the brand excluded here skip it, which matches the same check in initOifiFunction.
        if(!"OnePlus".equals(Build.BRAND)){
            EventBus.getDefault().post(new CommBizEvent("BWTOifiNotifyRefreshCount",""));
        }
    }

    /**
     * 获取模块信息
     */
    @Override
    void getModuleInfo() {
        ModuleResult moduleDatas;
        // When online, notices and ads are fetched fresh and module info is requested with a 0L
        // argument. When offline, a toast is shown and cached notices are loaded, and that
        // callback still attempts the server notice request.
        if(NetUtil.isConnected(mContext)){
            //获取线上公告
            getNoticeFormService();
            //获取广告数据
            getView().getAdNewDatas();
            moduleDatas = CommBizManager.getInstance().getModuleInfoByPageName(mContext,"BWTHomePage", 0L);
        }else{
            ToastUtil.showLongMessage(mContext,mContext.getResources().getString(R.string.hp_net_error));
            //加载本地缓存公告
            getNotice();
            moduleDatas = CommBizManager.getInstance().getModuleInfoByPageName(mContext,"BWTHomePage");
        }

        // The view receives moduleDatas in every case, including null and a result with an empty
        // module list.
        if(!(moduleDatas != null && moduleDatas.getModuleInfos().size()>0)){
            getView().setModuleInfos(moduleDatas);
        }else{
            getView().setModuleInfos(moduleDatas);
        }
    }

    /**
     * 首页滑动监听
     * @param appBarLayout
     * @param verticalOffset
     */
    @Override
    void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout reports zero or negative offsets while it collapses, so the absolute value
        // is the distance scrolled.
        int offset = Math.abs(verticalOffset);
        //toolbar1的透明度变化,将200除以4，这样200/4=50，差不多是滑动50时alpha为0
        int alpha = 255 - offset * 255 * 4 / 200;
        // Example: offset 25 gives 255 - 25500/200 = 128, and offset 50 gives 0; larger offsets go
        // negative and are clamped to 0 here.
        getView().setToolbar1Alpha(alpha<0?0:alpha);

        final int totalOffset = 50;
        //toolbar2的透明度在滑动超过50后随顶部模块高度变化
        int toolBar2Alpha;
        // Past 50 pixels the clickable flags are set to (false, true); at 50 or less they are
        // (true, false).
        if (totalOffset < offset) {
            getView().setToolbarsClickable(false, true);
            // With the default height of 240 and offset 145, this is 255 - 95*255/190 = 255 - 127
            // = 128.
            toolBar2Alpha = (255 - ((offset - totalOffset) * 255 / (mTopModuleViewHeight - totalOffset)));
        } else {
            getView().setToolbarsClickable(true, false);
            toolBar2Alpha = 255;
        }
        // Flipping around 255 makes toolbar2 fade in while toolbar1 fades out: offsets of 50 or
        // less give 0, offset 145 with height 240 gives 127, and an offset equal to the height
        // gives 255.
        toolBar2Alpha = Math.abs(toolBar2Alpha - 255);
        getView().setToolbar2Alpha(toolBar2Alpha);
        //toolbar背景色变化
        int argb = Color.argb(Math.min(offset, 255), Color.red(mMaskColor)
                , Color.green(mMaskColor)
                , Color.blue(mMaskColor));
        // The background alpha equals the scrolled distance capped at 255, so the title becomes
        // opaque after 255 pixels and keeps the mask colour's RGB throughout.
        getView().setTitleBackgroundColor(argb);
    }

    @Override
    void checkOpenAccountStatus() {
        // Only users whose real-name account is not yet open are routed to the open-account page;
        // for everyone else this method does nothing.
        if (!UserManager.getInstance(mContext).getUserInfo().isRealNameOpen()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/openaccount")
                    .navigation(mContext);
        }
    }

    @Override
    void refreshUserTripAndInfo(boolean mIscheckTrip) {
        // The caller's flag prevents repeat runs, and setCheckTripAlready is called before the
        // daily check so that the view records the attempt even on days when no query is sent.
        if (UserManager.getInstance(mContext).isLogin() && !mIscheckTrip) {
            getView().setCheckTripAlready();
            //每天只查询一次行程
            String currDate = TimeUtil.getDateFormat(new Date(), "yyyy-MM-dd");

            // The stored date is updated before the request is sent, so the trip query runs at
            // most once per calendar day even if it fails.
            if(!currDate.equals(BwtHomePageSpUtil.getAppOpenDate(mContext))) {
                BwtHomePageSpUtil.setAppOpenDate(mContext, currDate);
                getUserTrip();
                // 刷新用户信息
                if(UserManager.getInstance(mContext).getUserInfo().getSubwayMeter()<=0){
                    // User info is refreshed asynchronously only when the subway meter value is
                    // zero or negative, and only on the first open of the day.
                    CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                }
            }
        }
    }

    @Override
    void showCityGuide(String cityName) {
        // The guide is shown once. The flag is cleared only when the guide actually appears, so
        // while the current city id is 3202 the guide stays pending.
        if(BwtHomePageSpUtil.showHpGuide(mContext)){
            if(CityManager.getCurrCityId()!=3202){
                BwtHomePageSpUtil.setHpShowGuide(mContext,false);
                HomePageUtil.showChangeCityGuide(mContext,cityName);
            }
        }
    }

    @Override
    void getUserTrip() {
        // Disposing the previous trip request first means at most one trip query is tracked at a
        // time.
        removeDisposable(mUserTripDisposable);
        mUserTripDisposable = HomePageApi.getUserTrip(UserManager.getInstance(mContext).getUserInfo().getUserId())
                .subscribe(new Consumer<BaseResponse<TripResult>>() {
                    @Override
                    public void accept(BaseResponse<TripResult> result) throws Exception {
                        // Only error codes 1103 and 1104 produce a dialog, using the server's
                        // errmsg and the trip number from the same response; other responses and
                        // any error are ignored.
                        if ("1103".equals(result.getErrcode()) || "1104".equals(result.getErrcode())) {
                            final String tripNo = result.getResult().getTripNo();
                            final BwtAlertDialog.Builder dialog = new BwtAlertDialog.Builder(mContext)
                                    .setTitle(mContext.getResources().getString(R.string.hp_dialog_title))
                                    .setMessage(result.getErrmsg())
                                    .setButtons(mContext.getResources()
                                            .getStringArray(R.array.hp_common_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Button index 1 opens the trip detail web page with
                                            // the trip number appended as the detailid parameter;
                                            // other indexes do nothing here.
                                            if(1 == which){
                                                Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                                                        .withString("url", "https://api.metro.example/api_h5/msx-v2/msxH5Base/#/AppTravelDetailNew?detailid=" + tripNo)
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

    /**
     * 实名认证未绑定状态提示
     */
    @Override
    void getUserVerifyStatus() {
        //登录用户并且未实名
        if (UserManager.getInstance(mContext).isLogin() && !UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            //判断当前日期和上次获取绑定信息成功日期是否相同，如果相同则不需要弹框提示
            String preRequestDate = SPUtil.getString(mContext, "user_status", "verify_bind_" + UserManager.getInstance(mContext).getUserInfo().getUserId());
            // The key holds one entry per user id and stores the last day, as yyyyMMdd, that got a
            // successful response. The binding prompt therefore appears at most once per day per
            // user, and a failed request leaves the key unchanged so the next call tries again.
            if (StringUtil.isEmpty(preRequestDate) || !TimeUtil.getCurrDate("yyyyMMdd").equals(preRequestDate)) {
                removeDisposable(mVerifyBindDisposable);
                mVerifyBindDisposable = HomePageApi.getVerifyBindStatus()
                    .subscribe(new Consumer<BaseResponse<VerifyBindStatusResult>>() {
                        @Override
                        public void accept(BaseResponse<VerifyBindStatusResult> result) throws Exception {
                            // The date is saved before isBind is read, so a response that shows no
                            // prompt still suppresses further requests until the next day.
                            SPUtil.put(mContext, "user_status", "verify_bind_" + UserManager.getInstance(mContext).getUserInfo().getUserId(), TimeUtil.getCurrDate("yyyyMMdd"));
                            if (result.getResult().isBind()) {
                                BwtAlertDialog.Builder dialog = new BwtAlertDialog.Builder(mContext)
                                        .setTitle(mContext.getResources().getString(R.string.router_realname_verify_dialog_title))
                                        .setMessage(result.getResult().getTips())
                                        .setButtons(mContext.getResources().getStringArray(R.array.router_dialog_realname), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Index 0 only dismisses the dialog; any other index
                                                // dismisses it and opens the real-name page, passing
                                                // 189 as the second navigation argument.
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
     * 设置模块信息
     *
     */
    @Override
    void setModuleDatas(ModuleResult moduleResult) {
        // Modules are split by template, with "1" going to the top module list and "2" to the view
        // pager list. A module can also set one of three feature flags through its code.
        List<ModuleInfo> infoList = new ArrayList<>();
        List<ModuleInfo> modelList = new ArrayList<>();
        boolean isOifi = false;
        boolean isOifiwifi = false;
        boolean isOifiHistory = false;
        if (moduleResult != null) {
            for (ModuleInfo moduleInfo : moduleResult.getModuleInfos()) {
                // Iteration stops at the first null entry, so modules after it are neither listed
                // nor flagged.
                if(moduleInfo == null){
                    break;
                }
                if (moduleInfo.getModule_template().equals("1")) {
                    infoList.add(moduleInfo);
                }
                if (moduleInfo.getModule_template().equals("2")) {
                    modelList.add(moduleInfo);
                }
                if (moduleInfo.getModule_code().equals("10000000010")) {
                //是否是云小票模块
                    isOifi = true;
                }
                if (moduleInfo.getModule_code().equals("10000000002")) {
                    //是否是云小票历史票记录模块
                    isOifiHistory = true;
                }
                if (moduleInfo.getModule_code().equals("00000000002")) {
                    //是否显示WIFIO按钮
                    isOifiwifi = true;
                }
            }
        }
        // Either init or stop is posted on every call, so a module list without the Oifi module
        // stops the feature even if it was running.
        if(isOifi){
            //初始化云小票功能
            initOifiFunction();
        }else{
            //停止云小票功能
            stopOifiFunction();
        }
        getView().setOifiFuncStatus(isOifi);
        getView().showWifiStatus(isOifiwifi);
        getView().setViewPageDatas(modelList);
        getView().setTopModuleInfos(infoList);
        //是否需要查询云小票未读消息条数
        if(isOifiHistory){
            //查询云小票未读消息数量
            getOifiUnReadCount();
        }else{
            // Without the history module the unread count is not queried, and setTopModuleUnOifi
            // is called on the view instead.
            getView().setTopModuleUnOifi();
        }
    }

    /**
     * 初始化云小票
     */
    private void initOifiFunction() {
        // The init payload is the two manifest meta-data values, each followed by ';', in the form
        // "a;b;"; devices of the excluded brand never post it.
        if(!"OnePlus".equals(Build.BRAND)){
            //初始化云小票
            String initStr = "";
            initStr += HomePageUtil.getMetaDataByKey(mContext,"OIFI_APPID") + ";";
            initStr += HomePageUtil.getMetaDataByKey(mContext,"OIFI_APPSECRET") + ";";
            EventBus.getDefault().post(new CommBizEvent("BWTOifiInit",initStr));
        }
    }

    /**
     * 停止云小票
     */
    private void stopOifiFunction() {
        // Unlike init, the stop event is posted without the brand check.
        EventBus.getDefault().post(new CommBizEvent("BWTOifiStop",""));
    }


    @Override
    public void getNotice() {
        removeDisposable(mNoticeDisposable);
        int cityId = CityManager.getCurrCityId();
        // Notices are cached per city, so nothing is loaded while no city is selected (id 0 or
        // lower).
        if(cityId > 0){
           removeDisposable(mNoticeDisposable);
           mNoticeDisposable = HomePageDataHelper.getLocalNoticeList(mContext,cityId, new BwtHomePageDataCallback<List<AnnouncementInfo>>() {
                @Override
                public void onSucc(List<AnnouncementInfo> data) {
                    // Cached notices are shown only when there are any, and the server is then
                    // asked for fresh ones whether or not the cache had entries. A failed local
                    // load ends here and never reaches the server request.
                    if(!data.isEmpty()){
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

    @Override
    public void initWifiBtnLocation() {
        // The stored Y value is clamped. Below 100 it becomes 100, and above the screen height it
        // becomes the screen height minus 100, so 2000 on a 1920 screen gives 1820. Values between
        // the screen height minus 100 and the screen height pass unchanged.
        boolean leftOrRight = BwtHomePageSpUtil.getHpWifiLocation(mContext);
        int rightMargin = BwtHomePageSpUtil.getHpWifiY(mContext);
        if (100 > rightMargin) {
            rightMargin = 100;
        } else if (ScreenUtil.getScreenHeight(mContext) < rightMargin) {
            rightMargin = ScreenUtil.getScreenHeight(mContext) - 100;
        }
        getView().showWifiLocation(leftOrRight,rightMargin);
    }

    @Override
    public void checkPayPasswordStatus() {
        // Skipped for users who are not logged in and once the pay password has been confirmed as
        // set.
        if(UserManager.getInstance(mContext).isLogin() && !BwtHomePageSpUtil.getHpSpKeyPayPasswordStatus(mContext)) {
            // A stored time of 0 means the check has never run; otherwise it runs only after at
            // least a week, so a check three days ago causes a skip. The time is saved before the
            // request, so a failed check also waits a week.
            if(0 == BwtHomePageSpUtil.getHpPayPasswordStatusCheckTime(mContext) || System.currentTimeMillis() - BwtHomePageSpUtil.getHpPayPasswordStatusCheckTime(mContext) >= mCheckPayPasswordSetFrequency){
                BwtHomePageSpUtil.setHpPayPasswordStatusCheckTime(mContext, System.currentTimeMillis());
                removeDisposable(mPayPasswordCheckDisposable);
                mPayPasswordCheckDisposable = HomePageApi.checkPayPasswordStatus(UserManager.getInstance(mContext).getUserInfo().getUserId())
                    .subscribe(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse result) throws Exception {
                            // Code 0000 marks the password as set, which disables all later
                            // checks; 0779 prompts the user to set one; any other code shows the
                            // server message as a toast.
                            if(result.getErrcode().equals("0000")){
                                BwtHomePageSpUtil.setHpPayPasswordStatus(mContext,true);
                            }else if("0779".equals(result.getErrcode())) {
                                showSetPayPasswordDialog(result.getErrmsg());
                            }else{
                                ToastUtil.showMessage(mContext, result.getErrmsg());
                            }
                       }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            handleException((ApiException) throwable);
                        }
                    });
                addDisposable(mPayPasswordCheckDisposable);
            }
        }
    }

    /**
     * Mirrors the success path: code 0779 in an exception also leads to the set-password dialog,
     * and any other code becomes a toast of the exception message.
     */
    private void handleException(ApiException e) {
        String code = e.getCode();
        if("0779".equals(code)) {
            showSetPayPasswordDialog(e.getMessage());
        }else{
            ToastUtil.showMessage(mContext, e.getMessage());
        }
    }
    /**
     * The dialog has an empty title and shows the given message; button index 1 opens the
     * pay-password setup page.
     */
    private void showSetPayPasswordDialog(String errorMsg) {
        BwtAlertDialog.Builder dialog = new BwtAlertDialog.Builder(mContext)
                .setTitle("")
                .setMessage(errorMsg)
                .setButtons(mContext.getResources().getStringArray(R.array.hp_setting_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        if (1 == which) {
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/paypasswordset")
                                    .navigation(mContext);
                        }
                    }

                });
        dialog.create().show();
    }

    /**
     * Fetches announcements, stores the list and its change time under the current city id as a
     * string, and then shows the list; errors are only logged.
     */
    private void getNoticeFormService() {
        removeDisposable(mNoticeServerDisposable);
        mNoticeServerDisposable = HomePageApi.getAnnouncement()
                 .subscribe(new BaseApiResultConsumer<BaseResponse<NoticeResult>>() {
                     @Override
                     protected void handleResult(BaseResponse<NoticeResult> result) throws Exception {
                         super.handleResult(result);
                         // The city id is read when the response arrives, so a city change during
                         // the request stores the notices under the new city.
                         BwtHomePageSpUtil.saveNoticeByCity(mContext,String.valueOf(CityManager.getCurrCityId()),result.getResult().getList());
                         BwtHomePageSpUtil.saveNoticeTimeCache(mContext,String.valueOf(CityManager.getCurrCityId()),result.getResult().getAnnChg());
                         getView().showNotice(result.getResult().getList());
                     }
                 }, new Consumer<Throwable>() {
                     @Override
                     public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG,"--> Consumer " + throwable.getMessage());
                     }
                 });

        addDisposable(mNoticeServerDisposable);
    }


    @Override
    public void checkLocationCity() {
        // Detection runs only while no city is selected (id 0); if there is no located city name
        // or no cached city list, the user goes straight to the city list page.
        if(CityManager.getCurrCityId()==0){
            String locationCity = CityManager.getLocationCityName();
            if (!TextUtils.isEmpty(locationCity)) {
                List<SupportCityInfo> cityList = BwtHomePageSpUtil.getCachedCityList(mContext);
                if(null!=cityList&&!cityList.isEmpty()){
                    SupportCityInfo locationcityInfo = null;
                    for(SupportCityInfo city:cityList){
                        // A cached city matches when its name equals the located name, or when the
                        // located name ends in 市 and equals the cached name plus 市, so "X市"
                        // matches a cached "X". Because the loop does not break, the last match
                        // wins.
                        if (!TextUtils.isEmpty(locationCity) && (locationCity.equals(city.getCityName())
                                || (locationCity.endsWith("市") && locationCity.equals(city.getCityName()+"市")))){
                            locationcityInfo = city;
                        }
                    }
                    remindInstallCustomApp(locationCity,locationcityInfo);
                }else{
                    toCityListPage();
                }
            }else{
                toCityListPage();
            }
        }
    }

    @Override
    public void setTopModuleViewHeight(int height) {
        // A height of zero is ignored, which keeps the 240 default or the last measured height.
        if(height!=0){
            mTopModuleViewHeight = height;
        }
    }

    private void remindInstallCustomApp(String locationCity, SupportCityInfo locationCityInfo) {
        // There are four outcomes. With no match, the city list opens if no city is chosen yet. A
        // match with isShow false promotes its custom app when the description JSON parses. A
        // shown city with beta status 0 goes to the city list, and any other shown city offers a
        // switch.
        if(locationCityInfo == null){
            //没有定位到定制城市
            if(CityManager.getCurrCityId()==0){
                toCityListPage();
            }
        }else if(!locationCityInfo.isShow()){
            String descStr = locationCityInfo.getCityDesc();
            final SupportCityDesc descInfo = SupportCityDesc.parseJson(descStr);
            if(descInfo!=null){
                showInstallCustomAppDialog(descInfo);
            }else{
                toCityListPage();
            }

        }else if(locationCityInfo.getBetaStatus() == 0){
            //没有定位到beta城市
            toCityListPage();
        }else {
            showSwitchCityDialog(locationCityInfo);
        }
    }


    private void showInstallCustomAppDialog(final SupportCityDesc descInfo) {
        final String packageName = descInfo.getAndroidBundelID();
        // The install state is read once, when the dialog is built, and decides both the button
        // labels and what button 1 does.
        final boolean isAppInstalled = CommonUtil.isAppInstalled(mContext,packageName);
        BwtAlertDialog.Builder dialog =  new BwtAlertDialog.Builder(mContext)
                .setButtons(isAppInstalled?mContext.getResources().getStringArray(R.array.startup_open_custom_app_dialog_buttons)
                        :mContext.getResources().getStringArray(R.array.startup_install_custom_app_dialog_buttons), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 1){
                            if(isAppInstalled){
                                PackageManager packageManager = mContext.getPackageManager();
                                // getLaunchIntentForPackage returns null when the package has no
                                // launchable activity, and in that case nothing happens.
                                Intent appIntent = packageManager.getLaunchIntentForPackage(descInfo.getAndroidBundelID());
                                if(appIntent != null){
                                    mContext.startActivity(appIntent);
                                }
                            }else{
                                CommonUtil.launchBrowser(mContext,descInfo.getAndroidUrl());
                            }
                        }else{
                            // Declining opens the city list only when no city has been chosen yet.
                            if(CityManager.getCurrCityId()==0){
                                toCityListPage();
                            }
                        }
                    }
                }).setMessage(descInfo.getAppDesc());

                dialog.create().show();
    }

    private void showSwitchCityDialog(final SupportCityInfo locationCityInfo) {
        String currTime = TimeUtil.getCurrDate("yyyy-MM-dd");
        // The date is recorded before the dialog is shown, whatever the user then chooses.
        SharePreference.getInstance().setLastShowSwitchCityDialogTime(currTime);

        String str = "系统检测到您当前所在城市为“" + locationCityInfo.getCityName() + "”,\n是否前往？";

        SpannableString spanStr = new SpannableString(str);
        // The span starts at index 13, the opening quote after the 13-character prefix, and covers
        // the name plus both quotes; for a 2-character name it colours indexes 13 to 16.
        spanStr.setSpan(new ForegroundColorSpan(0xff489EFF), 13, 13 + locationCityInfo.getCityName().length() + 2, 0);
        BwtAlertDialog.Builder dialog = new BwtAlertDialog.Builder(mContext)
                .setMessage(spanStr)
                .setButtons(new CharSequence[]{ "取消", "前往" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming sets the city in CityManager and HttpReqManager before
                        // posting CityChangedEvent with the route URL, so the new city is already
                        // stored when the event goes out.
                        if(which == 1){
                            //切换城市
                            CityManager.setCurrentCity(locationCityInfo.getCityId(),locationCityInfo.getCityName());
                            HttpReqManager.getInstance().setCityId(locationCityInfo.getCityId()+"");
                            org.greenrobot.eventbus.EventBus.getDefault().post(new CityChangedEvent(locationCityInfo.getCityId(),locationCityInfo.getCityName(),locationCityInfo.getRouteUrl()));
                        }else{
                            if(CityManager.getCurrCityId()==0){
                               toCityListPage();
                            }
                        }
                    }
                });

                dialog.create().show();
    }

    private void toCityListPage() {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").navigation(mContext);
    }


}
