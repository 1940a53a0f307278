/*
 * Builds the ride-code page's menus and controls from the module list for the page named
 * "BWTQRCodePage", and routes each user tap to the module it stands for. showPageModule sorts the
 * list: template "1" entries are matched by module code to three stored modules and matching view
 * calls, and template "2" entries become the top-bar action sheet. getPageModule feeds it the list
 * CommBizManager returns, and ModuleParamsEvent feeds it a fresh list later. The constructor
 * registers the presenter with EventBus, so detachView must run to unregister it, or the bus keeps
 * the presenter and its Context alive.
 */
package com.torderix.metro.ridecodebysdk.business.presenter;

import android.content.Context;
import android.content.DialogInterface;

import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.ridecodebysdk.business.RideCodeContract;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.router.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RideCodePresenter extends RideCodeContract.Presenter {

    private boolean mShowChargeMeter = false;

    private Context mContext;
    /**
     * Stays null until the first template "2" entry arrives, so every reader checks for null as
     * well as empty.
     */
    private List<ModuleInfo> mTopMoreModuleList;

    /**
     * These three are assigned only when an entry with their code is seen, and are not reset on
     * reload, so a later list without that code keeps the earlier module.
     */
    private ModuleInfo mChargeMoneyModule;
    private ModuleInfo mChargeCountModule;
    private ModuleInfo mPayOrderModule;       //更换支付方式

    public RideCodePresenter(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
        Logger.d("Ride", "ride process pid = " + android.os.Process.myPid());
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getPageModule() {
        // A null or empty module list is accepted here, because showPageModule then changes
        // nothing.
        ModuleResult result = CommBizManager.getInstance().getModuleInfoByPageName(mContext
                , "BWTQRCodePage");
        List<ModuleInfo> list = result.getModuleInfos();
        showPageModule(list);
    }

    @Override
    public void clickTopBarMore() {
        // With no template "2" entries, tapping the top-bar button opens nothing.
        if (mTopMoreModuleList != null && !mTopMoreModuleList.isEmpty()) {
            final List<ModuleInfo> menuModules = new ArrayList<ModuleInfo>(mTopMoreModuleList);
            String[] menuArr = new String[mTopMoreModuleList.size()];
            for (int i = 0; i < menuArr.length; i++) {
                menuArr[i] = mTopMoreModuleList.get(i).getModule_name();
            }
            new BwtActionSheetDialog.Builder(mContext).setOptions(menuArr, new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is a position in menuArr, built from the list as copied into
                    // menuModules, so that copy keeps its order while the sheet is open.
                    ModuleInfo moduleInfo = menuModules.get(which);
                    RouterUtil.navigateByModuleInfo(mContext,moduleInfo);
                }
            }).create().show();
        }
    }

    @Override
    public void judgeRealNameStatus() {
    }

    @Override
    public void clickRealName() {
        // Identity auth is checked first and the card check only after it passes; when both flags
        // are true, the tap does nothing.
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        //先判断身份证是否已经实名认证
        if (!userInfo.isRealNameAuth()) {
            Logger.d("Ride", "跳转4要素认证....");
            Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/4e").navigation(mContext);
        } else {
            // 判断是否绑定银行卡
            if (!userInfo.isRealNameChk()) {
                Logger.d("Ride", "跳转添加银行卡....");
                Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/addcard").navigation(mContext);
            }
        }
    }

    @Override
    public void clickScreen() {
        Logger.d("Ride", "------click screen------");
    }

    @Override
    public void clickChargeMoney() {
        // Null until showPageModule has seen the matching code, so a tap before the modules load
        // is ignored; the two handlers below work the same way.
        if(mChargeMoneyModule != null){
            RouterUtil.navigateByModuleInfo(mContext,mChargeMoneyModule);
        }
    }

    @Override
    public void clickChargeCount() {
        if(mChargeCountModule != null){
            RouterUtil.navigateByModuleInfo(mContext,mChargeCountModule);
        }
    }

    @Override
    public void clickPayOrder() {
        if(mPayOrderModule != null){
            RouterUtil.navigateByModuleInfo(mContext,mPayOrderModule);
        }
    }

    private void showPageModule(List<ModuleInfo> list) {
        Logger.d("Ride", "show page module------------");
        // A null or empty list leaves the earlier modules, menu and top-bar label exactly as they
        // were.
        if (list != null && !list.isEmpty()) {
            // Cleared in place so a reload does not append duplicates; an open action sheet reads
            // its own copy, so clearing here does not affect it.
            if (mTopMoreModuleList != null) {
                mTopMoreModuleList.clear();
            }
            for (ModuleInfo moduleInfo : list) {
                // Template "1" entries whose code matches none of the three branches are ignored,
                // and entries with any other template are dropped.
                if ("1".equals(moduleInfo.getModule_template())) {
                    if("30000000203".equals(moduleInfo.getModule_code())){
                        // This presenter only ever passes true here, so a later hidden entry does
                        // not undo the flag.
                        if (moduleInfo.is_show() && getView() != null) {
                            getView().setHasMoneyMudule(true);
                        }
                        // Called whether or not the entry is shown, so the view can hide the
                        // control as well as show it.
                        if (getView() != null) {
                            getView().showChargeMoney(moduleInfo.is_show()
                                    , moduleInfo.getModule_name());
                        }
                        mChargeMoneyModule = moduleInfo;
                    }else if("30000000403".equals(moduleInfo.getModule_code())){
                        if (moduleInfo.is_show() && getView() != null) {
                            getView().setHasCardMudule(true);
                        }
                        if (getView() != null) {
                            getView().showChargeMeter(moduleInfo.is_show()
                                    , moduleInfo.getModule_name());
                        }
                        mChargeCountModule = moduleInfo;
                        mShowChargeMeter = true;
                    }else if("10000010603".equals(moduleInfo.getModule_code())){
                        if (getView() != null) {
                            getView().showChangePaymentMethod(moduleInfo.is_show());
                        }
                        mPayOrderModule = moduleInfo;
                    }
                } else if ("2".equals(moduleInfo.getModule_template())) {
                    if (mTopMoreModuleList == null) {
                        mTopMoreModuleList = new ArrayList<ModuleInfo>();
                    }
                    mTopMoreModuleList.add(moduleInfo);
                }
            }

            // The label is sent after the whole list is sorted, so it reflects the final menu; a
            // reload with no menu entries replaces the label with an empty string.
            if (getView() != null) {
                if (mTopMoreModuleList != null && !mTopMoreModuleList.isEmpty()) {
                    getView().showTopBarMore("更多");
                } else {
                    getView().showTopBarMore("");
                }
            }
        }
    }

    /**
     * Runs on the main thread so the view calls in showPageModule touch the UI safely. Only a
     * successful result for this same page with a non-null list is applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetModule(ModuleParamsEvent event) {
        Logger.d("Ride", "cache 从服务端获取最新的菜单信息结果返回....");
        if("BWTQRCodePage".equals(event.pageUrl) && event.success && event.moduleResult != null
                && event.moduleResult.getModuleInfos() != null){
            showPageModule(event.moduleResult.getModuleInfos());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshUserInfo(UserInfoRefreshEvent event) {
        judgeRealNameStatus();
    }
}
