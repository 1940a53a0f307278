/*
 * Drives the Dalian variant of the mine page. It shows the logged-in user's avatar, masked mobile
 * number and verification flag, and builds the menu list from module records for the page name
 * PAGE_URL. Module data comes either from CommBizManager's cached result or, after a forced
 * refresh, through a ModuleParamsEvent handled in onEventGetModule; both paths end in
 * showPageModule, which dedupes, sorts and converts the records into IMenuView rows. The presenter
 * is registered on EventBus from construction until detachView. Login, logout, token, user-info,
 * city and unread-count events re-render the header or the menus on the main thread, and
 * mModuleList is shared between rendering and click handling.
 */
package com.torderix.metro.mine.dalian;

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
import com.torderix.router.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All rendering goes through getView() from the parent presenter class.
 */
public class MinePresenterDalian extends MineContractDalian.Presenter {

    /**
     * Page name used both to request modules and to filter ModuleParamsEvent replies meant for
     * this page.
     */
    private static final String PAGE_URL = "BWTMinePage";

    private Context mContext;
    /**
     * Last list passed to showPageModule, already deduped and sorted; it is null before the first
     * load. When it is null or empty, only the default settings row is on screen, and
     * clickMenuItem looks modules up here.
     */
    private List<ModuleInfo> mModuleList;

    /**
     * Settings row used when no modules are available; it is built the first time it is needed and
     * then reused.
     */
    private IMenuView mDefaultSettingMenu;

    /**
     * Stays true until a resume finds the user logged in; while it is true, onResume loads no
     * modules.
     */
    private boolean mFirstResume = true;

    public MinePresenterDalian(Context context) {
        this.mContext = context;
        // Registration starts here, so events can reach the presenter before a view is attached;
        // detachView undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // Unregistering first stops event handlers from calling getView() during or after detach;
        // mContext is cleared last because handlers and navigation use it.
        EventBus.getDefault().unregister(this);
        super.detachView();
        mContext = null;
    }

    @Override
    public void onResume() {
        // Any spinner left over from an earlier pull-to-refresh is stopped on every resume.
        getView().setRefreshing(false);
        // Example: a first resume while logged out keeps the flag true and loads nothing. A later
        // resume after login clears it, and from then on every resume loads modules: a forced
        // refresh when nothing is held yet, otherwise the cached result.
        if (mFirstResume) {
            if (UserManager.getInstance(mContext).isLogin()) {
                mFirstResume = false;
            }
        }
        if (!mFirstResume) {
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
        boolean isLogin = userManager.isLogin();
        if (isLogin) {
            String avatar = userInfo.getImagePath();
            if (!TextUtils.isEmpty(avatar)) {
                getView().displayUserAvatar(avatar.startsWith("http") ? avatar : "http://cdn.example/" + avatar);
            } else {
                getView().displayUserAvatar("res://" + mContext.getPackageName() + "/" + R.mipmap.mine_ic_default_avatar);
            }
            getView().displayUserMobile(StringUtil.hideMobileWithStar(userInfo.getMobile()));
            // Each later call overrides the earlier one, so the flag ends true only when
            // isRealNameChk() is true and false in every other case.
            if (userInfo.isRealNameReg()) {
                getView().displayUserStatus(false);
            } else getView().displayUserStatus(false);
            if (userInfo.isRealNameAuth()) {
                getView().displayUserStatus(false);
            }
            if (userInfo.isRealNameChk()) {
                getView().displayUserStatus(true);
            }
        } else {
            // Logged-out users only get showUserLogoffLayout(0), where 0 is View.VISIBLE; the
            // avatar, mobile and flag keep whatever was shown before.
            getView().showUserLogoffLayout(0);
        }
    }

    @Override
    public void getPageModule(boolean refreshNow) {
        // A forced refresh passes the extra 0L argument and ignores any return value; the menus
        // are redrawn later by onEventGetModule. Otherwise the cached result is read and shown at
        // once.
        if (refreshNow) {
            CommBizManager.getInstance().getModuleInfoByPageName(mContext, PAGE_URL, 0L);
        } else {
            ModuleResult moduleResult = CommBizManager.getInstance()
                    .getModuleInfoByPageName(mContext, PAGE_URL);
            List<ModuleInfo> list = moduleResult.getModuleInfos();
            showPageModule(list);
        }
    }

    @Override
    public void clickLogin() {
        // Same routing as clickUserInfo: logged-out users go to the code-login page and logged-in
        // users go to the user center.
        if (!UserManager.getInstance(mContext).isLogin()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
        } else {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/user/center").navigation(mContext);
        }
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
    public void clickMenuItem(IMenuView data) {
        // The settings URL is matched before the module lookup, so the default settings row, which
        // has no ModuleInfo, still works while mModuleList is empty.
        if("msx://m.torderix.com/mine/setting".equals(data.getModuleUrl())){
            Router.getInstance().buildWithUrl("msx://m.torderix.com/mine/setting").navigation(mContext);
        } else if(mModuleList != null && !mModuleList.isEmpty()) {
            // 查找到了是哪个菜单模块
            String moduleCode = data.getModuleCode();
            ModuleInfo moduleInfo = null;
            for(ModuleInfo info : mModuleList) {
                if(moduleCode.equals(info.getModule_code())) {
                    moduleInfo = info;
                    break;
                }
            }
            // A row whose code is not in mModuleList, such as one left from an older list, is
            // ignored.
            if(null == moduleInfo) return;
            // 检查登录
            if("30000000620".equals(moduleCode)){
                if(!UserManager.getInstance(mContext).isLogin()) {
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
                    return;
                }
            }

            Logger.d("Mine", moduleInfo.getModule_code() + "");
            Logger.d("Mine", "click menu: " + moduleInfo.getModule_url());
            // Navigation receives the full ModuleInfo found above, not the IMenuView row.
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        }
    }

    @SuppressWarnings("unchecked")
    private void showPageModule(List<ModuleInfo> list) {
        ModuleComparator comparator = new ModuleComparator();
        if (list != null) {
            Map<String, ModuleInfo> tmpMap = new HashMap<>();
            for (ModuleInfo m : list) {
                tmpMap.put(m.getModule_code(), m);
            }
            list.clear();
            Iterator iter = tmpMap.entrySet().iterator(); //获得map的Iterator
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                list.add((ModuleInfo) entry.getValue());
            }
            Collections.sort(list, comparator);
        }
        mModuleList = list;

        List<IMenuView> dataList = new ArrayList<>();
        // A null or empty list still yields one row, the settings entry, so showMenu always
        // receives at least one item.
        if(list == null || list.isEmpty()){
            if(mDefaultSettingMenu == null) {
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
        } else {
            for(ModuleInfo moduleInfo : list){
                dataList.add(convertDataSource(moduleInfo));
            }
        }
        // The spinner is stopped on both the forced and the cached path.
        getView().showMenu(dataList);
        getView().setRefreshing(false);
    }

    /**
     * Rows read the ModuleInfo on each call, so a redraw through invalidateMenuList picks up
     * changed login or read state without rebuilding the list.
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
                // The red dot can appear only for this module code and only for a logged-in user;
                // every other row returns false.
                if("30000000002".equals(moduleInfo.getModule_code())){
                    if(UserManager.getInstance(mContext).isLogin()) {
                        // 维护一个消息是否已读的状态，已读为false(隐藏红点)，未读为true(显示红点)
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
    public void onEventGetModule(ModuleParamsEvent updateEvent) {
        Logger.d("Mine", "从服务端获取最新的菜单信息结果返回....");
        // Replies for other pages, failed requests and missing lists are ignored, which leaves the
        // current menus on screen.
        if (PAGE_URL.equals(updateEvent.pageUrl)) {
            if (updateEvent.success && updateEvent.moduleResult != null) {
                if (updateEvent.moduleResult.getModuleInfos() != null) {
                    showPageModule(updateEvent.moduleResult.getModuleInfos());
                }
            }
        }
    }

    /**
     * Login, logout, token expiry and user-info refresh all re-render the header the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSucc(LoginSuccEvent updateEvent) {
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogout(LogoutEvent updateEvent) {
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTokenOverdue(TokenOverdueEvent updateEvent) {
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefershEvent(UserInfoRefreshEvent updateEvent) {
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCityChanged(CityChangedEvent changedEvent) {
        Logger.d("Mine", "city changed : id = " + changedEvent.cityId + ", name = " + changedEvent.cityName);
        // A city change forces a fresh request instead of reading the cached result.
        getPageModule(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnreadMsgCount(CommBizEvent commBizEvent) {
        if("BWTUnreadMsgCount".equals(commBizEvent.key)
                && mModuleList != null && !mModuleList.isEmpty()){
            // The content must parse as a decimal integer, otherwise Integer.valueOf throws. The
            // count is only logged, and the redraw makes each row re-read its red-dot state.
            int count = Integer.valueOf(commBizEvent.content);
            Logger.d("Mine", "unread msg count = " + count);
            getView().invalidateMenuList();
        }
    }


}
