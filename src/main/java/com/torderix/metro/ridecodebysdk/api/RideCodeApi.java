/*
 * Builds the ride-code requests. Each method puts its string parameters in a map and turns the map
 * into one JSON string with strMapToJson. It passes that same string both to getHeaderMap and as
 * the body of the matching RideCodeService call. Every returned Observable already subscribes on
 * the io scheduler, so callers only choose the thread they observe on.
 */
package com.torderix.metro.ridecodebysdk.api;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.ridecodebysdk.entity.SignResult;
import com.torderix.metro.ridecodebysdk.entity.TripValidateResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 离线乘车码相关接口
 */
public class RideCodeApi extends BaseApi {

    /**
     * Looks the service up through BaseApi.getService on each call, keyed by the RideCodeService
     * interface.
     */
    private static RideCodeService getRideCodeService() {
        return getService(RideCodeService.class);
    }

    /**
     * 乘车码预校验：扣款方式、余额、刷新间隔
     */
    public static Observable<BaseResponse<ValidateResult>> preValidate(String service_id, String user_type) {
        Map<String, String> map = new HashMap<>();
        map.put("service_id", service_id);
        map.put("user_type", user_type);
        String json = strMapToJson(map);
        // The json string is used twice, for the header map and as the body, so both are built
        // from exactly the same parameters.
        return getRideCodeService().preValidate(getHeaderMap(json, null), json).subscribeOn(Schedulers.io());
    }

    /**
     * 行程校验：是否有未完成的异常行程
     */
    public static Observable<BaseResponse<TripValidateResult>> tripValidate(String service_id, String user_type) {
        Map<String, String> map = new HashMap<>();
        map.put("service_id", service_id);
        map.put("user_type", user_type);
        String json = strMapToJson(map);
        return getRideCodeService().tripValidate(getHeaderMap(json, null), json).subscribeOn(Schedulers.io());
    }

    /**
     * SDK授权申请：由服务端对SDK给出的三个参数签名
     */
    public static Observable<BaseResponse<SignResult>> sdkAuth(String user_id, String random, String version, String sequence) {
        // Sends four strings, user_id plus the three values the SDK supplied; QrCodeUtil.sdkAuth
        // is the caller shown here.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("random", random);
        map.put("version", version);
        map.put("sequence", sequence);
        String json = strMapToJson(map);
        return getRideCodeService().sdkAuth(getHeaderMap(json, null), json).subscribeOn(Schedulers.io());
    }
}
