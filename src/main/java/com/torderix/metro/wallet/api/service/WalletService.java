/*
 * Declares the wallet endpoints for Retrofit: account and coupon queries, top-up package lists,
 * smart-fee and charge-order settings, refunds, bound bank cards, trade history and a push test.
 * Every method is a POST that takes a header map and a JSON string body from the caller and
 * returns an Observable emitting the parsed reply; scheduling and header building are left to
 * callers. Most replies are a BaseResponse wrapping a typed result. refundStatus instead returns
 * RefundStatusResult directly, because that type is the envelope itself. Methods typed as a bare
 * BaseResponse declare no result type.
 */
package com.torderix.metro.wallet.api.service;

import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.entity.AccountListEntityResult;
import com.torderix.metro.wallet.api.entity.AccountResult;
import com.torderix.metro.wallet.api.entity.CardInfoResult;
import com.torderix.metro.wallet.api.entity.CouponListResult;
import com.torderix.metro.wallet.api.entity.PayOrderResult;
import com.torderix.metro.wallet.api.entity.RechargeInfoResult;
import com.torderix.metro.wallet.api.entity.RechargeRecordResult;
import com.torderix.metro.wallet.api.entity.RefundScheduleResult;
import com.torderix.metro.wallet.api.entity.RefundStatusResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation; each path is relative to the base URL the service is
 * created with, and the body string is sent as given.
 */
public interface WalletService {
    //查询钱包账户
    @POST("app/account/getAccountInfo")
    Observable<BaseResponse<AccountResult>> getAccountInfo(@HeaderMap Map<String, String> headers, @Body String body);

    //查询未激活优惠券数量
    @POST("card/coupon/getNotActivedCount")
    Observable<BaseResponse<Integer>> queryCouponNum(@HeaderMap Map<String, String> headers, @Body String body);

    //余额充值套餐
    @POST("app/recharge/money/list")
    Observable<BaseResponse<RechargeInfoResult>> getMoneyList(@HeaderMap Map<String, String> headers, @Body String body);

    //计次卡充值套餐
    @POST("app/recharge/frecard/list")
    Observable<BaseResponse<CardInfoResult>> getFrecardList(@HeaderMap Map<String, String> headers, @Body String body);

    //优惠券列表
    @POST("card/coupon/list")
    Observable<BaseResponse<CouponListResult>> getCouponList(@HeaderMap Map<String, String> headers, @Body String body);

    //开关智能扣费
    @POST("app/account/intelligentFee/update")
    Observable<BaseResponse> updateIntelligenFEE(@HeaderMap Map<String, String> headers, @Body String body);

    //查询扣款顺序
    @POST("app/account/chargeSequence/query")
    Observable<BaseResponse<List<PayOrderResult>>> getPayOrderV3(@HeaderMap Map<String, String> headers, @Body String body);

    //修改扣款顺序
    @POST("app/account/chargeSequence/update")
    Observable<BaseResponse> updatePayOrder(@HeaderMap Map<String, String> headers, @Body String body);

    //申请退款
    @POST("app/refund/apply")
    Observable<BaseResponse> refundApply(@HeaderMap Map<String, String> headers, @Body String body);

    //查询是否可退款
    @POST("app/refund/status")
    Observable<RefundStatusResult> refundStatus(@HeaderMap Map<String, String> headers, @Body String body);

    //退款进度
    @POST("app/refund/schedule")
    Observable<BaseResponse<RefundScheduleResult>> refundSchedule(@HeaderMap Map<String, String> headers, @Body String body);

    //已绑定的银行卡
    @POST("app/account/card/list")
    Observable<BaseResponse<List<AccountListEntityResult>>> getBankListV3(@HeaderMap Map<String, String> headers, @Body String body);

    //解绑银行卡
    @POST("app/account/card/unbind")
    Observable<BaseResponse> unBindAccount(@HeaderMap Map<String, String> headers, @Body String body);

    //交易记录
    @POST("app/trade/detail/query")
    Observable<BaseResponse<RechargeRecordResult>> queryTradeDetailInfoV3(@HeaderMap Map<String, String> headers, @Body String body);

    //测试推送
    @POST("app/push/geTui/send")
    Observable<BaseResponse> pushDataGeTui(@HeaderMap Map<String, String> headers, @Body String body);
}
