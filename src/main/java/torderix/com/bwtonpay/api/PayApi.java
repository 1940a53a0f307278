/*
 * Builds and sends payment and parking-cashier requests. Each public method puts its arguments in
 * a HashMap and serializes it with BaseApi's mapToJson or strMapToJson. It derives the header map
 * from that same string and calls the matching PayService endpoint. onMain then runs the call on
 * the IO scheduler and delivers results on the Android main thread.
 */
package torderix.com.bwtonpay.api;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import torderix.com.bwtonpay.api.entity.ChannelListResult;
import torderix.com.bwtonpay.api.entity.MsgCodeResult;
import torderix.com.bwtonpay.api.entity.OrderInfo;
import torderix.com.bwtonpay.api.entity.ParkCreateOrderEntity;
import torderix.com.bwtonpay.api.entity.ParkListEntity;
import torderix.com.bwtonpay.api.entity.ParkPayEntity;
import torderix.com.bwtonpay.api.entity.ParkPayListResponse;
import torderix.com.bwtonpay.api.entity.ParkPayResultEntity;
import torderix.com.bwtonpay.api.entity.TicketOrderResult;

/**
 * 支付接口。每个请求先生成JSON正文，再由同一正文生成请求头；结果在主线程回调
 */
public class PayApi extends BaseApi {

    /**
     * The service is fetched through BaseApi on every request. This class keeps no instance of its
     * own.
     */
    private static PayService getService() {
        return getService(PayService.class);
    }

    /**
     * subscribeOn moves the network call off the caller's thread. observeOn lets subscribers
     * update views directly from onNext and onError.
     */
    private static <T> Observable<T> onMain(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取支付渠道及已绑定的支付方式
     */
    public static Observable<BaseResponse<ChannelListResult>> getPayChannel(int business_type, String service_id) {
        // Methods with int arguments use an Object map so those values stay Integer. Methods whose
        // arguments are all strings use a String map with strMapToJson.
        Map<String, Object> map = new HashMap<>();
        map.put("business_type", business_type);
        map.put("service_id", service_id);
        // The string is not changed after getHeaderMap reads it, because the headers are computed
        // from this exact text and the same text is sent as the body.
        String json = mapToJson(map);
        return onMain(getService().getPayChannel(getHeaderMap(json, null), json));
    }

    /**
     * 支付渠道授权（免密签约）
     */
    public static Observable<BaseResponse> payChannelAuth(String external_id, int business_type) {
        Map<String, Object> map = new HashMap<>();
        map.put("external_id", external_id);
        map.put("business_type", business_type);
        String json = mapToJson(map);
        return onMain(getService().payChannelAuth(getHeaderMap(json, null), json));
    }

    /**
     * 扫码得到的票务订单
     */
    public static Observable<BaseResponse<TicketOrderResult>> queryTicketOrder(String qr_code) {
        Map<String, String> map = new HashMap<>();
        map.put("qr_code", qr_code);
        String json = strMapToJson(map);
        return onMain(getService().queryTicketOrder(getHeaderMap(json, null), json));
    }

    /**
     * 创建充值订单，返回调起支付所需的订单信息
     */
    public static Observable<BaseResponse<OrderInfo>> getOrderInfo(String user_id, int business_type, int pay_channel_id,
                                                                   String external_id, String sms_code, int frequency,
                                                                   int amount, String pay_flow_no, String service_id,
                                                                   int meal_id) {
        // The order of put calls has no effect on the JSON, because HashMap keeps no insertion
        // order.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("business_type", business_type);
        map.put("pay_channel_id", pay_channel_id);
        map.put("external_id", external_id);
        map.put("sms_code", sms_code);
        map.put("frequency", frequency);
        map.put("amount", amount);
        map.put("pay_flow_no", pay_flow_no);
        map.put("service_id", service_id);
        map.put("meal_id", meal_id);
        String json = mapToJson(map);
        return onMain(getService().getOrderInfo(getHeaderMap(json, null), json));
    }

    /**
     * 发送支付短信验证码，返回支付流水号
     */
    public static Observable<BaseResponse<MsgCodeResult>> getSmsCodeV3(String external_id, String business_type,
                                                                       int frequency, String amount, String service_id) {
        // business_type and amount arrive as strings here, unlike the int business_type and amount
        // of getOrderInfo, so they enter the map as String values.
        Map<String, Object> map = new HashMap<>();
        map.put("external_id", external_id);
        map.put("business_type", business_type);
        map.put("frequency", frequency);
        map.put("amount", amount);
        map.put("service_id", service_id);
        String json = mapToJson(map);
        return onMain(getService().getSmsCodeV3(getHeaderMap(json, null), json));
    }

    /**
     * 收银台可用的支付方式
     */
    public static Observable<BaseResponse<ParkPayListResponse>> getParkPayList(String service_id, String business_type) {
        Map<String, String> map = new HashMap<>();
        map.put("service_id", service_id);
        map.put("business_type", business_type);
        String json = strMapToJson(map);
        return onMain(getService().getParkPayList(getHeaderMap(json, null), json));
    }

    /**
     * 收银台下单
     */
    public static Observable<BaseResponse<ParkPayEntity>> toCreateParkPay(String amount, String business_type,
                                                                        String product_name, int pay_channel_id,
                                                                        String external_id, String sms_code,
                                                                        String pay_flow_no, String service_id,
                                                                        String biz_trade_no, String timeout_express,
                                                                        String merchant_id, String notify_url) {
        // amount is a String here, while getOrderInfo takes an int. pay_channel_id stays an
        // Integer, which is why this method uses the Object map.
        Map<String, Object> map = new HashMap<>();
        map.put("amount", amount);
        map.put("business_type", business_type);
        map.put("product_name", product_name);
        map.put("pay_channel_id", pay_channel_id);
        map.put("external_id", external_id);
        map.put("sms_code", sms_code);
        map.put("pay_flow_no", pay_flow_no);
        map.put("service_id", service_id);
        map.put("biz_trade_no", biz_trade_no);
        map.put("timeout_express", timeout_express);
        map.put("merchant_id", merchant_id);
        map.put("notify_url", notify_url);
        String json = mapToJson(map);
        return onMain(getService().toCreateParkPay(getHeaderMap(json, null), json));
    }

    /**
     * 创建停车订单
     */
    public static Observable<BaseResponse<ParkCreateOrderEntity>> createParkOrder(String service_id) {
        Map<String, String> map = new HashMap<>();
        map.put("service_id", service_id);
        String json = strMapToJson(map);
        return onMain(getService().createParkOrder(getHeaderMap(json, null), json));
    }

    /**
     * 停车场列表
     */
    public static Observable<BaseResponse<ParkListEntity>> queryParkList() {
        // An empty map is still serialized, so this request gets its body and headers by the same
        // path as the others.
        String json = strMapToJson(new HashMap<String, String>());
        return onMain(getService().queryParkList(getHeaderMap(json, null), json));
    }

    /**
     * 按支付流水号查询收银台支付结果
     */
    public static Observable<BaseResponse<ParkPayResultEntity>> getParkOrderResult(String pay_flow_no) {
        Map<String, String> map = new HashMap<>();
        map.put("pay_flow_no", pay_flow_no);
        String json = strMapToJson(map);
        return onMain(getService().getParkOrderResult(getHeaderMap(json, null), json));
    }
}
