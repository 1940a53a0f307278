/*
 * Drives the balance screen. On each resume it shows a loading state, waits one second and fetches
 * the account list. It then stores the list, updates the cached user info and pay style, and
 * pushes the cash balance to the view. The same resume sorts the page's module config into help,
 * trade-detail and list entries without waiting for the fetch. The presenter is registered with
 * EventBus from construction until detachView, so a ModuleParamsEvent re-runs the module step, and
 * clicks from the view are routed by module URL.
 */
package com.torderix.metro.wallet.business.moneymain;

import android.content.Context;
import android.support.annotation.NonNull;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.AccountResult;
import com.torderix.metro.wallet.data.WalletSpUtil;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoneyAccountPresenter extends MoneyAccountContract.Presenter {

    private Context mContext;
    private Disposable mAccountDisposable;

    public MoneyAccountPresenter(Context context) {
        mContext = context;
        // Registration starts in the constructor, before any view is attached, and ends only in
        // detachView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void attachView(@NonNull MoneyAccountContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    @Override
    public void onResume() {
        getView().showTopbarLoading();
        // Cancelling the previous request first means quick resumes leave only one pending fetch
        // and one loading indicator to dismiss.
        removeDisposable(mAccountDisposable);
        // The one-second timer delays the fetch, and the loading indicator shows during that wait.
        mAccountDisposable = Observable.timer(1, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<AccountResult>>>() {
                    @Override
                    public ObservableSource<BaseResponse<AccountResult>> apply(Long aLong) throws Exception {
                        return WalletApi.getAccountInfo();
                    }
                })
                .subscribe(new BaseApiResultConsumer<BaseResponse<AccountResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<AccountResult> resultBaseResponse) throws Exception {
                        super.handleResult(resultBaseResponse);
                        getView().dismissTopbarLoading();
                        List<AccountResult.Accounts> list = resultBaseResponse.getResult().getAccounts();
                        updateUserInfo(list);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean authError) throws Exception {
                        super.handleError(throwable, authError);
                        getView().dismissTopbarLoading();
                        if (!authError) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mAccountDisposable);
        // Runs right after subscribing, without waiting for the timer or the account fetch.
        getModuleInfo();
    }

    @Override
    public void onItemClick(ModuleInfo moduleInfo) {
        // Modules with an empty URL are ignored on click.
        if (!StringUtil.isEmpty(moduleInfo.getModule_url())) {
            Router.getInstance().buildWithUrl(moduleInfo.getModule_url()).navigation(mContext);
        }
    }

    @Override
    public void clickToTradeDetail(String moduleUrl) {
        Router.getInstance().buildWithUrl(moduleUrl).navigation(mContext);
    }

    private void getModuleInfo() {
        ModuleResult moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTMoneyMainPage");
        // A missing or empty module config leaves the view untouched, including any list shown
        // before.
        if (moduleResult == null || moduleResult.getModuleInfos() == null || moduleResult.getModuleInfos().isEmpty()) {
            return;
        }
        List<ModuleInfo> moduleInfos = new ArrayList<>();
        for (ModuleInfo info : moduleResult.getModuleInfos()) {
            // Two module codes are pulled out for the help link and the top-bar trade-detail
            // button. Every other module goes into the list, keeping config order.
            if (info.getModule_code().equals("30000000102")) {
                getView().showHelpModule(info);
            } else if (info.getModule_code().equals("20000000803")) {
                getView().showTradeDetail(info);
            } else {
                moduleInfos.add(info);
            }
        }
        getView().showModule(moduleInfos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetModule(ModuleParamsEvent event) {
        getModuleInfo();
    }

    private void updateUserInfo(List<AccountResult.Accounts> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Nothing is saved for a logged-out user, so the cached balance and pay style keep their
        // old values and refreshBalance is not called.
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }
        WalletSpUtil.saveAccounts(mContext, list);
        int userMeter = 0;
        int userMoney = 0;
        // If the list has several accounts of the same type, the last one's balance wins; a type
        // with no account leaves its balance at 0.
        for (AccountResult.Accounts entity : list) {
            if (entity.getAccountType() == 1) {
                userMeter = entity.getBalance();
                if (entity.isDefaultAccount()) {
                    WalletSpUtil.savePayStyle(mContext, 1);
                }
            }

            if (entity.getAccountType() == 2) {
                userMoney = entity.getBalance();
                if (entity.isDefaultAccount()) {
                    WalletSpUtil.savePayStyle(mContext, 2);
                }
            }
        }

        BwtUserInfo bwtUserInfo = UserManager.getInstance(mContext).getUserInfo();
        bwtUserInfo.setUserMeter(userMeter);
        bwtUserInfo.setUserMoney(userMoney);
        UserManager.getInstance(mContext).updateOrSaveUserInfo(bwtUserInfo);

        // This check runs after the loop, so intelligent fee overrides any default account: the
        // pay style ends at 0 even if account type 2 was the default.
        if (UserManager.getInstance(mContext).getUserInfo().isIntelligentFee()) {
            WalletSpUtil.savePayStyle(mContext, 0);
        }

        // The integer balance is divided by 100, so 1234 becomes 12.34f and the string "12.34". A
        // balance of 0 becomes "0.00", which the view treats as no change.
        getView().refreshBalance(userMoney == 0 ? "0.00" : (userMoney / 100f) + "");
    }
}
