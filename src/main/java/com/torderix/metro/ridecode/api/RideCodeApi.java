/*
 * Builds the ride-code request. The parameters become a JSON string, headers are derived from that
 * same string, and the service call is subscribed on the RxJava io scheduler.
 */
package com.torderix.metro.ridecode.api;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.ridecodebysdk.entity.QrCodeResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 乘车码相关接口
 */
public class RideCodeApi extends BaseApi {

    public static RideCodeService getRideCodeService() {
        return getService(RideCodeService.class);
    }

    /**
     * 获取乘车码
     */
    public static Observable<BaseResponse<QrCodeResult>> getRideQrCode(
            String service_id, String user_type) {
        // Both values go in even when null, so the JSON always carries both keys.
        Map<String, String> map = new HashMap<>();
        map.put("service_id", service_id);
        map.put("user_type", user_type);
        String json = strMapToJson(map);
        // Headers are built from the exact JSON string sent as the body, with null as the second
        // argument.
        Map<String, String> headerMap = getHeaderMap(json, null);
        // subscribeOn(io) keeps the network work off the caller's thread; callers still pick the
        // thread that observes results.
        return getRideCodeService().getRideQrCode(headerMap, json).subscribeOn(Schedulers
                .io());
    }

}
