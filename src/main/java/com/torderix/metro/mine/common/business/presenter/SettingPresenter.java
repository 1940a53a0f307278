/*
 * Drives the settings screen. init shows or hides the exit button by login state and requests this
 * page's menu modules; the result arrives later as a ModuleParamsEvent on the EventBus and is
 * passed to the view. Menu taps are counted and routed by module code. The exit button leads
 * through a confirm dialog to logout, which clears the local session, broadcasts LogoutEvent and
 * opens the login page. The presenter registers with EventBus in its constructor and unregisters
 * in detachView, which also drops the context, so init and clicks belong between attaching a view
 * and detachView.
 */
package com.torderix.metro.mine.common.business.presenter;

import android.content.Context;
import android.view.View;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.CommonBizApi;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.mine.common.MineConstants;
import com.torderix.metro.mine.common.business.SettingContract;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.router.Router;
import com.tencent.bugly.beta.Beta;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingPresenter extends SettingContract.Presenter {
    private static final String TAG = "SettingPresenter";
    /**
     * Page name sent with the module request in init and matched against each incoming event, so
     * module results for other pages are ignored.
     */
    private static final String PAGE_URL = "BWTSettingPage";
    private Context mContext;

    public SettingPresenter(Context context) {
        mContext = context;
        // From construction on, this instance receives ModuleParamsEvent; the bus holds a
        // reference to it until detachView unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);

        mContext = null;
    }

    @Override
    public void init() {
        // Login state is read once per init call, so the exit button's visibility does not follow
        // a later login until init runs again.
        boolean isLogin = UserManager.getInstance(mContext).isLogin();
        if (isLogin) {
            getView().showExitBtn(View.VISIBLE);
        } else {
            getView().showExitBtn(View.GONE);
        }
        // Returns nothing here; the menu reaches the view only when onEventGetModule receives the
        // matching event.
        CommBizManager.getInstance().getModuleInfoByPageName(mContext, PAGE_URL, 0);
    }

    @Override
    public void clickExit() {
        // Buttons are indexed in array order, so index 1 is the confirm button tested below, and
        // cancel (0) only closes the dialog.
        getView().showAlertDialog("提示", "您确定要退出吗？", new String[]{"取消", "确定"},
                new BaseView.OnAlertDialogCallback() {
                    @Override
                    public void onClick(Context context, int which) {
                        if(which == 1){
                            logout();
                        }
                    }
                });
    }

    @Override
    public void clickMenuItem(ModuleInfo moduleInfo) {
        //统计产品功能点
        Util.addStatistics(moduleInfo.getModule_code());

        // Codes are compared as strings. The user agreement and update codes get special handling;
        // every other code, listed or not, ends in RouterUtil.navigateByModuleInfo, and the about
        // code sends a trace event first.
        if (moduleInfo.getModule_code().equals("30000000688")) {
            //用户协议
            TraceManager.getInstance().onEvent("setting_policy");
            // The agreement URL depends on the current city id, turned into a string by
            // concatenation, and is passed as the url query of the in-app webview route.
            String url = MineConstants.getYongHuXieYi("" + CityManager.getCurrCityId());
            Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui?url=" + url)
                    .withString("title", "用户协议")
                    .navigation(mContext);
        } else if (moduleInfo.getModule_code().equals("30000000699")) {
            //App更新
            Beta.checkUpgrade();
        } else if (moduleInfo.getModule_code().equals("30000000630")) {
            //关于我们
            TraceManager.getInstance().onEvent("setting_about");
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        } else if (moduleInfo.getModule_code().equals("30000000610")) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        } else if (moduleInfo.getModule_code().equals("30000000611")) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        } else if (moduleInfo.getModule_code().equals("30000000600")) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        } else if (moduleInfo.getModule_code().equals("30000000620")) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        } else if (moduleInfo.getModule_code().equals("30000000621")) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        } else {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        }
    }

    private void logout() {
        TraceManager.getInstance().onEvent("setting_logout");

        // The server call is asynchronous and its result is only logged. The local logout below
        // runs at once without waiting for it, so the device is logged out even if the request
        // fails.
        CommonBizApi.doLogout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        Logger.d("Mine", "logout api response");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("Mine", throwable);
                    }
                });

        //清空用户信息
        UserManager.getInstance(mContext).logout();
        //清空网络请求管理信息
        HttpReqManager.getInstance().setToken("");
        HttpReqManager.getInstance().setUserId("");
        //发送退出登录事件
        EventBus.getDefault().post(new LogoutEvent());
        //打开登录界面
        Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);

        // The page closes only after navigation to the login page has started, while mContext is
        // still set.
        getView().closeCurrPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetModule(ModuleParamsEvent event) {
        Logger.d("MineSetting", "从服务端获取最新的菜单信息结果返回....");
        // Only a successful result for this page with a non-null module list reaches the view;
        // failures and incomplete results leave the current menu unchanged.
        if (PAGE_URL.equals(event.pageUrl) && event.success && event.moduleResult != null
                && event.moduleResult.getModuleInfos() != null){
            getView().showModuleInfo(event.moduleResult.getModuleInfos());
        }
    }
}
