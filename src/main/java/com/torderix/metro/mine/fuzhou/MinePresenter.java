/*
 * Drives the personal page. It takes the page's module list from CommBizManager, sorts it, and
 * splits it into header account modules (template "0"), a green-travel entry and menu rows, then
 * pushes each part to the view. A cached list is shown at once; a network refresh only starts a
 * fetch, and the result is shown when a matching ModuleParamsEvent arrives. Account figures are
 * shown first from stored user info, then, on network refresh, fetched from the wallet API after
 * one second, saved and shown again, while the coupon count has its own request. The constructor
 * registers with EventBus and detachView unregisters, and login, logout, token and user-info
 * events all redraw the user header through getUserStatus.
 */
package com.torderix.metro.mine.fuzhou;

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
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的页面Presenter，支持展示账户金额、里程、优惠券数目
 */
public class MinePresenter extends MineContract.Presenter {

    /**
     * Used both to request this page's modules and to filter ModuleParamsEvent, so the two must
     * stay equal.
     */
    private static final String PAGE_URL = "BWTMinePage";
    private Context mContext;

    /**
     * The sorted list last shown. It is null until showPageModule first runs, and onResume,
     * clickMenuItem and the unread-count handler check it.
     */
    private List<ModuleInfo> mModuleList;
    /**
     * Holds modules with template "0" for the header. showPageModule replaces it with a new list
     * on every call.
     */
    private List<ModuleInfo> mAccountModuleList = new ArrayList<>();
    /**
     * Its size decides whether mileage is shown, and clickGreenTravel navigates to its first
     * entry.
     */
    private List<ModuleInfo> mGreenTravelList = new ArrayList<>();

    /**
     * Stays true until a resume happens while logged in. Until then onResume loads nothing, and
     * once cleared it is never set back.
     */
    private boolean mFirstResume = true;

    /**
     * Created on the first empty load and reused on later empty loads.
     */
    private IMenuView mDefaultSettingMenu;

    /**
     * Each stored request is passed to removeDisposable before a replacement starts.
     */
    private Disposable mWalletIndexDisposable;
    private Disposable mCouponDisposable;

    /**
     * Registers with EventBus here, so detachView must run to end event delivery.
     */
    public MinePresenter(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // Unregistering first stops the event handlers, which use mContext, before mContext is set
        // to null.
        EventBus.getDefault().unregister(this);
        super.detachView();
        mContext = null;
    }

    /**
     * For example, the first resume while logged out loads nothing. A later resume after login
     * clears the flag and fetches from the network, because mModuleList is still null. After that,
     * each resume uses the cache if a list exists, whatever the login state.
     */
    @Override
    public void onResume() {
        getView().setRefreshing(false);
        if (mFirstResume && UserManager.getInstance(mContext).isLogin()) {
            mFirstResume = false;
        }
        if (!mFirstResume) {
            if (mModuleList == null || mModuleList.isEmpty()) {
                // 没有模板数据时重新请求模板数据
                getPageModule(true);
            } else {
                // 已有数据模式下，使用缓存，重新布局菜单列表
                getPageModule(false);
            }
        }
    }

    @Override
    public void getUserStatus() {
        UserManager um = UserManager.getInstance(mContext);
        // 获取用户信息是否登陆
        BwtUserInfo userInfo = um.getUserInfo();
        // The logged-in branch fills the avatar, masked mobile and status. The else branch shows
        // the default avatar and hides login-only parts.
        if (um.isLogin()) {
            getView().showUserLogoffLayout(View.GONE);
            getView().showUserLoginLayout(View.VISIBLE);
            // 获取到里程显示
            if (mGreenTravelList != null && mGreenTravelList.size() > 0) {
                getView().showGreenTravel(View.VISIBLE);
                // Mileage is the sum of the two stored distances, formatted by
                // CommonUtil.getStepAll.
                String meter = CommonUtil.getStepAll(userInfo.getSubwayMeter() + userInfo.getSumDistanceHistory());
                getView().showGreenTravelInfo(meter);
            } else {
                getView().showGreenTravel(View.GONE);
            }
            // 用户头像
            String userAvatarUrl = userInfo.getImagePath();
            // Paths starting with "http" are used as they are. Other non-empty paths get a fixed
            // image host prefix.
            if (!TextUtils.isEmpty(userAvatarUrl)) {
                getView().displayUserAvatar(userAvatarUrl.startsWith("http") ? userAvatarUrl : "http://images.example/" + userAvatarUrl);
            } else {
                getView().displayUserAvatar("res://" + mContext.getPackageName() + "/" + MineConstants.getDefaultAvatar());
            }
            // 获取用户信息是否实名制
            getView().displayUserMobile(StringUtil.hideMobileWithStar(userInfo.getMobile()));
            // Later checks overwrite earlier ones. The registration flag sets the base text, then
            // the auth flag and then the check flag can replace it. For example, reg=false,
            // auth=true, chk=false ends on "已认证".
            if (userInfo.isRealNameReg()) {
                getView().displayUserStatus("已登记未认证");
            } else {
                getView().displayUserStatus("未认证");
            }
            if (userInfo.isRealNameAuth()) {
                getView().displayUserStatus("已认证");
            }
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

    @Override
    public void getPageModule(boolean isHttpRefresh) {
        // 请求接口
        if (isHttpRefresh) {
            // This three-argument form only starts a fetch. The list is shown later by
            // onEventGetModule, not here.
            CommBizManager.getInstance().getModuleInfoByPageName(mContext, PAGE_URL, 0L);
        } else {
            // The two-argument form returns the cached result right away. It is shown with
            // isHttpRefresh false, so account figures are read only from stored user info.
            ModuleResult result = CommBizManager.getInstance().getModuleInfoByPageName(mContext, PAGE_URL);
            List<ModuleInfo> moduleInfo = result.getModuleInfos();
            showPageModule(moduleInfo, isHttpRefresh);
        }
    }

    @Override
    public void clickLogin() {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
    }

    @Override
    public void clickUserInfo() {
        if (UserManager.getInstance(mContext).isLogin()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/user/center").navigation(mContext);
        } else {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
        }
    }

    @Override
    public void clickGreenTravel() {
        // Only the first green-travel module is used, and nothing happens if none was found.
        if (mGreenTravelList.size() != 0) {
            ModuleInfo mModuleInfo = mGreenTravelList.get(0);
            if (mModuleInfo != null) {
                RouterUtil.navigateByModuleInfo(mContext, mModuleInfo);
            }
        }
    }

    @Override
    public void clickMenuItem(IMenuView data) {
        // The setting URL is checked first so the default setting menu still works. That menu has
        // no entry in mModuleList, which is empty whenever it is shown.
        if ("msx://m.torderix.com/mine/setting".equals(data.getModuleUrl())) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/mine/setting").navigation(mContext);
        } else if (mModuleList != null && !mModuleList.isEmpty()) {
            String moduleCode = data.getModuleCode();
            for (ModuleInfo moduleInfo : mModuleList) {
                // The first module with the same code is used. One code sends a logged-out user to
                // the login page instead of the module target.
                if (moduleCode.equals(moduleInfo.getModule_code())) {
                    if (moduleCode.equals("30000000620") && !UserManager.getInstance(mContext).isLogin()) {
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
                        return;
                    }
                    RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                    return;
                }
            }
        }
    }

    @Override
    public void clickMoney() {
        // Searches only the header modules and navigates to the first match. If no module matches,
        // nothing happens. clickMeter and clickTicker follow the same pattern with their own
        // codes.
        for (ModuleInfo moduleInfo : mAccountModuleList) {
            if ("30000000000".equals(moduleInfo.getModule_code())) {
                RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                break;
            }
        }
    }

    @Override
    public void clickMeter() {
        for (ModuleInfo moduleInfo : mAccountModuleList) {
            if ("30000000001".equals(moduleInfo.getModule_code())) {
                RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                break;
            }
        }
    }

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
     * 展示个人中心中的动态模板数据
     *
     * @param moduleInfoList
     */
    private void showPageModule(List<ModuleInfo> moduleInfoList, boolean isHttpRefresh) {
        Log.i("AccountInterFace", "显示菜单页面");
        boolean hasBalanceModule = false;
        boolean hasBtnModule = false;

        // Collections.sort reorders the list passed in, in place, and that same list is then kept
        // as mModuleList.
        ModuleComparator comparator = new ModuleComparator();
        if (moduleInfoList != null) {
            Collections.sort(moduleInfoList, comparator);
        }

        mModuleList = moduleInfoList;

        List<IMenuView> menus = new ArrayList<>();

        // The lists are replaced rather than cleared, so each call starts from empty.
        mAccountModuleList = new ArrayList<>();
        mGreenTravelList = new ArrayList<>();
        if (moduleInfoList != null && !moduleInfoList.isEmpty()) {
            for (ModuleInfo moduleInfo : moduleInfoList) {
                // The template check runs before the code checks. A template-"0" module with the
                // green-travel code goes to the header list, not the green-travel list.
                // hasBalanceModule and hasBtnModule are set only from modules that become menu
                // rows.
                if ("0".equals(moduleInfo.getModule_template())) {
                    mAccountModuleList.add(moduleInfo);
                } else if ("30000000009".equals(moduleInfo.getModule_code())) {
                    mGreenTravelList.add(moduleInfo);
                } else {
                    if ("30000000000".equals(moduleInfo.getModule_code())) {
                        hasBalanceModule = true;
                    }
                    if ("30000000022".equals(moduleInfo.getModule_code())) {
                        hasBtnModule = true;
                    }
                    menus.add(convertDataSource(moduleInfo));
                }
            }
        } else {
            // 如果没有模板数据, 默认显示设置菜单
            if (mDefaultSettingMenu == null) {
                // A fixed setting entry with template "5", whose URL clickMenuItem handles
                // directly.
                mDefaultSettingMenu = new IMenuView() {
                    @Override
                    public String getIconUrl() {
                        return "http://images.example/image/quanguo/10101/shezhi.png";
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
            menus.add(mDefaultSettingMenu);
        }

        // The menu is shown before any account data, which may arrive later from network requests.
        getView().showMenu(menus);
        getView().setRefreshing(false);

        // Logged out: the header is hidden and the menu-row texts are cleared.
        if (!UserManager.getInstance(mContext).isLogin()) {
            getView().showAccountLayout(false);
            getView().showAccountModuleListDatas("", "");
            getView().showTicketModuleListDatas("");
        } else {
            // The header is filled only if template-"0" modules exist.
            if (mAccountModuleList.size() > 0) {
                showHeadAccountInfo(isHttpRefresh);
            }
            // Menu-row money and meter texts are filled only when the menu contains the code
            // matched as balance. Otherwise they are cleared.
            if (hasBalanceModule) {
                showModuleListViewAccountData(isHttpRefresh);
            } else {
                getView().showAccountModuleListDatas("", "");
            }
            // The coupon count is requested only when a menu row carries the coupon code.
            // Otherwise its text is cleared.
            if (hasBtnModule) {
                getCouponNum();
            } else {
                getView().showTicketModuleListDatas("");
            }
        }
    }

    /**
     * Shows stored values at once. With a network refresh, the wallet request then updates them.
     */
    private void showModuleListViewAccountData(boolean isHttp) {
        showAccountInfoByLocation();
        if (isHttp) {
            showAccountInfoByService();
        }
    }

    /**
     * All three header items are hidden first, and showAccountInfoByLocation shows again only
     * those whose module is present.
     */
    private void showHeadAccountInfo(boolean isHttpRefresh) {
        getView().showAccountLayout(true);
        getView().dissmissMoney();
        getView().dissmissMeter();
        getView().dissmissCoupon();
        showAccountInfoByLocation();
        if (isHttpRefresh) {
            showAccountInfoByService();
        }
    }

    /**
     * 通过网络或服务显示我的中的用户信息
     */
    private void showAccountInfoByService() {
        removeDisposable(mWalletIndexDisposable);
        // Waits one second, then calls the account API. On success the balances are saved to user
        // info and the page is redrawn from that stored info, the same path as the local display.
        mWalletIndexDisposable = Observable.timer(1, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<AccountResult>>>() {
                    @Override
                    public ObservableSource<BaseResponse<AccountResult>> apply(Long aLong) throws Exception {
                        return MineApi.getAccountInfo();
                    }
                })
                .subscribe(new BaseApiResultConsumer<BaseResponse<AccountResult>>() {
                               @Override
                               protected void handleResult(BaseResponse<AccountResult> accountResultBaseResponse) throws Exception {
                                   super.handleResult(accountResultBaseResponse);
                                   List<AccountResult.Accounts> accountEntityList = accountResultBaseResponse.getResult().getAccounts();
                                   updateUserInfo(accountEntityList);
                                   showAccountInfoByLocation();
                               }
                           },
                        new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                            @Override
                            protected void handleError(Throwable throwable, boolean handleSucess) throws Exception {
                                super.handleError(throwable, handleSucess);
                                getUserStatus();
                                MinePresenter.this.getView().showAccountLayout(false);
                            }
                        });
        addDisposable(mWalletIndexDisposable);
    }

    /**
     * 通过数据库信息展示我的中的余额
     */
    private void showAccountInfoByLocation() {
        // Reads whatever user info is stored now, so it shows values saved by updateUserInfo or
        // getCouponNum.
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        if (mGreenTravelList.size() > 0) {
            String meter = CommonUtil.getStepAll(userInfo.getSubwayMeter() + userInfo.getSumDistanceHistory());
            getView().showGreenTravelInfo(meter);
        }
        for (ModuleInfo moduleInfo : mAccountModuleList) {
            // A coupon module in the header shows the stored count, then starts a fresh count
            // request each time this method runs.
            if ("30000000022".equals(moduleInfo.getModule_code())) {
                getView().displayCoupon();
                getView().showCouponNum(userInfo.getCouponNum() + "", moduleInfo.getModule_name());
                // 优惠券个数
                getCouponNum();
            } else if ("30000000000".equals(moduleInfo.getModule_code())) {
                getView().displayMoney();
                // The stored money is divided by 100 for display. For example, 1250 shows "12.5",
                // and 0 shows "0.00" rather than "0.0".
                getView().showMoneyBalance(0 == userInfo.getUserMoney() ? "0.00" : userInfo.getUserMoney() / 100f + "", moduleInfo.getModule_name());
            } else if ("30000000001".equals(moduleInfo.getModule_code())) {
                getView().displayMeter();
                getView().showMeterBalance(userInfo.getUserMeter() + "", moduleInfo.getModule_name());
            }
        }
        // The menu rows get the same money and meter texts as the header.
        getView().showAccountModuleListDatas(0 == userInfo.getUserMoney() ? "0.00" : userInfo.getUserMoney() / 100f + "", userInfo.getUserMeter() + "");
    }

    private void updateUserInfo(List<AccountResult.Accounts> accountEntityList) {
        // A null or empty list leaves the stored accounts and user info unchanged.
        if (accountEntityList != null && !accountEntityList.isEmpty()) {
            MineSpUtil.saveAccounts(mContext, accountEntityList);
            int meter = 0;
            int money = 0;
            for (AccountResult.Accounts account : accountEntityList) {
                // Type 1 sets meter and type 2 sets money. If a type appears more than once the
                // last one wins, and a missing type is saved as 0.
                if (account.getAccountType() == 1) {
                    meter = account.getBalance();
                    // The pay style is saved from the default account of either type.
                    if (account.isDefaultAccount()) {
                        MineSpUtil.savePayStyle(mContext, 1);
                    }
                }
                if (account.getAccountType() == 2) {
                    money = account.getBalance();
                    if (account.isDefaultAccount()) {
                        MineSpUtil.savePayStyle(mContext, 2);
                    }
                }
            }
            BwtUserInfo bwtUserInfo = UserManager.getInstance(mContext).getUserInfo();
            bwtUserInfo.setUserMeter(meter);
            bwtUserInfo.setUserMoney(money);
            // Saved so that showAccountInfoByLocation, which reads back through UserManager, sees
            // the new balances.
            UserManager.getInstance(mContext).updateOrSaveUserInfo(bwtUserInfo);

            // The intelligent-fee flag overrides any default-account pay style, because it is
            // checked after the loop.
            if (UserManager.getInstance(mContext).getUserInfo().isIntelligentFee()) {
                MineSpUtil.savePayStyle(mContext, 0);
            }
        }
    }

    /**
     * 查询优惠券数量
     */
    public void getCouponNum() {
        // Any earlier coupon request is passed to removeDisposable before a new one starts.
        removeDisposable(mCouponDisposable);
        mCouponDisposable = MineApi.queryCouponNum()
                .subscribe(new BaseApiResultConsumer<BaseResponse<Integer>>() {
                    @Override
                    protected void handleResult(BaseResponse<Integer> integerBaseResponse) throws Exception {
                        super.handleResult(integerBaseResponse);
                        MinePresenter.this.getView().dismissLoadingDialog();

                        BwtUserInfo bwtUserInfo = UserManager.getInstance(mContext).getUserInfo();
                        bwtUserInfo.setCouponNum(integerBaseResponse.getResult());
                        String amount = "";
                        // A negative count leaves the text empty. For example, 3 gives "3" and -1
                        // gives "".
                        if (integerBaseResponse.getResult() >= 0) {
                            amount += String.valueOf(integerBaseResponse.getResult());
                        }
                        MinePresenter.this.getView().displayCoupon();
                        // The header coupon and the menu-row text both get the same count.
                        MinePresenter.this.getView().showCouponNum(amount, "");
                        MinePresenter.this.getView().showTicketModuleListDatas(amount);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only the user status is redrawn, and the coupon texts keep
                        // their last values.
                        getUserStatus();
                    }
                });
        addDisposable(mCouponDisposable);
    }

    //数据类型转换
    private IMenuView convertDataSource(final ModuleInfo moduleInfo) {
        // Each getter reads the ModuleInfo when called. The red dot in particular is worked out
        // again on every bind.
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
                // The dot shows only for one code, and only while logged in with the message
                // read-status flag set.
                return "30000000002".equals(moduleInfo.getModule_code()) && UserManager.getInstance(mContext).isLogin() && SharePreference.getInstance().getMsgReadStatus();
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

    // 响应模板拉取接口通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetModule(ModuleParamsEvent event) {
        // Only successful events for this page with a non-null list are shown. They are passed as
        // a network refresh, so account figures are fetched from the wallet API.
        if (PAGE_URL.equals(event.pageUrl) && event.success && event.moduleResult != null && event.moduleResult.getModuleInfos() != null) {
            showPageModule(event.moduleResult.getModuleInfos(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSucc(LoginSuccEvent event) {
        getUserStatus();
    }

    /**
     * 退出登录事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogout(LogoutEvent event) {
        getUserStatus();
    }

    /**
     * Token 过期
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTokenOverdue(TokenOverdueEvent event) {
        getUserStatus();
    }

    /**
     * 用户信息刷新后从本地重新读取并展示
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefershEvent(UserInfoRefreshEvent event) {
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCityChanged(CityChangedEvent event) {
        // A city change always fetches the module list from the network again.
        getPageModule(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnreadMsgCount(CommBizEvent event) {
        // Only messages with this key are handled, and only once a menu list exists. Invalidating
        // the list rebinds the rows, so isShowRedDot is evaluated again.
        if ("BWTUnreadMsgCount".equals(event.key)) {
            if (mModuleList != null && !mModuleList.isEmpty()) {
                Integer.valueOf(event.content);
                getView().invalidateMenuList();
            }
        }
    }
}
