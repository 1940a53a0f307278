/*
 * Drives the wallet screen: it loads cached user info and module settings, fetches account
 * balances and the coupon count, and pushes the results to the view. getAccountInfo waits one
 * second, calls the account API, then saves the accounts, balances and pay style before refreshing
 * the view. Each request's Disposable is kept in a field and removed before a new one is made, so
 * repeated calls keep at most one of that kind. attachView must come before any call that uses
 * getView; it also registers for the EventBus events handled at the end, and detachView
 * unregisters and clears the context.
 */
package com.torderix.metro.wallet.business.wallet;

import android.content.Context;
import android.support.annotation.NonNull;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.AccountResult;
import com.torderix.metro.wallet.data.WalletSpUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletIndexPresenter extends WalletIndexContract.Presenter {

    private static final String TAG = "WalletIndexPresenter";

    /**
     * Used for UserManager, WalletSpUtil and the error consumers; detachView sets it to null, so
     * calls after detaching pass null to them.
     */
    private Context mContext;

    private Disposable mWalletIndexDisposable;
    private Disposable mModuleDisposable;
    private Disposable mCouponDisposable;
    private Disposable mModuleServerDisposable;

    public WalletIndexPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void attachView(@NonNull WalletIndexContract.View view) {
        super.attachView(view);
        // Registered after super.attachView so the view is attached before any event handler can
        // call getView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 从本地获取用户信息
     */
    @Override
    void getLocalUserInfo() {
        // Reads only the locally stored user info; no request is made.
        BwtUserInfo bwtUserInfo = UserManager.getInstance(mContext).getUserInfo();
        getView().refreshUI(bwtUserInfo);
    }

    @Override
    void cancelGetAccountInfo() {
        // Cancels a pending or running account request, including one still waiting on the
        // one-second timer.
        removeDisposable(mWalletIndexDisposable);
    }

    @Override
    void getAccountInfo() {
        // Removing the previous request first means two calls within one second restart the delay
        // and only the second result is handled.
        removeDisposable(mWalletIndexDisposable);
        // timer emits once after one second, and flatMap replaces that tick with the account API
        // call.
        mWalletIndexDisposable = Observable.timer(1, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<AccountResult>>>() {
                    @Override
                    public ObservableSource<BaseResponse<AccountResult>> apply(Long aLong) throws Exception {
                        return WalletApi.getAccountInfo();
                    }
                })
                .subscribe(new BaseApiResultConsumer<BaseResponse<AccountResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<AccountResult> baseResponse)
                            throws Exception {
                        super.handleResult(baseResponse);
                        AccountResult accountResult = baseResponse.getResult();
                        // The list may be null or empty; updateUserInfo then does nothing.
                        List<AccountResult.Accounts> accounts = accountResult.getAccounts();
                        updateUserInfo(accounts);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable t, boolean handled) throws Exception {
                        super.handleError(t, handled);
                        // 未被处理的错误才提示
                        if (!handled) {
                            getView().toastMessage(t.getMessage());
                        }
                    }
                });
        addDisposable(mWalletIndexDisposable);
    }

    /**
     * Saves accounts, balances and pay style and refreshes the view, but only for a non-empty list
     * while the user is logged in; otherwise nothing is saved and the view is not refreshed.
     */
    private void updateUserInfo(List<AccountResult.Accounts> accountses) {
        // 0.该信息只有在登录状态下才能更新，未登录状态下更新一律忽略
        if (accountses != null && !accountses.isEmpty() && UserManager.getInstance(mContext).isLogin()) {
            // 1.保存所有账户信息
            WalletSpUtil.saveAccounts(mContext, accountses);

            // 记录各账户余额，并按默认账户刷新本地的支付方式
            int userMeter = 0;
            int userMoney = 0;
            for (AccountResult.Accounts accounts : accountses) {
                if (accounts.getAccountType() == 1) {
                    userMeter = accounts.getBalance();
                    // If accounts of both types are marked default, the later one in the list sets
                    // the pay style.
                    if (accounts.isDefaultAccount()) {
                        WalletSpUtil.savePayStyle(mContext, 1);
                    }
                }
                if (accounts.getAccountType() == 2) {
                    userMoney = accounts.getBalance();
                    if (accounts.isDefaultAccount()) {
                        WalletSpUtil.savePayStyle(mContext, 2);
                    }
                }
            }

            // 2.更新并保存用户余额
            BwtUserInfo bwtUserInfo = UserManager.getInstance(mContext).getUserInfo();
            bwtUserInfo.setUserMeter(userMeter);
            bwtUserInfo.setUserMoney(userMoney);
            UserManager.getInstance(mContext).updateOrSaveUserInfo(bwtUserInfo);

            // 3.已开通智能支付时，支付方式刷新成智能支付（0）
            if (UserManager.getInstance(mContext).getUserInfo().isIntelligentFee()) {
                WalletSpUtil.savePayStyle(mContext, 0);
            }
            // 4.刷新UI
            getView().changeFisrtLoad(false);
            getView().refreshUI(bwtUserInfo);
        }
    }


    @Override
    void getModuleInfo() {
        removeDisposable(mModuleDisposable);
        // 从本地读取模块信息
        ModuleResult moduleInfos = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTWalletPage");
        if (moduleInfos != null && moduleInfos.getModuleInfos() != null && !moduleInfos.getModuleInfos().isEmpty()) {
            // 显示模块，更新 模块的信息
            getView().showModule(moduleInfos.getModuleInfos());
        }
    }

    @Override
    public void getCouponNum() {
        removeDisposable(mCouponDisposable);
        // Unlike getAccountInfo, this request starts at once, with no delay.
        mCouponDisposable = WalletApi.queryCouponNum()
                .subscribe(
                        new BaseApiResultConsumer<BaseResponse<Integer>>() {
                            @Override
                            protected void handleResult(BaseResponse<Integer> baseResponse) throws Exception {
                                super.handleResult(baseResponse);
                                // The loading dialog is dismissed on both the success path and the
                                // error path.
                                getView().dismissLoadingDialog();
                                int couponNum = baseResponse.getResult();
                                BwtUserInfo bwtUserInfo = UserManager.getInstance(mContext).getUserInfo();
                                // The count is set on the user-info object without calling
                                // updateOrSaveUserInfo, unlike the balances in updateUserInfo.
                                bwtUserInfo.setCouponNum(couponNum);
                                getView().showCouponNum(couponNum);
                            }
                        },
                        new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                            @Override
                            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                                super.handleError(throwable, handled);
                                getView().dismissLoadingDialog();
                                if (!handled) {
                                    getView().toastMessage(throwable.getMessage());
                                }
                            }
                        }
                );
        addDisposable(mCouponDisposable);
    }

    @Override
    public void testPush() {
        // Sends a push request with the current user id, the current city id as a string, fixed
        // values, and the current date in the content; the result is only logged, and the
        // subscription is not passed to addDisposable.
        WalletApi.pushDataGeTui("01", UserManager.getInstance(mContext).getUserInfo().getUserId(), CityManager.getCurrCityId() + "", 0, "1231kskk09493929dj", "推送", "测试推送内容 " + TimeUtil.getCurrDate(), "备注")
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse baseResponse) throws Exception {
                        super.handleResult(baseResponse);
                        Logger.d(TAG, "-->pushDataGeTui success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(TAG, "-->pushDataGeTui Consumer" + throwable.getMessage());
                    }
                });
    }

    //接受模块参数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent event) {
        // Events for other pages are ignored. On success, the cached settings are read again in
        // the same way as in getModuleInfo; on failure, the view is notified.
        if ("BWTWalletPage".equals(event.pageUrl)) {
            if (event.success) {
                ModuleResult moduleInfos = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTWalletPage");
                if (moduleInfos != null && moduleInfos.getModuleInfos() != null && !moduleInfos.getModuleInfos().isEmpty()) {
                    // 显示模块，更新 模块的信息
                    getView().showModule(moduleInfos.getModuleInfos());
                }
            } else {
                getView().onGetModuleFail();
            }
        }
    }

    /**
     * 支付成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(CommBizEvent event) {
        // Sets the first-load flag to true again; updateUserInfo clears it after the next balance
        // refresh that is saved.
        if (event != null && "BWTPaySuccess".equals(event.key)) {
            getView().changeFisrtLoad(true);
        }
    }


}
