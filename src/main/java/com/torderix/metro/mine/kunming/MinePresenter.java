/*
 * Drives the user tab: it shows login state, account balances, a coupon count and a menu built
 * from server-configured modules for PAGE_URL. Module lists reach showPageModule from
 * CommBizManager's cached result or from a ModuleParamsEvent that onEventGetModule receives for
 * PAGE_URL. showPageModule deduplicates and sorts them, splits them into account-header modules,
 * the green-travel module and menu items, then starts local and remote balance and coupon
 * displays. Click handlers search the stored lists and navigate through Router or RouterUtil. The
 * constructor registers with EventBus, so detachView must be called to unregister it and drop the
 * context.
 */
package com.torderix.metro.mine.kunming;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.mine.common.MineConstants;
import com.torderix.metro.wallet.api.entity.AccountResult;
import com.torderix.metro.mine.common.api.MineApi;
import com.torderix.metro.mine.common.business.views.IMenuView;
import com.torderix.metro.mine.common.data.MineSpUtil;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.event.TokenOverdueEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tabindicator.util.ModuleComparator;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the last module split in fields so later click handlers and event handlers can act on it
 * without refetching.
 */
public class MinePresenter extends MineContract.Presenter {

    /**
     * 页面地址
     */
    private static final String PAGE_URL = "BWTMinePage";

    /**
     * Set in the constructor and nulled in detachView, so every method that reads it is only valid
     * between those two calls.
     */
    private Context mContext;
    /**
     * 所有模块信息
     */
    private List<ModuleInfo> mModuleList;
    /**
     * Holds modules whose template is "0"; clickMoney, clickMeter and clickTicker search only this
     * list. It starts empty, so clicks before the first load do nothing.
     */
    private List<ModuleInfo> mAccountModuleList = new ArrayList<>();
    /**
     * Holds at most the entries with the green-travel code; clickGreenTravel uses the first one,
     * and its size decides whether the green-travel block is shown.
     */
    private List<ModuleInfo> mGreenTravelList = new ArrayList<>();
    /**
     * Built once on the first empty module load and reused afterwards.
     */
    private IMenuView mDefaultSettingMenu;
    /**
     * Tracks the delayed account request so a repeat call can hand the earlier one to
     * removeDisposable before starting another.
     */
    private Disposable mWalletIndexDisposable;
    private Disposable mCouponDisposable;
    /**
     * Stays true until a resume happens while logged in; after that, every resume reloads modules
     * even if the user later logs out.
     */
    private boolean mFirstResume = true;

    /**
     * Registering here means the presenter receives login, logout, city and module events from
     * construction onward.
     */
    public MinePresenter(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters before the base detach and nulls the context last, so no event handler runs
     * against a detached view.
     */
    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        super.detachView();
        mContext = null;
    }

    /**
     * Before the first logged-in resume nothing is loaded. After it, a cached list leads to a
     * cache-only redraw, and an empty or missing list forces a fresh fetch.
     */
    @Override
    public void onResume() {
        getView().setRefreshing(false);
        if (mFirstResume && UserManager.getInstance(mContext).isLogin()) {
            mFirstResume = false;
        }
        if (!mFirstResume) {
            if (mModuleList != null && !mModuleList.isEmpty()) {
                getPageModule(false);
            } else {
                getPageModule(true);
            }
        }
    }

    /**
     * Rebuilds the header from the cached BwtUserInfo only; it makes no network call, which is why
     * the login, logout, token and refresh events can call it directly.
     */
    @Override
    public void getUserStatus() {
        UserManager userManager = UserManager.getInstance(mContext);
        BwtUserInfo userInfo = userManager.getUserInfo();
        if (userManager.isLogin()) {
            getView().showUserLogoffLayout(View.GONE);
            getView().showUserLoginLayout(View.VISIBLE);
            // The green-travel block depends on the module list, so it stays hidden until
            // showPageModule has found that module.
            if (mGreenTravelList != null && mGreenTravelList.size() > 0) {
                getView().showGreenTravel(View.VISIBLE);
                // Passes the sum of subway meter and history distance as a single value for the
                // step text.
                String stepInfo = CommonUtil.getStepAll
                        (userInfo.getSubwayMeter() + userInfo.getSumDistanceHistory());
                getView().showGreenTravelInfo(stepInfo);
            } else {
                getView().showGreenTravel(View.GONE);
            }
            String url = userInfo.getImagePath();
            if (!TextUtils.isEmpty(url)) {
                getView().displayUserAvatar(url.startsWith("http") ? url : ("http://cdn.example/" + url));
            } else {
                getView().displayUserAvatar("res://" + mContext.getPackageName() + "/" + MineConstants.getDefaultAvatar());
            }
            getView().displayUserMobile(StringUtil.hideMobileWithStar(userInfo.getMobile()));
            // The status checks are written in order and each later one overwrites the text. With
            // reg, auth true and chk false the result is "已认证"; with chk true it is always "已实名".
            if (userInfo.isRealNameReg()) {
                getView().displayUserStatus("已登记未认证");
            } else {
                getView().displayUserStatus("未认证");
            }
            // 认证
            if (userInfo.isRealNameAuth()) {
                getView().displayUserStatus("已认证");
            }
            // 实名
            if (userInfo.isRealNameChk()) {
                getView().displayUserStatus("已实名");
            }
        } else {
            getView().displayUserAvatar("res://" + mContext.getPackageName() + "/" + MineConstants.getDefaultAvatar());
            getView().showUserLogoffLayout(View.VISIBLE);
            getView().showUserLoginLayout(View.GONE);
            getView().showGreenTravel(View.GONE);
        }
    }

    /**
     * 获取页面模块
     *
     * @param refreshNow 是否立即刷新
     */
    @Override
    public void getPageModule(boolean refreshNow) {
        // With refreshNow the returned result is ignored. The page is then rebuilt only when
        // onEventGetModule receives a successful ModuleParamsEvent for PAGE_URL.
        if (refreshNow) {
            CommBizManager.getInstance().getModuleInfoByPageName(mContext, PAGE_URL, 0L);
        } else {
            // The cached path passes refreshNow false, so showPageModule draws balances from local
            // data and skips the delayed server request.
            ModuleResult result = CommBizManager.getInstance().getModuleInfoByPageName(mContext, PAGE_URL);
            List<ModuleInfo> list = result.getModuleInfos();
            showPageModule(list, refreshNow);
        }
    }

    /**
     * 点击登录
     */
    @Override
    public void clickLogin() {
        // Always opens the code-login page, whatever the current login state.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
    }

    /**
     * 点击个人信息
     */
    @Override
    public void clickUserInfo() {
        // A logged-out user tapping the profile area is sent to the same login page as clickLogin.
        if (UserManager.getInstance(mContext).isLogin()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/user/center").navigation(mContext);
        } else {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
        }
    }

    @Override
    public void clickGreenTravel() {
        // 使用模块跳转
        if(mGreenTravelList.size()!=0){
            ModuleInfo mModuleInfo = mGreenTravelList.get(0);
            if(mModuleInfo!=null){
                RouterUtil.navigateByModuleInfo(mContext,mModuleInfo);
            }
        }
    }


    /**
     * 点击菜单项
     */
    @Override
    public void clickMenuItem(IMenuView data) {
        // The settings URL is matched before the module list is checked, so the default settings
        // item still works when no modules were loaded.
        if ("msx://m.torderix.com/mine/setting".equals(data.getModuleUrl())) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/mine/setting").navigation(mContext);
        } else {
            if (mModuleList == null || mModuleList.isEmpty()) {
                return;
            }
            String moduleCode = data.getModuleCode();
            // The first module with a matching code wins; after deduplication in showPageModule
            // there is at most one. An unknown code navigates nowhere.
            for (ModuleInfo moduleInfo : mModuleList) {
                if (moduleCode.equals(moduleInfo.getModule_code())) {
                    // 该模块未登录时先跳转登录
                    if (moduleCode.equals("30000000620")) {
                        if (!UserManager.getInstance(mContext).isLogin()) {
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
                            return;
                        }
                    }
                    RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                    return;
                }
            }
        }
    }

    /**
     * 金额管理
     */
    @Override
    public void clickMoney() {
        // Stops at the first match. If the account header held no module with this code, the click
        // is ignored.
        for (ModuleInfo moduleInfo : mAccountModuleList) {
            if ("30000000000".equals(moduleInfo.getModule_code())) {
                RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                break;
            }
        }
    }

    /**
     * 计时卡管理
     */
    @Override
    public void clickMeter() {
        for (ModuleInfo moduleInfo : mAccountModuleList) {
            if ("30000000001".equals(moduleInfo.getModule_code())) {
                RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                break;
            }
        }
    }

    /**
     * 优惠券管理
     */
    @Override
    public void clickTicker() {
        for (ModuleInfo moduleInfo : mAccountModuleList) {
            if ("30000000022".equals(moduleInfo.getModule_code())) {
                RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                break;
            }
        }
    }

    /**
     * The refreshNow flag only decides whether a server account request follows the local redraw;
     * module splitting and menu building are the same either way.
     */
    private void showPageModule(List<ModuleInfo> list, boolean refreshNow) {
        Log.i("AccountInterFace", "显示菜单页面");
        boolean hasBalanceModule = false;
        boolean hasTicketModule = false;
        ModuleComparator comparator = new ModuleComparator();
        if (list != null) {
            // Deduplicates by module code with the last entry winning, then refills the same list
            // in place, so the caller's list is changed. For example, [A(code1), B(code2),
            // C(code1)] becomes C and B, then sorted by ModuleComparator.
            Map<String, ModuleInfo> tmpMap = new HashMap<>();
            for (ModuleInfo m : list) {
                tmpMap.put(m.getModule_code(), m);
            }
            list.clear();
            for (Map.Entry<String, ModuleInfo> entry : tmpMap.entrySet()) {
                list.add(entry.getValue());
            }
            Collections.sort(list, comparator);
        }
        // Stored after deduplication; it is null or empty when no modules came back, which
        // clickMenuItem and onEventUnreadMsgCount check for.
        mModuleList = list;
        List<IMenuView> dataList = new ArrayList<>();
        // New list objects replace the old ones instead of being cleared, so modules from an
        // earlier load never linger.
        mAccountModuleList = new ArrayList<>();
        mGreenTravelList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (ModuleInfo moduleInfo : list) {
                // The template test comes first, so a template "0" module goes to the header even
                // if its code matches a menu code. Only codes that reach the menu branch set
                // hasBalanceModule or hasTicketModule.
                if ("0".equals(moduleInfo.getModule_template())) {
                    mAccountModuleList.add(moduleInfo);
                } else if ("30000000009".equals(moduleInfo.getModule_code())) {
                    mGreenTravelList.add(moduleInfo);
                } else {
                    if ("30000000000".equals(moduleInfo.getModule_code())) {
                        hasBalanceModule = true;
                    }
                    if ("30000000022".equals(moduleInfo.getModule_code())) {
                        hasTicketModule = true;
                    }

                    dataList.add(convertDataSource(moduleInfo));
                }
            }
        } else {
            // With no modules the menu still shows a single settings entry, which clickMenuItem
            // handles by its URL.
            if (mDefaultSettingMenu == null) {
                mDefaultSettingMenu = new IMenuView() {

                    @Override
                    public String getIconUrl() {
                        return "http://cdn.example/image/quanguo/10101/shezhi.png";
                    }

                    @Override
                    public String getTitle() {
                        return "设置";
                    }

                    @Override
                    public boolean isShowRedDot() {
                        return false;
                    }

                    @Override
                    public String getModuleUrl() {
                        return "msx://m.torderix.com/mine/setting";
                    }

                    @Override
                    public String getModuleCode() {
                        return "30000000006";
                    }

                    @Override
                    public String getModuleTemplate() {
                        return "5";
                    }
                };
            }
            dataList.add(mDefaultSettingMenu);
        }

        getView().showMenu(dataList);
        getView().setRefreshing(false);

        // Account and coupon views are only filled for a logged-in user; otherwise the whole
        // account layout is hidden.
        if (!UserManager.getInstance(mContext).isLogin()) {
            // 隐藏帐户信息
            getView().showAccountLayout(false);
        } else {
            if (mAccountModuleList.size() > 0) {
                showHeadAccountInfo(refreshNow);
            }
            if (hasBalanceModule) {
                showModuleListViewAccountData(refreshNow);
            } else {
                // Empty strings clear the balance texts in the menu list when no menu item carries
                // the balance code.
                getView().showAccountModuleListDatas("", "");
            }
            if (hasTicketModule) {
                getCouponNum();
            } else {
                getView().showTicketModuleListDatas("");
            }
        }
    }

    /**
     * Draws balances from the cached user info at once, and only on a refresh also asks the server
     * for fresh figures.
     */
    private void showModuleListViewAccountData(boolean refreshNow) {
        showAccountInfoByLocation();
        if (refreshNow) {
            showAccountInfoByService();
        }
    }

    /**
     * 显示当前余额点等相关信息
     */
    private void showHeadAccountInfo(final boolean refreshNow) {
        // Makes the header visible and hides all three blocks first; showAccountInfoByLocation
        // then shows only those whose module is present.
        getView().showAccountLayout(true);
        getView().dissmissMoney();
        getView().dissmissMeter();
        getView().dissmissCoupon();

        // 显示当前余额点等相关信息
        showAccountInfoByLocation();
        if (refreshNow) {
            showAccountInfoByService();
        }

    }

    private void showAccountInfoByService() {
        // 更新余额点等相关信息
        removeDisposable(mWalletIndexDisposable);
        // Waits one second through Observable.timer, then calls MineApi.getAccountInfo once.
        mWalletIndexDisposable = Observable.timer(1, TimeUnit.SECONDS).flatMap(new Function<Long, ObservableSource<BaseResponse<AccountResult>>>() {
            @Override
            public ObservableSource<BaseResponse<AccountResult>> apply(Long aLong) throws Exception {
                return MineApi.getAccountInfo();
            }
        })
                .subscribe(new BaseApiResultConsumer<BaseResponse<AccountResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<AccountResult> result) throws Exception {
                        super.handleResult(result);

                        List<AccountResult.Accounts> list = result.getResult().getAccounts();
                        // Saves the new balances into the cached user info first, so the redraw
                        // that follows reads the server figures.
                        updateUserInfo(list);
                        showAccountInfoByLocation();
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        // On failure it redraws the login state and hides the account area rather
                        // than keeping stale balances.
                        getUserStatus();
                        getView().showAccountLayout(false);
                    }
                });
        addDisposable(mWalletIndexDisposable);
    }

    /**
     * Reads only the locally cached BwtUserInfo, so it can be called right away and again after
     * the server answer without any extra request.
     */
    private void showAccountInfoByLocation() {
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        // 绿色出行大小
        if (mGreenTravelList.size() > 0) {
            String stepInfo = CommonUtil.getStepAll
                    (userInfo.getSubwayMeter() + userInfo.getSumDistanceHistory());
            getView().showGreenTravelInfo(stepInfo);

        }
        for (ModuleInfo info : mAccountModuleList) {
            if ("30000000022".equals(info.getModule_code())) {
                //显示优惠券相关信息
                getView().displayCoupon();
                // Shows the cached count at once, then getCouponNum overwrites it when the server
                // answers.
                getView().showCouponNum("" + userInfo.getCouponNum(), info.getModule_name());
                getCouponNum();
            } else if ("30000000000".equals(info.getModule_code())) {
                //显示余额点相关信息
                getView().displayMoney();
                // Money is stored in cents and shown as a float in units. For example, 1250
                // becomes "12.5" and 0 becomes "0.00"; the meter value is shown as a raw integer.
                getView().showMoneyBalance(0 == userInfo.getUserMoney() ?
                        "0.00" : ("" + userInfo.getUserMoney() / 100f), info.getModule_name());
            } else if ("30000000001".equals(info.getModule_code())) {
                //显示计时卡相关信息
                getView().displayMeter();
                getView().showMeterBalance("" + userInfo.getUserMeter(), info.getModule_name());
            }
        }
        // The menu list texts are set even when the header holds no account module.
        getView().showAccountModuleListDatas(0 == userInfo.getUserMoney() ?
                "0.00" : ("" + userInfo.getUserMoney() / 100f), "" + userInfo.getUserMeter());
    }

    private void updateUserInfo(List<AccountResult.Accounts> list) {
        // An empty or null list returns before anything is saved, so the cached balances and pay
        // style stay as they were.
        if (list == null || list.isEmpty()) {
            return;
        }
        int userMeter = 0;
        int userMoney = 0;
        MineSpUtil.saveAccounts(mContext, list);

        // For each account type the last matching entry wins. A type that is absent leaves its
        // balance at 0, and a default account of type 1 or 2 sets the pay style to that type.
        for (AccountResult.Accounts entity : list) {
            if (entity.getAccountType() == 1) {
                userMeter = entity.getBalance();
                if (entity.isDefaultAccount()) {
                    MineSpUtil.savePayStyle(mContext, 1);
                }
            }
            if (entity.getAccountType() == 2) {
                userMoney = entity.getBalance();
                if (entity.isDefaultAccount()) {
                    MineSpUtil.savePayStyle(mContext, 2);
                }
            }
        }
        BwtUserInfo bwtUserInfo = UserManager.getInstance(mContext).getUserInfo();
        bwtUserInfo.setUserMeter(userMeter);
        bwtUserInfo.setUserMoney(userMoney);
        UserManager.getInstance(mContext).updateOrSaveUserInfo(bwtUserInfo);
        // Checked after the loop, so intelligent fee always overrides any default-account pay
        // style with 0.
        if (UserManager.getInstance(mContext).getUserInfo().isIntelligentFee()) {
            MineSpUtil.savePayStyle(mContext, 0);
        }
    }

    /**
     * Public so other code can request a fresh count; each call hands the earlier pending query to
     * removeDisposable first.
     */
    public void getCouponNum() {
        removeDisposable(mCouponDisposable);
        mCouponDisposable = MineApi.queryCouponNum()
                .subscribe(new BaseApiResultConsumer<BaseResponse<Integer>>() {
                               @Override
                               protected void handleResult(BaseResponse<Integer> result) throws Exception {
                                   super.handleResult(result);
                                   getView().dismissLoadingDialog();
                                   BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
                                   // The count is stored on the cached user info, so later local
                                   // redraws show it. A negative result becomes an empty label;
                                   // for example, 3 gives "3" and -1 gives "".
                                   userInfo.setCouponNum(result.getResult());
                                   String mTicket = "";
                                   if (result.getResult() >= 0) {
                                       mTicket = "" + String.valueOf(result.getResult());
                                   }
                                   getView().displayCoupon();
                                   getView().showCouponNum(mTicket, "");
                                   getView().showTicketModuleListDatas(mTicket);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure only the login-state header is redrawn; the coupon
                                // texts keep their previous values.
                                getUserStatus();
                            }
                        }
                );
        addDisposable(mCouponDisposable);
    }

    /**
     * Each getter reads the wrapped ModuleInfo on every call, so after invalidateMenuList the view
     * sees current values, including the red-dot state.
     */
    private IMenuView convertDataSource(final ModuleInfo moduleInfo) {
        return new IMenuView() {

            @Override
            public String getIconUrl() {
                return moduleInfo.getModule_icon();
            }

            @Override
            public String getTitle() {
                return moduleInfo.getModule_name();
            }

            @Override
            public boolean isShowRedDot() {
                // The && binds before ?:, so the stored read status is returned only for this
                // module code while logged in; in every other case the result is false.
                return "30000000002".equals(moduleInfo.getModule_code()) && UserManager.getInstance(mContext).isLogin() ? SharePreference.getInstance().getMsgReadStatus() : false;
            }

            @Override
            public String getModuleUrl() {
                return moduleInfo.getModule_url();
            }

            @Override
            public String getModuleCode() {
                return moduleInfo.getModule_code();
            }

            @Override
            public String getModuleTemplate() {
                return moduleInfo.getModule_template();
            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetModule(ModuleParamsEvent event) {
        if (PAGE_URL.equals(event.pageUrl)) {
            // Failed or empty results are ignored and the previous menu stays on screen.
            if (!event.success) {
                return;
            }
            if (event.moduleResult == null || event.moduleResult.getModuleInfos() == null) {
                return;
            }
            // Always passes refreshNow true, so module results from this event also trigger the
            // delayed server balance request.
            showPageModule(event.moduleResult.getModuleInfos(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSucc(LoginSuccEvent event) {
        // Login-related events only redraw the header; they do not reload modules.
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogout(LogoutEvent event) {
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTokenOverdue(TokenOverdueEvent event) {
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefershEvent(UserInfoRefreshEvent event) {
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCityChanged(CityChangedEvent event) {
        // A city change always forces a fresh fetch, because modules can differ per city. The post
        // that replaces this tab still reaches it once after detachView; that call is skipped.
        if (getView() != null) {
            getPageModule(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnreadMsgCount(CommBizEvent event) {
        // Ignores other keys, and ignores this one while no modules are loaded, since no menu is
        // shown then.
        if ("BWTUnreadMsgCount".equals(event.key)) {
            if (mModuleList == null || mModuleList.isEmpty()) {
                return;
            }
            // Integer.valueOf throws NumberFormatException for content that is not a decimal
            // integer, so such an event stops before the menu is redrawn.
            Integer.valueOf(event.content);
            // Redraws the menu so convertDataSource's isShowRedDot reads the stored read status
            // again.
            getView().invalidateMenuList();
        }
    }
}
