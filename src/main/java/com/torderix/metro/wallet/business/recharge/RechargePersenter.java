/*
 * Presents a recharge screen in one of two modes chosen at construction: with mIsMoney true it
 * uses the money-recharge page, and with it false the count-recharge page. It fetches amount
 * options and card options from WalletApi with a fixed service id and observes the results on the
 * Android main thread. It also shows the stored balance and count from UserManager and opens the
 * recharge agreement through the router. Which extra sections appear comes from page module info,
 * read in getModuleFromServer and again after a successful ModuleParamsEvent, so the presenter
 * must be attached, and so registered on the EventBus, before such events arrive.
 */
package com.torderix.metro.wallet.business.recharge;

import android.content.Context;
import android.support.annotation.NonNull;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.CardInfoResult;
import com.torderix.metro.wallet.api.entity.RechargeInfoResult;
import com.torderix.metro.wallet.constants.WalletConstants;
import com.torderix.router.Router;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargePersenter extends RechargeContract.Presenter {
    private static final String TAG = "RechargePersenter";
    private Context mContext;
    private Disposable mGetFireCardDisposable;
    private Disposable mGetMoneyListDisposable;
    /**
     * Selects both the module page that is read and whether the second matched code maps to the
     * card section or the money section.
     */
    private boolean mIsMoney;

    public RechargePersenter(Context context, boolean isMoney) {
        mContext = context;
        mIsMoney = isMoney;
    }


    @Override
    public void attachView(@NonNull RechargeContract.View view) {
        super.attachView(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests the amount list for service id 00 and passes its recharge_info list to setMoney,
     * with the result's balance value as the second argument. Errors that the base consumer did
     * not handle are shown as a toast.
     */
    @Override
    public void getMoney() {
        removeDisposable(mGetMoneyListDisposable);

        String service_id = "00";

        mGetMoneyListDisposable = WalletApi.getMoneyList(service_id)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseApiResultConsumer<BaseResponse<RechargeInfoResult>>() {

                    @Override
                    protected void handleResult(BaseResponse<RechargeInfoResult> result) throws Exception {
                        super.handleResult(result);
                        int is_fist_charge = result.getResult().getBalance();
                        getView().setMoney(result.getResult().getRecharge_info(), is_fist_charge);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {

                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        if (!handled) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mGetMoneyListDisposable);
    }

    /**
     * Follows the same flow as getMoney for the card list: card_info and the balance value go to
     * setCard.
     */
    @Override
    public void getFireCard() {
        removeDisposable(mGetFireCardDisposable);
        String service_id = "00";

        mGetFireCardDisposable = WalletApi.getFreCardList(service_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseApiResultConsumer<BaseResponse<CardInfoResult>>() {
            @Override
            protected void handleResult(BaseResponse<CardInfoResult> result) throws Exception {
                super.handleResult(result);
                int is_fist_charge = result.getResult().getBalance();
                getView().setCard(result.getResult().getCard_info(), is_fist_charge);
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {

            @Override
            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                super.handleError(throwable, handled);
                if (!handled) {
                    getView().toastMessage(throwable.getMessage());
                }
            }
        });
        addDisposable(mGetFireCardDisposable);
    }

    /**
     * Reads the stored user info synchronously, with no network call, and shows its money and
     * meter values.
     */
    @Override
    public void getLocalMoney() {
        getView().showLeft(UserManager.getInstance(mContext).getUserInfo().getUserMoney(),
                UserManager.getInstance(mContext).getUserInfo().getUserMeter());
    }

    /**
     * Returns quietly when the page has no module info or an empty list. Each module is checked
     * against every code without a break, so every match calls the view. Code 20000000803 shows
     * the trade record in both modes, the money page maps 20000000403 to the card section, and the
     * count page maps 20000000303 to the money section.
     */
    @Override
    public void getModuleFromServer() {

        if (mIsMoney) {
            ModuleResult moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTMoneyRechargePage");
            if (moduleResult == null || moduleResult.getModuleInfos() == null || moduleResult.getModuleInfos().isEmpty()) {
                return;
            }
            List<ModuleInfo> moduleInfos = moduleResult.getModuleInfos();

            for (ModuleInfo module : moduleInfos) {
                if ("20000000803".equals(module.getModule_code())) {
                    getView().showTradeRecord(module);
                }
                if ("20000000403".equals(module.getModule_code())) {
                    getView().showCardModule(module);
                }
            }
        } else {


            ModuleResult moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTCountRechargePage");
            if (moduleResult == null || moduleResult.getModuleInfos() == null || moduleResult.getModuleInfos().isEmpty()) {
                return;
            }
            List<ModuleInfo> moduleInfos = moduleResult.getModuleInfos();

            for (ModuleInfo module : moduleInfos) {
                if ("20000000803".equals(module.getModule_code())) {
                    getView().showTradeRecord(module);
                }
                if ("20000000303".equals(module.getModule_code())) {
                    getView().showMoneyModule(module);
                }
            }
        }
    }

    /**
     * Builds a web view route whose url parameter comes from WalletConstants for the current city
     * id as a string, adds the title extra, and navigates with the stored context.
     */
    @Override
    public void toRechargeAgreement() {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui?url=" + WalletConstants.getChongZhiXieYi(String.valueOf(CityManager.getCurrCityId()))).withString("title", "充值协议").navigation(mContext);
    }

    /**
     * The loading dialog is dismissed for every event. A successful event for either recharge page
     * counts, but the page read again is the one chosen by mIsMoney, not event.pageUrl. For
     * example, with mIsMoney true, a successful event for the count page still refreshes the money
     * page's modules. A failed event only dismisses the dialog, and the module handling below
     * repeats getModuleFromServer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent event) {

        getView().dismissLoadingDialog();
        if (("BWTMoneyRechargePage".equals(event.pageUrl) || "BWTCountRechargePage".equals(event.pageUrl)) && event.success) {
            if (mIsMoney) {
                ModuleResult moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTMoneyRechargePage");
                if (moduleResult == null || moduleResult.getModuleInfos() == null || moduleResult.getModuleInfos().isEmpty()) {
                    return;
                }
                List<ModuleInfo> moduleInfos = moduleResult.getModuleInfos();

                for (ModuleInfo module : moduleInfos) {
                    if ("20000000803".equals(module.getModule_code())) {
                        getView().showTradeRecord(module);
                    }
                    if ("20000000403".equals(module.getModule_code())) {
                        getView().showCardModule(module);
                    }
                }
            } else {


                ModuleResult moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTCountRechargePage");
                if (moduleResult == null || moduleResult.getModuleInfos() == null || moduleResult.getModuleInfos().isEmpty()) {
                    return;
                }
                List<ModuleInfo> moduleInfos = moduleResult.getModuleInfos();

                for (ModuleInfo module : moduleInfos) {
                    if ("20000000803".equals(module.getModule_code())) {
                        getView().showTradeRecord(module);
                    }
                    if ("20000000303".equals(module.getModule_code())) {
                        getView().showMoneyModule(module);
                    }
                }
            }
        }
    }
}
