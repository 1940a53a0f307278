/*
 * Drives the pay-order screen: it loads the ordered list of payment accounts for a service, saves
 * a reordered list, and switches intelligent pay on or off for the current user. Each server call
 * goes through WalletApi and reports back to the view through a result consumer and an error
 * consumer. The last loaded list is kept in mPayOrderResults so that later updates can map an
 * account id back to a charge name. Whether the intelligent-pay option is shown comes from page
 * module info, which is read on request and again when a ModuleParamsEvent for the same page
 * arrives on the EventBus.
 */
package com.torderix.metro.wallet.business.payorder;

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
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.PayOrderResult;
import com.torderix.metro.wallet.entity.WalletPayOrderEntity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付顺序
 */
public class PayOrderPresenter extends PayOrderContract.Presenter {

    private static final String TAG = "PayOrderPresenter";

    private Context mContext;
    /**
     * There is one disposable per request kind. Each request method hands the previous one to
     * removeDisposable, then replaces this field and registers the new one with addDisposable.
     */
    private Disposable mGetPayOrderDisposable;
    private Disposable mUpdatePayOrderDisposable;
    private Disposable mSetAIPayDisposable;
    /**
     * Holds the last list returned by getPayOrder and starts empty. Both update paths read it, so
     * they depend on getPayOrder having run first.
     */
    private List<PayOrderResult> mPayOrderResults = new ArrayList<>();

    public PayOrderPresenter(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Registration happens after the base attach so that onModuleParamsEvent can reach getView();
     * detachView unregisters it.
     */
    @Override
    public void attachView(@NonNull PayOrderContract.View view) {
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
     * On success the new flag is also written into the locally stored user info. The current pay
     * way then becomes the fixed intelligent-pay label, or when turning it off, the charge name of
     * the first loaded entry, so mPayOrderResults must hold at least one entry by then. Any error
     * closes the page after the toast.
     */
    @Override
    public void setAIPayStatus(final boolean hasOpen) {
        removeDisposable(mSetAIPayDisposable);
        getView().showLoadingDialog(null, "提交中...");
        mSetAIPayDisposable = WalletApi.updateIntelligenFEEV3(UserManager.getInstance(mContext).getUserInfo().getUserId(), hasOpen)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse result) throws Exception {
                        super.handleResult(result);
                        getView().dismissLoadingDialog();
                        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
                        userInfo.setIntelligentFee(hasOpen);
                        UserManager.getInstance(mContext).updateOrSaveUserInfo(userInfo);
                        if (hasOpen) {
                            //开启智能支付
                            getView().setCurrentPayWay("智能支付");
                        } else {
                            getView().setCurrentPayWay(mPayOrderResults.get(0).getChargeName());
                        }
                        getView().showUpdateSuccess();
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        getView().dismissLoadingDialog();
                        if (!handled) {
                            getView().toastMessage(throwable.getMessage());
                        }
                        getView().finishPage();
                    }
                });
        addDisposable(mSetAIPayDisposable);
    }

    /**
     * No loading dialog is shown. On success the returned list replaces mPayOrderResults before it
     * is passed to the view.
     */
    @Override
    public void getPayOrder(String serviceId) {
        removeDisposable(mGetPayOrderDisposable);
        mGetPayOrderDisposable = WalletApi.getPayOrder(serviceId)
                .subscribe(new BaseApiResultConsumer<BaseResponse<List<PayOrderResult>>>() {
                               @Override
                               protected void handleResult(BaseResponse<List<PayOrderResult>> result) throws Exception {
                                   super.handleResult(result);
                                   mPayOrderResults = result.getResult();
                                   getView().showList(result.getResult());
                               }
                           }
                        , new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                            @Override
                            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                                super.handleError(throwable, handled);
                                if (!handled) {
                                    getView().toastMessage(throwable.getMessage());
                                }
                            }
                        });
        addDisposable(mGetPayOrderDisposable);
    }

    /**
     * The list must hold at least one entry, because its first entry's account id is matched
     * against mPayOrderResults after saving. When needSetAI is true, the loading dialog stays open
     * and setAIPayStatus(hasOpen) runs as a second request that dismisses the dialog and reports
     * success; otherwise this method reports success itself.
     */
    @Override
    public void updatePayOrder(final List<WalletPayOrderEntity> list, final boolean needSetAI, final boolean hasOpen) {
        list.get(0).getAccountId();
        removeDisposable(mUpdatePayOrderDisposable);
        getView().showLoadingDialog(null, "提交中...");
        mUpdatePayOrderDisposable = WalletApi.updatePayOrder(list)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                               @Override
                               protected void handleResult(BaseResponse result) throws Exception {
                                   super.handleResult(result);
                                   if (needSetAI) {//开启关闭智能支付
                                       setAIPayStatus(hasOpen);
                                   } else {
                                       getView().dismissLoadingDialog();
                                       //修改选中支付方式
                                       String id = list.get(0).getAccountId();
                                       // For example, if the list starts with account id A and the
                                       // loaded results hold A with charge name X, the view shows
                                       // X. With no match, the current pay way is left as it was,
                                       // but success is still shown.
                                       for (PayOrderResult entity : mPayOrderResults) {
                                           if (id.equals(entity.getAccountId())) {
                                               getView().setCurrentPayWay(entity.getChargeName());
                                               break;
                                           }
                                       }
                                       getView().showUpdateSuccess();
                                   }
                               }
                           }
                        , new BaseApiErrorConsumer<Throwable>(mContext, getView()) {

                            @Override
                            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                                super.handleError(throwable, handled);
                                getView().dismissLoadingDialog();
                                if (!handled) {
                                    getView().toastMessage(throwable.getMessage());
                                }
                                // As in setAIPayStatus, a failed save closes the page.
                                getView().finishPage();
                            }
                        });
        addDisposable(mUpdatePayOrderDisposable);
    }

    /**
     * Module info for the pay-sequence page is applied right away; a later successful
     * ModuleParamsEvent for the same page repeats this.
     */
    @Override
    void getIntelligentPayStatus() {

        ModuleResult moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTPaySequencePage");

        showModule(moduleResult);
    }

    /**
     * Does nothing when moduleResult is null. Otherwise it searches for the module with the fixed
     * code; if none matches, the blank ModuleInfo created first is used, so visibility then rests
     * on that new object's is_show value. A visible module shows the option under the module's
     * name, and a hidden one hides it.
     */
    private void showModule(ModuleResult moduleResult) {
        ModuleInfo intelligentPayModule;
        if (moduleResult != null) {
            intelligentPayModule = new ModuleInfo();
            List<ModuleInfo> moduleInfos = moduleResult.getModuleInfos();
            for (ModuleInfo moduleInfo : moduleInfos) {
                if ("20001010603".equals(moduleInfo.getModule_code())) {
                    intelligentPayModule = moduleInfo;
                    break;
                }
            }
            if (intelligentPayModule.is_show()) {
                getView().showIntelligentPay(intelligentPayModule.getModule_name(), true);
            } else {
                getView().showIntelligentPay(null, false);
            }
        }
    }


    /**
     * The loading dialog is dismissed for every event, whatever page it names. Only events for the
     * pay-sequence page go further: on success the module info is read again, and on failure the
     * intelligent-pay option is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent event) {

        getView().dismissLoadingDialog();

        if ("BWTPaySequencePage".equals(event.pageUrl)) {
            if (event.success) {
                ModuleResult moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTPaySequencePage");
                showModule(moduleResult);

            } else {
                //还原状态
                getView().showIntelligentPay(null, false);
            }
        }
    }
}
