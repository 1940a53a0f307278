/*
 * Presenter for a payment screen that loads payment channels, runs an optional SMS-code step,
 * creates the pay order and authorizes an external channel, sending every result to the view. The
 * constructor arguments are kept in fields and reused by the channel, order and SMS-code requests.
 * Each kind of request keeps its Disposable in a field, so a repeated call disposes the running
 * one before starting again. API errors that the base error consumer did not handle go through
 * handError, which picks a dialog by error code. The constructor registers on EventBus and
 * detachView unregisters, so a WeChat pay success event closes the page only while attached.
 */
package torderix.com.bwtonpay.business.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import torderix.com.bwtonpay.PayConstants;
import torderix.com.bwtonpay.PayManager;
import torderix.com.bwtonpay.api.PayApi;
import torderix.com.bwtonpay.api.entity.ChannelListResult;
import torderix.com.bwtonpay.api.entity.ExternalChannelInfo;
import torderix.com.bwtonpay.api.entity.MsgCodeResult;
import torderix.com.bwtonpay.api.entity.OrderInfo;
import torderix.com.bwtonpay.tools.PayUtil;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayPresenter extends PayContract.Presenter {
    /**
     * One handle per request kind; each method passes its old handle to removeDisposable before
     * subscribing again, so a second tap replaces the earlier request instead of running alongside
     * it.
     */
    private Disposable mCountDownDisposable;
    private Disposable mGetChannelDisposable;
    private Disposable mOrderDisposable;
    private Disposable mSendCodeDisposable;
    private Disposable mAuthPayChannelDisposable;
    private Context mContext;
    private PayManager mPayManager;
    /**
     * Business type, amount, frequency, meal id and service id are fixed at construction; the
     * order request sends them as ints, and the SMS-code request sends type and amount as strings.
     */
    private int mBusinessType;
    private int mPayAmount;
    private int mFrequency;
    private int mMeal_id;
    private String mService_id;

    /**
     * Registering here means every instance must reach detachView to be unregistered from the
     * default EventBus.
     */
    public PayPresenter(Context context, PayManager payManager, int businessType, int payAmount, int frequency, String service_id, int meal_id) {
        this.mContext = context;
        this.mBusinessType = businessType;
        this.mPayAmount = payAmount;
        this.mFrequency = frequency;
        this.mPayManager = payManager;
        this.mMeal_id = meal_id;
        this.mService_id = service_id;
        EventBus.getDefault().register(this);
    }


    /**
     * After unregistering, no later event reaches wxPayResult; the context and manager fields are
     * set to null.
     */
    @Override
    public void detachView() {
        super.detachView();
        this.mContext = null;
        this.mPayManager = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    void getChannelList(String service_id) {
        // Disposes any channel request still running, so only the newest response updates the
        // view.
        removeDisposable(mGetChannelDisposable);
        getView().showChannelLoading();
        mGetChannelDisposable = PayManager.getPayChannelListV3(mBusinessType, service_id)
                .subscribe(new BaseApiResultConsumer<BaseResponse<ChannelListResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<ChannelListResult> data) throws Exception {
                        super.handleResult(data);
                        getView().dismissChannelLoading();
                        ChannelListResult result = data.getResult();
                        // Bind-card state and the SMS-auth flag come from the result even when its
                        // channel list is empty.
                        if (result != null) {
                            getView().onShowBindCard(result.isGoBind());
                            getView().goBind(result.isGoBind(), result.getGoBindTip(), result.getGoBindAlert());
                            getView().setNeedSmsAuth(result.needSmsAuth());
                        }
                        // The success callback fires only for a non-empty external list; a null
                        // result or an empty list just dismisses the loading indicator and reports
                        // nothing.
                        List<ExternalChannelInfo> channelList = new ArrayList<>();
                        if (result != null && result.getExternalChannel() != null &&
                                result.getExternalChannel().size() > 0) {
                            channelList.addAll(result.getExternalChannel());
                            boolean isfirst = result.isfirst();
                            String user_hint = result.getUser_hint();
                            if (!TextUtils.isEmpty(user_hint)) {
                                // Turns the two-character text backslash-n from the server into
                                // real line breaks, so "a\nb" shows on two lines.
                                user_hint = user_hint.replace("\\n", "\n");
                            }
                            getView().onGetChannelListSucc(channelList, isfirst, user_hint);

                        }
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        getView().dismissChannelLoading();
                        // handled comes from the base consumer; only errors it did not handle get
                        // a dialog or toast here.
                        if (!handled) {
                            if (throwable instanceof ApiException) {
                                // true makes the dialog's button reload the channel list, unless
                                // the code is "0015".
                                handError((ApiException) throwable, true);

                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }

                    }
                });
        addDisposable(mGetChannelDisposable);

    }

    @Override
    void createPayOrder(final int channelId, final String externalId, String smsCode, String payFlowNo, boolean needSmsAuth) {
        // With SMS auth required, an external channel without a code starts the code flow instead
        // of ordering; otherwise the four-argument overload decides.
        if (channelId == PayConstants.PayChannel.EXTERNAL && TextUtils.isEmpty(smsCode) && needSmsAuth) {
            getView().onStartSendingCode();
        } else {
            createPayOrder(channelId, externalId, smsCode, payFlowNo);
        }
    }

    @Override
    void createPayOrder(final int channelId, final String externalId, String smsCode, String payFlowNo) {
        // Runs before the early return, so a pending order request is cancelled even when the code
        // flow starts instead.
        removeDisposable(mOrderDisposable);
        // This check ignores needSmsAuth: an external channel with an empty code always starts the
        // code flow and never creates an order.
        if (channelId == PayConstants.PayChannel.EXTERNAL && TextUtils.isEmpty(smsCode)) {
            getView().onStartSendingCode();
            return;
        }
        getView().showPayLoading();
        // The user id is read from UserManager at each call, not cached.
        String userId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        Logger.w("m", "开始创建支付订单");
        mOrderDisposable = mPayManager.createPayOrder(userId, mBusinessType, channelId, externalId, smsCode, mFrequency, mPayAmount, payFlowNo, mService_id, mMeal_id)
                .subscribe(new BaseApiResultConsumer<BaseResponse<OrderInfo>>() {
                    @Override
                    protected void handleResult(final BaseResponse<OrderInfo> result) throws Exception {
                        super.handleResult(result);
                        Logger.w("m", "订单创建成功");
                        getView().dismissPayLoading();
                        // The view gets the order together with its message to start the actual
                        // payment.
                        getView().doPay(result.getResult(), result.getResult().getMsg());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        Logger.w("m", "订单创建失败:" + throwable.getMessage());
                        Logger.e("e", mContext.getClass().getName(), "createPayOrder", "订单创建失败:" + throwable.getMessage());
                        getView().dismissPayLoading();
                        if (!handled) {
                            if (throwable instanceof ApiException) {

                                // false means the generic dialog's button closes the page instead
                                // of reloading channels.
                                handError((ApiException) throwable, false);
                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }
                    }
                });
        addDisposable(mOrderDisposable);
    }


    @Override
    void delay2SecondExit() {
        // Waits three seconds off the main thread, then calls exitWhenPaySucc on the main thread;
        // errors are ignored.
        Disposable disposable = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        getView().exitWhenPaySucc();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void sendVerifyCode(String externalId, String service_id) {
        removeDisposable(mSendCodeDisposable);
        // The amount and business type go as strings here, unlike in the order request.
        mSendCodeDisposable = PayApi.getSmsCodeV3(externalId, String.valueOf(mBusinessType), mFrequency, String.valueOf(mPayAmount), service_id)
                .subscribe(new BaseApiResultConsumer<BaseResponse<MsgCodeResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<MsgCodeResult> result) throws Exception {
                        super.handleResult(result);
                        // The pay flow number from the server is handed to the view;
                        // createPayOrder takes such a number as payFlowNo.
                        getView().onSendVerifyCodeSucc(result.getResult().getPayFlowNo());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        if (!handled) {
                            if (throwable instanceof ApiException) {
                                handError((ApiException)throwable, false);
                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }
                    }
                });
        addDisposable(mSendCodeDisposable);
    }

    @Override
    public void startCountDown() {
        // Restarting disposes any running countdown, so two timers never tick together.
        removeDisposable(mCountDownDisposable);
        // Emits 0 through 60 (61 values), the first at once and then one per second; e.g. value 0
        // gives 60, value 60 gives 0.
        mCountDownDisposable = Observable.intervalRange(0, 60 + 1, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger.d("Code", aLong + "");
                        // The remaining seconds; true is passed only on the last tick, when c
                        // reaches 0, a full 60 seconds after the start.
                        int c = (int) (60 - aLong);
                        getView().onCountDownTick(c == 0, c);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        addDisposable(mCountDownDisposable);
    }

    @Override
    public void getShowBindCardStatus() {

    }

    @Override
    public void authPayChannel(final String external_id, int business_type) {
        removeDisposable(mAuthPayChannelDisposable);
        // The loading indicator is dismissed only on error; on success authSuccess gets the
        // external id.
        getView().showPayLoading();
        mAuthPayChannelDisposable = PayManager.authPayChannel(external_id, business_type)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse result) throws Exception {
                        super.handleResult(result);
                        getView().authSuccess(external_id);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        getView().dismissPayLoading();
                        Logger.w("m", "支付通道认证失败:服务器或者网络原因 " + throwable.getMessage());
                        if (!handled) {
                            if (throwable instanceof ApiException) {
                                // true lets the dialog's button reload the channel list.
                                handError((ApiException) throwable, true);
                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }

                    }
                });
        addDisposable(mAuthPayChannelDisposable);
    }


    private void handError(final ApiException e, final boolean getChannel) {
        // Only the error code picks the dialog; the message is shown as its text.
        e.printStackTrace();
        final String code = e.getCode();
        String msg = e.getMessage();
        // For "0144" or "0145" the second button (index 1) opens the real-name route; the first
        // does nothing.
        if ("0144".equals(code) || "0145".equals(code)) {
            PayUtil.showAlter(mContext, null, msg, new CharSequence[]{"取消", "去实名"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext);
                    }
                }
            });
        } else if ("0147".equals(code)) {
            PayUtil.showAlter(mContext, null, msg, new CharSequence[]{"取消", "立即开通"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which==1){
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/openaccount").navigation(mContext);
                    }
                }
            });
        } else {
            // Any other code shows the server message, or a fixed fallback when the message is
            // empty.
            PayUtil.showAlter(mContext, null, TextUtils.isEmpty(msg) ? "哎呀，路上有点堵，请稍后再试" : msg, new CharSequence[]{"取消", "确认"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons land here because which is not checked; from the channel or
                    // auth flows, any code but "0015" reloads channels with the stored service id,
                    // otherwise the page closes.
                    if (getChannel && !"0015".equals(code)) {
                        getChannelList(mService_id);
                    } else {
                        getView().closeCurrPage();
                    }
                }
            });
        }


    }

    /**
     * 微信支付结果通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(CommBizEvent event) {
        // Only the "WXPay" key with content "success" closes the page; every other CommBizEvent is
        // ignored.
        if (event.key.equals("WXPay")
                && event.content.equals("success")) {
            getView().closeCurrPage();
        }
    }

}
