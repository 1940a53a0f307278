/*
 * Builds wallet requests and returns them as RxJava Observables. Each public method fills a
 * parameter map and serializes it to a JSON string. It then derives the request headers from that
 * same string and passes both to the WalletService obtained through the base class. Every returned
 * stream subscribes on the IO scheduler and delivers on the Android main thread, so observers can
 * touch views directly. String-only maps go through strMapToJson, and maps with numbers, booleans
 * or lists go through mapToJson.
 */
package com.torderix.metro.wallet.api;

import android.text.TextUtils;

import com.torderix.metro.network.BaseApi;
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
import com.torderix.metro.wallet.api.service.WalletService;
import com.torderix.metro.wallet.entity.WalletPayOrderEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletApi extends BaseApi {


    /**
     * Typed service lookup delegated to the base class. It is looked up again on each call rather
     * than kept in a field here.
     */
    private static WalletService getService() {
        return getService(WalletService.class);
    }

    /**
     * Sends an empty body. Unlike the other calls it also moves unsubscription to the IO
     * scheduler, so disposing the stream does not run teardown on the main thread.
     */
    public static Observable<BaseResponse<AccountResult>> getAccountInfo() {
        Map<String, String> map = new HashMap<>();
        // The empty map is still serialized so the headers are computed from the exact body string
        // that is sent.
        String json = strMapToJson(map);
        Map<String, String> options = getHeaderMap(json, null);
        return getService().getAccountInfo(options, json)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 查询优惠券数量
     */
    public static Observable<BaseResponse<Integer>> queryCouponNum() {
        // Same empty-body request shape as getAccountInfo, but without unsubscribeOn.
        Map<String, String> map = new HashMap<>();
        String json = strMapToJson(map);
        Map<String, String> options = getHeaderMap(json, null);
        return getService().queryCouponNum(options, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取可充值金额列表
     */
    public static Observable<BaseResponse<RechargeInfoResult>> getMoneyList(String service_id) {
        Map<String, String> map = new HashMap<>();
        // service_id is put even when null. How a null value appears in the JSON depends on
        // strMapToJson.
        map.put("service_id", service_id);
        String json = strMapToJson(map);
        Map<String, String> options = getHeaderMap(json, null);
        return getService().getMoneyList(options, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取充值乘车卡列表
     */
    public static Observable<BaseResponse<CardInfoResult>> getFreCardList(String service_id) {
        Map<String, String> map = new HashMap<>();
        map.put("service_id", service_id);
        String json = strMapToJson(map);
        Map<String, String> options = getHeaderMap(json, null);
        // Same body as getMoneyList; only the service endpoint differs.
        return getService().getFrecardList(options, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取优惠券列表
     */
    public static Observable<BaseResponse<CouponListResult>> getCouponList(String cityId, int page, int size) {
        Map<String, String> map = new HashMap<>();
        map.put("city_id", cityId);
        // This map holds only String values, so the page numbers are converted to text. For
        // example, page 2 and size 20 are sent as "2" and "20". By contrast, refundCheckSchedule
        // puts them as numbers.
        map.put("page_size", size + "");
        map.put("page_no", page + "");
        String json = strMapToJson(map);
        Map<String, String> options = getHeaderMap(json, null);
        return getService().getCouponList(options, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更改智能换乘 免费或收费
     */
    public static Observable<BaseResponse> updateIntelligenFEEV3(String userid, boolean openStatus) {
        // An Object-valued map keeps has_open a boolean instead of text, which is why mapToJson is
        // used here rather than strMapToJson.
        Map<String, Object> param = new HashMap<>();
        param.put("user_id", userid);
        param.put("has_open", openStatus);

        String json = mapToJson(param);
        Map<String, String> options = getHeaderMap(json, null);
        return getService().updateIntelligenFEE(options, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 查询待支付订单
     */
    public static Observable<BaseResponse<List<PayOrderResult>>> getPayOrder(String serviceId) {
        Map<String, Object> param = new HashMap<>();
        // change_source is the same fixed 101 in both this query and updatePayOrder.
        param.put("change_source", 101);
        param.put("service_id", serviceId);

        String json = mapToJson(param);
        Map<String, String> options = getHeaderMap(json, null);
        return getService().getPayOrderV3(options, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 支付失败云账户记录回调
     */
    public static Observable<BaseResponse> updatePayOrder(List<WalletPayOrderEntity> charge_sequences) {
        Map<String, Object> param = new HashMap<>();
        // The list is placed in the map as-is, so mapToJson serializes its elements along with the
        // other keys.
        param.put("charge_sequences", charge_sequences);
        param.put("change_source", 101);
        String json = mapToJson(param);
        Map<String, String> options = getHeaderMap(json, null);
        return getService().updatePayOrder(options, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 提交退款申请，空的可选字段不提交
     */
    public static Observable<BaseResponse> refundApply(String userid, long refund_amount, String refund_channel,
                                                       String refund_account, String deposit_bank, String account_name,
                                                       String refund_apply_reson) {
        Map<String, Object> param = new HashMap<>();
        param.put("user_id", userid);
        param.put("refund_amount", refund_amount);
        param.put("refund_channel", refund_channel);
        // Each optional field is added only when non-empty. TextUtils.isEmpty treats null and ""
        // alike, so both drop the key entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(refund_account)) {
            param.put("refund_account", refund_account);
        }
        if (!TextUtils.isEmpty(deposit_bank)) {
            param.put("deposit_bank", deposit_bank);
        }
        if (!TextUtils.isEmpty(account_name)) {
            param.put("account_name", account_name);
        }
        if (!TextUtils.isEmpty(refund_apply_reson)) {
            // The parameter is named refund_apply_reson, but the body key is refund_reason.
            param.put("refund_reason", refund_apply_reson);
        }
        // refund_type and info_source are fixed values sent as strings, while refund_amount goes
        // in as a long.
        param.put("refund_type", "305");
        param.put("info_source", "101");
        String json = mapToJson(param);
        Map<String, String> options = getHeaderMap(json, null);
        return getService().refundApply(options, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 查询退款状态
     */
    public static Observable<RefundStatusResult> refundCheckStatus(String userid) {
        // The result type is RefundStatusResult itself rather than one wrapped in BaseResponse, so
        // callers read the status from that type directly.
        Map<String, Object> param = new HashMap<>();
        param.put("user_id", userid);
        String json = mapToJson(param);
        Map<String, String> options = getHeaderMap(json, null);
        return getService().refundStatus(options, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 查询退款进度
     *
     * @param page    分页页码
     * @param pagenum 分页每页数量
     */
    public static Observable<BaseResponse<RefundScheduleResult>> refundCheckSchedule(String userid, int page, int pagenum) {
        Map<String, Object> param = new HashMap<>();
        param.put("user_id", userid);
        // Paging values are put as Integer objects here, unlike getCouponList, which converts them
        // to strings under the same keys.
        param.put("page_no", page);
        param.put("page_size", pagenum);
        String json = mapToJson(param);
        Map<String, String> options = getHeaderMap(json, null);
        return getService().refundSchedule(options, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取银行卡列表
     */
    public static Observable<BaseResponse<List<AccountListEntityResult>>> getBankList(String userId) {
        Observable<BaseResponse<List<AccountListEntityResult>>> observable;
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("user_id", userId);
        String json = mapToJson(bodyMap);
        Map<String, String> options = getHeaderMap(json, null);
        // The chain is assigned to a local variable and then returned unchanged, which behaves the
        // same as returning it directly.
        observable = getService().getBankListV3(options, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * 解绑银行卡
     */
    public static Observable<BaseResponse> unBindAccount(String userId, String externalId) {
        Observable<BaseResponse> observable;
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("user_id", userId);
        // Both identifiers are required keys and are put even when null.
        bodyMap.put("external_id", externalId);
        String json = mapToJson(bodyMap);
        Map<String, String> options = getHeaderMap(json, null);
        observable = getService().unBindAccount(options, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * 查询交易记录，订单号和订单类型为空时不作筛选
     */
    public static Observable<BaseResponse<RechargeRecordResult>> getAllRecordV3(String userId, String orderId,
                                                                                String orderType, int page, int size) {
        Observable<BaseResponse<RechargeRecordResult>> observable;
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("merchant_id", "0");// 0查所有 ；2：支付宝  3：微信
        // Paging keys here are page_num and page_size, not the page_no used by the coupon and
        // refund-schedule queries.
        bodyMap.put("page_num", page);
        bodyMap.put("page_size", size);
        // orderId and orderType are independent filters: either can be sent without the other, and
        // a null or empty value omits its key.
        if (!TextUtils.isEmpty(orderId)) {
            bodyMap.put("order_id", orderId);
        }
        if (!TextUtils.isEmpty(orderType)) {
            bodyMap.put("order_type", orderType);
        }
        String json = mapToJson(bodyMap);
        Map<String, String> options = getHeaderMap(json, null);
        observable = getService().queryTradeDetailInfoV3(options, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * 上报个推推送消息数据
     */
    public static Observable<BaseResponse> pushDataGeTui(String service_id, String userid, String cityid, int msgType,
                                                         String relationId, String title, String content, String remark) {
        Observable<BaseResponse> observable;
        Map<String, Object> bodyMap = new HashMap<>();
        // All eight values are put unconditionally, nulls included. Only msg_type goes in as a
        // number; the rest are strings.
        bodyMap.put("service_id", service_id);
        bodyMap.put("user_id", userid);
        bodyMap.put("city_id", cityid);
        bodyMap.put("msg_type", msgType);
        bodyMap.put("relation_id", relationId);
        bodyMap.put("msg_title", title);
        bodyMap.put("msg_content", content);
        bodyMap.put("remark", remark);
        String json = mapToJson(bodyMap);
        Map<String, String> options = getHeaderMap(json, null);
        // Uses the same header-from-body pattern as every other call, so any key added to bodyMap
        // must be put before the JSON is built.
        observable = getService().pushDataGeTui(options, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

}
