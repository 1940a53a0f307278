/*
 * Builds the mine section's network requests on top of BaseApi. Each method puts its parameters in
 * a string map, serializes it with strMapToJson and derives headers from that body with
 * getHeaderMap. It then passes both to the MineService returned by getService. Every request
 * subscribes on the io scheduler; getAccountInfo and queryCouponNum also deliver results on the
 * Android main thread, while submitSuggestion and getUpToken leave observeOn to the caller.
 */
package com.torderix.metro.mine.common.api;

import com.torderix.metro.basebiz.api.entity.QiniuTokenResult;
import com.torderix.metro.mine.common.Util.ConstantsUtils;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.wallet.api.entity.AccountResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineApi extends BaseApi {
    public static MineService getService() {
        return getService(MineService.class);
    }

    public static Observable<BaseResponse> submitSuggestion(String userId, String suggestionType, String suggestionTime, String suggestionContent, String picFileNames, String remark) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("suggestionType", suggestionType);
        map.put("suggestionTime", suggestionTime);
        map.put("suggestionContent", suggestionContent);
        // When StringUtil.isEmpty reports picFileNames empty, the key is left out of the body
        // entirely rather than sent with an empty value, as happens for feedback without pictures.
        if (!StringUtil.isEmpty(picFileNames)){
            map.put("picFileNames", picFileNames);
        }
        map.put("remark", remark);

        String bodyJson = strMapToJson(map);
        // Headers are derived from bodyJson, and the same string is then passed unchanged to the
        // service, so the two must stay in step.
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getService().submit(headerMap, bodyJson).subscribeOn(Schedulers.io());
    }

    public static Observable<BaseResponse<QiniuTokenResult>> getUpToken(String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getService().getUptoken(headerMap, bodyJson).subscribeOn(Schedulers.io());
    }

    public static Observable<BaseResponse<AccountResult>> getAccountInfo() {
        Map<String,String> map = new HashMap<>();
        // No parameters are needed, so an empty map is serialized and still goes through the same
        // header step.
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getService().getAccountInfo(headerMap,bodyJson)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private final static String URL_COUPON_URL = "card/coupon/getNotActivedCount";

    /**
     * 查询未激活优惠券数量
     */
    public static Observable<BaseResponse<Integer>> queryCouponNum() {
        Map<String,String> map = new HashMap<>();
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        // The full address is assembled at call time from ConstantsUtils' debug or release base
        // plus the relative path, so the base must be set and end with "/". For example, base "h/"
        // gives "h/card/coupon/getNotActivedCount".
        return getService().queryActivedCount(ConstantsUtils.getInstance().getMineCouponUrl()+URL_COUPON_URL,headerMap,bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
