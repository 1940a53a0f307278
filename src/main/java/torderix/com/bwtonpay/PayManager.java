/*
 * Runs one payment for an Activity. createPayOrder records the order parameters, including the
 * channel id, and returns the server's order-info request. doPayOrder then picks a route by
 * channel: Alipay and WeChat run on worker threads, UnionPay opens a web page activity, and
 * balance or channels above WeChat report success at once. The worker threads post to mHandler,
 * which turns their messages into OnPayListener callbacks on the thread that built this object.
 * createPayOrder or setPayChannelId has to run before doPayOrder, because with the channel still 0
 * no branch matches and no callback is made.
 */
package torderix.com.bwtonpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import torderix.com.bwtonpay.api.PayApi;
import torderix.com.bwtonpay.api.entity.AlipayResult;
import torderix.com.bwtonpay.api.entity.ChannelListResult;
import torderix.com.bwtonpay.api.entity.OrderInfo;
import torderix.com.bwtonpay.api.entity.TicketOrderResult;
import torderix.com.bwtonpay.business.unionpay.UnionPayActivity;

import com.alipay.sdk.app.PayTask;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

public class PayManager {

    /**
     * These ints are the payState values passed to OnPayListener.onPayState.
     */
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_CANCEL = 0;
    public static final int PAY_FAIL = -1;

    /**
     * Stored by doPayOrder and read by the handler and checkDataValid, and every call site checks
     * it for null first.
     */
    private OnPayListener mOnPayListener;
    private String mUserId;
    /**
     * Stays 0 until createPayOrder or setPayChannelId sets it, and it is the only value doPayOrder
     * uses to pick a route.
     */
    private int mPayChannelId;
    private Activity mActivity;
    private int mBusinessType;
    private int mFrequency;
    private int mAmount;
    private int mMealId;
    private String mPayFlowNo;
    /**
     * Created again on each WeChat doPayOrder and read by the payByWeiXin worker thread to send
     * the request.
     */
    private IWXAPI api;
    private String mExternalId;

    /**
     * Handler(Callback) binds to the Looper of the constructing thread. The workers send what 1
     * for an Alipay result map, 2 when the WeChat request is built, 3 for a WeChat error reply and
     * 5 for a parse exception.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    if (mOnPayListener != null) {
                        // "9000" maps to PAY_SUCCESS and "6001" to PAY_CANCEL, while any other
                        // status, such as "4000", maps to PAY_FAIL with the result memo as the
                        // message.
                        if (TextUtils.equals(resultStatus, "9000")) {

                            mOnPayListener.onPayState(PAY_SUCCESS, mActivity.getString(R.string.bwtpay_pay_success));
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            mOnPayListener.onPayState(PAY_CANCEL, mActivity.getString(R.string.bwtpay_pay_cancel));
                        } else {

                            mOnPayListener.onPayState(PAY_FAIL, payResult.getMemo());
                        }
                    }
                    break;

                // Status texts from the WeChat worker thread are toasted. Error replies and parse
                // errors (what 3 and 5) are also reported to the listener as PAY_FAIL.
                case 2:
                case 3:
                case 4:
                case  5:
                    Toast.makeText(mActivity, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                    if ((msg.what == 3 || msg.what == 5) && mOnPayListener != null) {
                        mOnPayListener.onPayState(PAY_FAIL, msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    /**
     * Must be constructed on a thread that has a Looper, because the mHandler initializer binds to
     * it. The activity is used for strings, toasts, PayTask and starting UnionPayActivity.
     */
    public PayManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * 获取支付渠道以及支付方式
     */
    public static Observable<BaseResponse<ChannelListResult>> getPayChannelListV3(int type,String service_id) {
        // These static calls pass straight through to PayApi and touch no instance state, so they
        // work without a PayManager.
        return PayApi.getPayChannel(type,service_id);
    }
    public static Observable<BaseResponse> authPayChannel(String external_id, int businessType) {
        return PayApi.payChannelAuth(external_id,businessType);
    }
    public static Observable<BaseResponse<TicketOrderResult>> queryTicketOrder(String qrCode){
        return PayApi.queryTicketOrder(qrCode);
    }

    /**
     * 获取订单信息
     *
     * @param userId
     * @param businessType
     * @param payChannelId
     * @param frequency
     * @param amount
     * @param payFlowNo
     * @return
     */
    public Observable<BaseResponse<OrderInfo>> createPayOrder(String userId, int businessType, int payChannelId, String trade_channel_id, String authCode, int frequency, int amount,
                                                              String payFlowNo, String serviceId, int mealId) {
        // Stored so that doPayOrder can route by channel later, while authCode, payFlowNo and
        // serviceId go only into the request.
        mUserId = userId;
        mBusinessType = businessType;
        mPayChannelId = payChannelId;
        mFrequency = frequency;
        mAmount = amount;
        mMealId = mealId;
        mExternalId = trade_channel_id;

        // trade_channel_id is sent as the external id.
        return PayApi.getOrderInfo(userId, businessType, payChannelId, mExternalId, authCode, frequency, amount, payFlowNo, serviceId,mealId);
    }

    public void setPayChannelId(int payChannelId) {
        mPayChannelId = payChannelId;
    }

    public void doPayOrder(OrderInfo orderInfo, OnPayListener onPayListener) {
        mOnPayListener = onPayListener;

        // Checks run in order: 101, then 102, then 103, then above 104 (such as EXTERNAL 107),
        // then 104 itself. Any id below 101 matches nothing and produces no callback.
        if (mPayChannelId == PayConstants.PayChannel.ALIPAY) {

            if (checkDataValid(orderInfo)) {

                payByAlipay(orderInfo.getOrderInfo());
            }
        } else if (mPayChannelId == PayConstants.PayChannel.UNION) {
            if (checkDataValid(orderInfo)) {

                payByUnionWap(orderInfo.getOrderInfo(), orderInfo.getPayFlowNo());
            }
        } else if (mPayChannelId == PayConstants.PayChannel.BALANCE) {

            // The balance route reports success at once without checking orderInfo.
            if (mOnPayListener != null) {
                mOnPayListener.onPayState(PAY_SUCCESS, mActivity.getString(R.string.bwtpay_pay_success));
            }

        } else if (mPayChannelId > PayConstants.PayChannel.WEIXIN) {

            if (mOnPayListener != null) {
                mOnPayListener.onPayState(PAY_SUCCESS, mActivity.getString(R.string.bwtpay_pay_success));
            }

        }else if(mPayChannelId == PayConstants.PayChannel.WEIXIN) {
             // The API is created and registered with the configured app id before the order is
             // checked, so this happens even when the order is invalid.
             api = WXAPIFactory.createWXAPI(mActivity, null);
            api.registerApp(PayConstants.getWeixinPayAppId());
            if (checkDataValid(orderInfo)) {
                // 微信客户端需支持支付接口的最低版本
                if (api.getWXAppSupportAPI() >= 570425345) {

                    // When the installed WeChat reports a lower API level, no request is sent and
                    // PAY_FAIL is reported to the listener.
                    payByWeiXin(orderInfo.getOrderInfo().toString());
                } else if (mOnPayListener != null) {
                    mOnPayListener.onPayState(PAY_FAIL, mActivity.getString(R.string.bwtpay_pay_fail));
                }
            }
        }
    }

    /**
     * 微信支付方法
     *
     * @param url
     */
    private void payByWeiXin(final String url) {
        // The order string is parsed as JSON on a new thread. Without a "retcode" key, seven
        // fields fill the PayReq, and a missing field throws and is reported as what 5. On a
        // successful send no listener callback is made here.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(url);
                    if (null != jsonObject && !jsonObject.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = jsonObject.getString("appid");
                        req.partnerId = jsonObject.getString("partnerid");
                        req.prepayId = jsonObject.getString("prepayid");
                        req.nonceStr = jsonObject.getString("noncestr");
                        req.timeStamp = jsonObject.getString("timestamp");
                        req.packageValue = jsonObject.getString("package");
                        req.sign = jsonObject.getString("sign");
                        req.extData = "app data"; // optional
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = "正常调起支付";
                        mHandler.sendMessage(msg);
                        api.sendReq(req);
                    } else {
                        // If "retcode" is present but "retmsg" is missing, this getString throws
                        // and the catch reports what 5 instead of 3.
                        Log.d("PAY_GET", "返回错误" + jsonObject.getString("retmsg"));
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "返回错误" + jsonObject.getString("retmsg");
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Log.e("PAY_GET", "异常：" + e.getMessage());
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = "异常：" + e.getMessage();
                    mHandler.sendMessage(msg);
                }

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 检查orderinfo是否有效，异常时返回失败
     *
     * @param orderInfo
     * @return
     */
    private boolean checkDataValid(OrderInfo orderInfo) {
        // A null order or an empty order string reports PAY_FAIL to the listener and returns
        // false, so the caller starts no payment.
        boolean isValid = true;
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.getOrderInfo())) {

            isValid = false;
            if (mOnPayListener != null) {
                mOnPayListener.onPayState(PAY_FAIL, mActivity.getString(R.string.bwtpay_pay_fail));// 返回支付错误
            }
        }

        return isValid;
    }

    private void payByAlipay(final String orderInfo) {


        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // payV2 blocks until the payment flow returns, which is why it runs on its own
                // thread and hands the map to mHandler.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 银联网页支付
     */
    private void payByUnionWap(String html, String payFlowNo) {
        // The listener is set as a static on UnionPayActivity, so UnionPay results are reported by
        // that activity rather than through mHandler.
        UnionPayActivity.setOnPayListener(mOnPayListener);
        Intent intent = new Intent();
        intent.setClass(mActivity, UnionPayActivity.class);
        // The extra names "html" and "pay_flow_no" must match the names UnionPayActivity reads.
        intent.putExtra("html", html);
        intent.putExtra("pay_flow_no", payFlowNo);
        mActivity.startActivity(intent);
    }

    /**
     * PayManager的数据处理回调接口
     */
    public interface OnPayListener {
        /**
         * 支付状态
         *
         * @param payState
         * @param message
         */
        void onPayState(int payState, String message);
    }
}
