/*
 * Drives the parking confirm-pay screen. It loads payment channels, creates the payment, requests
 * SMS codes, runs a 60-second countdown, creates the parking order and queries the parking list.
 * Each request kind keeps its Disposable in its own field, passes the previous one to
 * removeDisposable before starting again, and registers the new one with addDisposable. Results
 * are pushed to the view. Errors go first through BaseApiErrorConsumer, and the view shows a toast
 * only when that consumer reports the error as unhandled. mContext supplies strings and error
 * consumers and is cleared in detachView, so requests must be started while the view is attached.
 */
package torderix.com.bwtonpay.business.parkingpay;

import android.content.Context;
import android.text.TextUtils;

import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.api.PayApi;
import torderix.com.bwtonpay.api.entity.MsgCodeResult;
import torderix.com.bwtonpay.api.entity.ParkCreateOrderEntity;
import torderix.com.bwtonpay.api.entity.ParkListEntity;
import torderix.com.bwtonpay.api.entity.ParkPayEntity;
import torderix.com.bwtonpay.api.entity.ParkPayListResponse;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 停车缴费 确认页  Presenter.
 */

public class ParkingConfirmPayPresenter extends ParkingConfirmPayContract.Presenter {
    /**
     * One Disposable per request kind, so each kind can be replaced without touching the others.
     */
    private Disposable mGetPayListDisposable;
    private Disposable mCreatePayDisposable;
    private Context mContext;
    private Disposable mSendCodeDisposable;
    private Disposable mCountDownDisposable;
    private Disposable mCreateOrderDisposable;
    private Disposable mParkListDisposable;

    /**
     * The context is kept until detachView and is read by the loading text and every error
     * consumer.
     */
    public ParkingConfirmPayPresenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void detachView() {
        super.detachView();
        // After this, mContext is null, so any method that reads it must only run while the view
        // is attached.
        mContext = null;
    }

    @Override
    void getPayStyleList(boolean show, String service_id, String business_type) {
        // The previous channel-list request is handed to removeDisposable first, so only the
        // latest call's subscription is tracked.
        removeDisposable(mGetPayListDisposable);
        // With show false, no dialog is opened, yet both the result and error paths still call
        // dismissLoadingDialog.
        if (show) {
            getView().showLoadingDialog(null, mContext.getString(R.string.bwtpay_login_loading));
        }
        mGetPayListDisposable = PayApi.getParkPayList(service_id, business_type)
                .subscribe(new BaseApiResultConsumer<BaseResponse<ParkPayListResponse>>() {
                               @Override
                               protected void handleResult(BaseResponse<ParkPayListResponse> baseResult) throws Exception {
                                   super.handleResult(baseResult);
                                   getView().dismissLoadingDialog();
                                   // When open_add_bank is 1, a synthetic "add bank card" entry is
                                   // appended to the end of the list, with can_pay 1, external_id
                                   // 1 and pay_channel 1. getExternal_channel() must return a
                                   // non-null, modifiable list here.
                                   if (baseResult.getResult().getOpen_add_bank() == 1) {
                                       //动态添加item
                                       ParkPayListResponse.ParkPayListData mAddBankData = new ParkPayListResponse.ParkPayListData();
                                       mAddBankData.setName("添加银行卡");
                                       mAddBankData.setCan_pay(1);
                                       mAddBankData.setExternal_id(1);
                                       mAddBankData.setPay_channel(1);
                                       baseResult.getResult().getExternal_channel().add(mAddBankData);
                                   }
                                   // The SMS flag is set before showData so the view already knows
                                   // it when the channel list is rendered.
                                   getView().setNeedSmsAuth(baseResult.getResult().needSmsAuth());
                                   getView().showData(baseResult.getResult().getExternal_channel());
                                   getView().goBind(baseResult.getResult().isGo_bind(), baseResult.getResult().getGo_bind_tip(), baseResult.getResult().getGo_bind_alert());
                                   String msg;
                                   // The footer prefers the tip and falls back to the alert when
                                   // the tip is null or empty. For example, tip "" with alert "X"
                                   // gives "X".
                                   msg = TextUtils.isEmpty(baseResult.getResult().getGo_bind_tip()) ? baseResult.getResult().getGo_bind_alert() : baseResult.getResult().getGo_bind_tip();
                                   getView().showFootView(baseResult.getResult().isGo_bind(), msg);
                               }
                           }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        getView().dismissLoadingDialog();
                        // handled comes from the base consumer; when it already dealt with the
                        // error, no toast is shown.
                        if (!handled) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mGetPayListDisposable);
    }

    @Override
    void toPay(String amount, String business_type, String product_name, final int pay_channel_id, String external_id, String sms_code, String pay_flow_no, String service_id, String biz_trade_no, String timeout_express, String merchant_id, String notify_url) {
        removeDisposable(mCreatePayDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.bwtpay_login_loading));
        mCreatePayDisposable = PayApi.toCreateParkPay(amount, business_type, product_name, pay_channel_id, external_id, sms_code, pay_flow_no, service_id, biz_trade_no, timeout_express, merchant_id, notify_url)
                .subscribe(new BaseApiResultConsumer<BaseResponse<ParkPayEntity>>() {
                               @Override
                               protected void handleResult(BaseResponse<ParkPayEntity> baseResult) throws Exception {
                                   super.handleResult(baseResult);
                                   getView().dismissLoadingDialog();
                                   // The view receives the payment entity, its pay flow number,
                                   // the channel id chosen by the caller, and the response's
                                   // errmsg.
                                   getView().doPay(baseResult.getResult(), baseResult.getResult().getPay_flow_no(), pay_channel_id, baseResult.getErrmsg());
                               }
                           }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        getView().dismissLoadingDialog();
                        if (!handled) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mCreatePayDisposable);

    }

    @Override
    public void sendVerifyCode(String external_id, String amount, String service_id, String bussiness_type) {
        removeDisposable(mSendCodeDisposable);
        mSendCodeDisposable = PayApi.getSmsCodeV3(external_id, bussiness_type, 0, amount, service_id)
                .subscribe(new BaseApiResultConsumer<BaseResponse<MsgCodeResult>>() {
                               @Override
                               protected void handleResult(BaseResponse<MsgCodeResult> baseResult) throws Exception {
                                   super.handleResult(baseResult);
                                   // The pay flow number returned by the SMS request is handed to
                                   // the view.
                                   getView().onSendVerifyCodeSucc(baseResult.getResult().getPayFlowNo());
                               }
                           }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        // Unlike the other error paths, failure is always reported to the view,
                        // whether or not the base consumer handled it, with null as the first
                        // argument.
                        getView().onSendVerifyCodeFail(null, throwable.getMessage());
                    }
                });
        addDisposable(mSendCodeDisposable);
    }

    @Override
    public void startCountDown() {
        removeDisposable(mCountDownDisposable);
        // intervalRange(0, 61, 0, 1, SECONDS) emits 0 through 60, one per second, starting
        // immediately: 61 ticks in all. count = 60 - aLong runs from 60 down to 0, and the
        // finished flag is true only on the final tick. For example, aLong 15 gives count 45, not
        // finished.
        mCountDownDisposable = Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int count = (int) (60 - aLong);
                        getView().onCountDownTick(count == 0, count);
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the countdown are ignored.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addDisposable(mCountDownDisposable);
    }

    @Override
    void createOrder(String service_id) {
        removeDisposable(mCreateOrderDisposable);
        mCreateOrderDisposable = PayApi.createParkOrder(service_id)
                .subscribe(new BaseApiResultConsumer<BaseResponse<ParkCreateOrderEntity>>() {
                               @Override
                               protected void handleResult(BaseResponse<ParkCreateOrderEntity> baseResult) throws Exception {
                                   super.handleResult(baseResult);
                                   // On success only the loading dialog is dismissed; the created
                                   // order itself is not passed to the view.
                                   getView().dismissLoadingDialog();
                               }
                           }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        getView().dismissLoadingDialog();
                        if (!handled) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mCreateOrderDisposable);
    }

    @Override
    void getParkList() {
        removeDisposable(mParkListDisposable);
        mParkListDisposable = PayApi.queryParkList()
                .subscribe(new BaseApiResultConsumer<BaseResponse<ParkListEntity>>() {

                               @Override
                               protected void handleResult(BaseResponse<ParkListEntity> baseResult) throws Exception {
                                   // The result goes only through the base handler; nothing from
                                   // the parking list reaches the view.
                                   super.handleResult(baseResult);
                               }
                           }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        // Only errors the base consumer did not handle are shown as a toast.
                        if (!handled) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mParkListDisposable);
    }
}
