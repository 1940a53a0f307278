/*
 * Drives the mine page: it fills the user header from the user info held by UserManager and builds
 * the menu from the page modules that CommBizManager returns for PAGE_URL. The constructor
 * registers on EventBus and detachView unregisters, so the two must be paired. Between those
 * calls, login, logout, token, user-info, city and message events redraw parts of the page on the
 * main thread. Menu data arrives either synchronously from the cached module result or later
 * through a ModuleParamsEvent. Both paths end in showPageModule, which stores the list that click
 * handling later searches.
 */
package com.torderix.metro.mine.nanchang;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.mine.common.business.views.IMenuView;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.event.TokenOverdueEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tabindicator.util.ModuleComparator;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NanChangMinePresenter extends NanChangMineContract.Presenter {
    /**
     * Page name used both to request modules and to pick this page's ModuleParamsEvent out of
     * events meant for other pages.
     */
    private static final String PAGE_URL = "BWTMinePage";

    private Context mContext;

    /**
     * Last deduplicated and sorted module list, null before any load. onResume uses its emptiness
     * to choose a forced fetch, and clickMenuItem searches it by module code.
     */
    private List<ModuleInfo> mModuleList;

    /**
     * Fallback entry shown when no modules are available, built lazily and cached so repeated
     * empty loads reuse one instance.
     */
    private IMenuView mDefaultSettingMenu;

    /**
     * The module with this code is kept out of the menu; only its URL is saved in mChuxingUrl for
     * clickUserData.
     */
    private final String MODULE_CODE_CHUXING = "30000000005";

    /**
     * Stays true until a resume happens while logged in, and while it is true onResume loads no
     * modules. Once cleared it is never set back, so later resumes load modules even after logout.
     */
    private boolean mFirstResume = true;
    private String mChuxingUrl = "";

    public NanChangMinePresenter(Context context) {
        mContext = context;

        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering pairs with the registration in the constructor; without it the bus would keep
     * delivering events to a presenter whose view and context are gone.
     */
    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        super.detachView();

        // Dropped after unregistering, so the presenter no longer holds the context once it is
        // detached.
        mContext = null;
    }

    @Override
    public void onResume() {
        getView().setRefreshing(false);
        getUserStatus();

        // Example: a first resume while logged out leaves the flag true and skips module loading;
        // the first resume while logged in clears it and loads.
        if (mFirstResume && UserManager.getInstance(mContext).isLogin()) {
            mFirstResume = false;
        }

        if (!mFirstResume) {
            // A missing or empty list forces a server fetch; otherwise the cached result is
            // rendered immediately.
            if (mModuleList == null || mModuleList.isEmpty()) {
                getPageModule(true);
            } else {
                getPageModule(false);
            }
        }
    }

    @Override
    public void getUserStatus() {
        UserManager userManager = UserManager.getInstance(mContext);
        BwtUserInfo userInfo = userManager.getUserInfo();
        if (userManager.isLogin()) {//登录状态

            // Logged in: hide the logged-out layout, then fill in the avatar, the masked mobile
            // number, the real-name flag and the distance figures.
            getView().showUserLogoffLayout(android.view.View.GONE);

            //设置头像
            String url = userInfo.getImagePath();
            if (!TextUtils.isEmpty(url)) {
                // Paths starting with http are used as they are; relative paths are prefixed with
                // the image host.
                getView().displayUserAvatar(url.startsWith("http") ? url : "http://img.metro-app.example/" + url);
            } else {
                getView().displayUserAvatar("res://"
                        + mContext.getPackageName() + "/" + R.mipmap.mine_ic_default_avatar_nanchang);
            }
            //mobile
            String mobileStar = StringUtil.hideMobileWithStar(userInfo.getMobile());
            getView().displayUserMobile(mobileStar);

            // The status flag ends up true only when isRealNameChk is set; every other branch
            // passes false.
            if (userInfo.isRealNameReg()) {
                getView().displayUserStatus(false);
            } else {
                getView().displayUserStatus(false);
            }
            if (userInfo.isRealNameAuth()) {
                getView().displayUserStatus(false);
            }

            if (userInfo.isRealNameChk()) {
                getView().displayUserStatus(true);
            }

            getView().displayUserStepNum(userInfo.getStepNumber());

            // Distances above 999 are shown in km with one decimal, e.g. 1500 gives 1.5 and
            // "1.5km", and 12345 gives "12.3km". Values from 1 to 999 are shown in metres, and
            // zero or negative values show "0m".
            String distance = "0m";
            if (userInfo.getSumDistanceHistory() > 999) {
                float distanceKM = userInfo.getSumDistanceHistory() / 1000.0F;
                DecimalFormat df = new DecimalFormat("#.0");
                distance = df.format(distanceKM) + "km";

            } else if (userInfo.getSumDistanceHistory() > 0) {
                distance = userInfo.getSumDistanceHistory() + "m";
            }
            getView().displayUserStepTotalNum(distance);

            // Subway mileage uses the same thresholds and format as the walking distance above.
            String subwayMileage = "0m";
            if (userInfo.getSubwayMeter() > 999) {
                float distanceKM = userInfo.getSubwayMeter() / 1000.0F;
                DecimalFormat df = new DecimalFormat("#.0");
                subwayMileage = df.format(distanceKM) + "km";

            } else if (userInfo.getSubwayMeter() > 0) {
                subwayMileage = userInfo.getSubwayMeter() + "m";
            }
            getView().displayUserMetroMileage(subwayMileage);
        } else {//登出状态
            // Logged out: only the logged-out layout is shown, and the other header views are left
            // as they were.
            getView().showUserLogoffLayout(android.view.View.VISIBLE);
        }
    }

    @Override
    public void getPageModule(boolean refreshNow) {
        if (refreshNow) {
            CommBizManager.getInstance().getModuleInfoByPageName(mContext, PAGE_URL, 0L);
        } else {
            ModuleResult moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, PAGE_URL);
            List<ModuleInfo> moduleList = moduleResult.getModuleInfos();
            showPageModule(moduleList);
        }
    }

    /**
     * Logged-out users go to the login route and logged-in users to the user center; clickUserInfo
     * routes the same way.
     */
    @Override
    public void clickLogin() {
        if (!UserManager.getInstance(mContext).isLogin()) {
            Router.getInstance().buildWithUrl("msx://m.metro-app.example/login/code").navigation(mContext);
        } else {
            Router.getInstance().buildWithUrl("msx://m.metro-app.example/user/center").navigation(mContext);
        }
    }

    @Override
    public void clickUserInfo() {
        if (UserManager.getInstance(mContext).isLogin()) {
            Router.getInstance().buildWithUrl("msx://m.metro-app.example/user/center").navigation(mContext);
        } else {
            Router.getInstance().buildWithUrl("msx://m.metro-app.example/login/code").navigation(mContext);
        }
    }

    @Override
    public void clickMenuItem(IMenuView data) {
        // The settings entry is matched by URL before the module-list check, so the default menu,
        // which appears only when the list is empty, still navigates.
        if ("msx://m.metro-app.example/mine/setting".equals(data.getModuleUrl())) {
            Router.getInstance().buildWithUrl("msx://m.metro-app.example/mine/setting").navigation(mContext);
        } else {
            if (mModuleList == null || mModuleList.isEmpty()) return;

            // Finds the first module with the clicked code; nothing happens if none matches.
            String moduleCode = data.getModuleCode();
            for (ModuleInfo item : mModuleList) {
                if (moduleCode.equals(item.getModule_code())) {
                    // this module needs a logged-in user
                    if (moduleCode.equals("30000000620") && (!UserManager.getInstance(mContext).isLogin())) {
                        Router.getInstance().buildWithUrl("msx://m.metro-app.example/login/code").navigation(mContext);
                        return;
                    }
                    // Navigation details come from the stored ModuleInfo rather than from the menu
                    // item.
                    RouterUtil.navigateByModuleInfo(mContext, item);
                    return;
                }
            }
        }
    }

    @Override
    public void clickUserData() {
        // Does nothing until a module list containing MODULE_CODE_CHUXING has been shown.
        if (!StringUtil.isEmpty(mChuxingUrl)) {
            Router.getInstance().buildWithUrl(mChuxingUrl).navigation(mContext);
        }
    }

    @Override
    public void clickRealName() {
        // Only users without a passed real-name check are sent to the real-name route.
        if (UserManager.getInstance(mContext).getUserInfo().isRealNameChk()) {//实名制用户
            return;
        } else {//非实名制用户
            Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext);
        }
    }

    private void showPageModule(List<ModuleInfo> moduleList) {

        // 去重并排序
        ModuleComparator mComparator = new ModuleComparator();
        // The map is keyed by module code, so a later duplicate replaces an earlier one: codes A,
        // B, A keep the second A. HashMap order is arbitrary, which is why the list is sorted
        // afterwards.
        if (moduleList != null) {
            Map<String, ModuleInfo> tempMap = new HashMap<>();
            for (ModuleInfo moduleInfo : moduleList) {
                tempMap.put(moduleInfo.getModule_code(), moduleInfo);
            }

            // The caller's list is cleared and refilled in place, so the list inside the event or
            // the cached result becomes the deduplicated, sorted one.
            moduleList.clear();
            for (Map.Entry<String, ModuleInfo> item : tempMap.entrySet()) {
                moduleList.add(item.getValue());
            }
            Collections.sort(moduleList, mComparator);
        }
        // A null list is stored as null, and onResume and clickMenuItem treat that the same as
        // empty.
        mModuleList = moduleList;

        List<IMenuView> dataList = new ArrayList<>();
        // An empty result still shows one settings entry, so the menu is never empty.
        if (moduleList == null || moduleList.isEmpty()) {
            if (mDefaultSettingMenu == null) {
                mDefaultSettingMenu = new IMenuView() {
                    @Override
                    public String getIconUrl() {
                        return "http://img.metro-app.example/image/quanguo/10101/shezhi.png";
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
                        return "msx://m.metro-app.example/mine/setting";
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
        } else {

            // The menu keeps the sorted order, without the MODULE_CODE_CHUXING module.
            for (ModuleInfo item : moduleList) {
                if (MODULE_CODE_CHUXING.equals(item.getModule_code())) {
                    // mChuxingUrl keeps its previous value when a later list lacks this module.
                    mChuxingUrl = item.getModule_url();
                } else {
                    dataList.add(convertDataSource(item));
                }
            }
        }

        getView().showMenu(dataList);
        getView().setRefreshing(false);
    }

    /**
     * Wraps a module as a menu item whose getters read the module on every call, so each value
     * reflects the module at the moment the view asks.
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
                // The red dot is worked out on each call, so invalidateMenuList re-reads the
                // stored message read status. It appears only for this module code and only while
                // logged in.
                if ("30000000002".equals(moduleInfo.getModule_code())) {//消息
                    if (UserManager.getInstance(mContext).isLogin()) {//登陆状态，显示红点状态
                        return SharePreference.getInstance().getMsgReadStatus();
                    }
                }
                return false;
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
        Logger.d("Mine", "从服务端获取最新的菜单信息结果返回....");
        // A failure or a null result for this page resets the menu to the default settings entry.
        if (PAGE_URL.equals(event.pageUrl) && event.success && event.moduleResult != null && event.moduleResult.getModuleInfos() != null) {
            showPageModule(event.moduleResult.getModuleInfos());
        } else if (PAGE_URL.equals(event.pageUrl)) {
            showPageModule(new ArrayList<ModuleInfo>());
        }
    }

    /**
     * Login, logout, token expiry and user-info refresh all redraw the header from the current
     * UserManager state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSucc(LoginSuccEvent event) {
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
        Logger.d("Mine", "city changed : id = " + event.cityId + ", name = " + event.cityName);
        // A city change always forces a server fetch instead of rendering the cached result.
        getPageModule(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnreadMsgCount(CommBizEvent event) {
        // Only the menu is redrawn here; the count is parsed and logged, and the red dot itself
        // comes from isShowRedDot.
        if ("BWTUnreadMsgCount".equals(event.key) && mModuleList != null && !mModuleList.isEmpty()) {
            int count = Integer.valueOf(event.content);
            Logger.d("Mine", "unread msg count = " + count);
            getView().invalidateMenuList();
        }
    }
}
