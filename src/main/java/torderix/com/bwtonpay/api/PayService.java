/*
 * Declares the endpoints behind PayApi. Each is a POST that takes a header map and a ready-made
 * string body. Each returns an RxJava Observable of the shared BaseResponse wrapper, typed by the
 * result entity. PayApi calls every method with headers derived from the same body string it
 * passes.
 */
package torderix.com.bwtonpay.api;

import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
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
 * Paths have no leading slash, so Retrofit resolves them against the base URL's path rather than
 * the host root. payChannelAuth is the only method returning a raw BaseResponse with no result
 * entity.
 */
public interface PayService {
    //支付渠道列表
    @POST("bwtonpay/pay/channel/list")
    Observable<BaseResponse<ChannelListResult>> getPayChannel(@HeaderMap Map<String, String> headers, @Body String body);

    //支付渠道授权
    @POST("bwtonpay/pay/channel/auth")
    Observable<BaseResponse> payChannelAuth(@HeaderMap Map<String, String> headers, @Body String body);

    //查询扫码得到的票务订单
    @POST("bwtonpay/ticket/order/query")
    Observable<BaseResponse<TicketOrderResult>> queryTicketOrder(@HeaderMap Map<String, String> headers, @Body String body);

    //创建充值支付订单
    @POST("bwtonpay/pay/order/create")
    Observable<BaseResponse<OrderInfo>> getOrderInfo(@HeaderMap Map<String, String> headers, @Body String body);

    //支付短信验证码
    @POST("bwtonpay/pay/smscode/send")
    Observable<BaseResponse<MsgCodeResult>> getSmsCodeV3(@HeaderMap Map<String, String> headers, @Body String body);

    //收银台支付方式
    @POST("bwtonpay/park/pay/channel/list")
    Observable<BaseResponse<ParkPayListResponse>> getParkPayList(@HeaderMap Map<String, String> headers, @Body String body);

    //收银台下单支付
    @POST("bwtonpay/park/pay/create")
    Observable<BaseResponse<ParkPayEntity>> toCreateParkPay(@HeaderMap Map<String, String> headers, @Body String body);

    //创建停车订单
    @POST("bwtonpay/park/order/create")
    Observable<BaseResponse<ParkCreateOrderEntity>> createParkOrder(@HeaderMap Map<String, String> headers, @Body String body);

    //停车场列表
    @POST("bwtonpay/park/list")
    Observable<BaseResponse<ParkListEntity>> queryParkList(@HeaderMap Map<String, String> headers, @Body String body);

    //收银台支付结果
    @POST("bwtonpay/park/pay/result")
    Observable<BaseResponse<ParkPayResultEntity>> getParkOrderResult(@HeaderMap Map<String, String> headers, @Body String body);
}
