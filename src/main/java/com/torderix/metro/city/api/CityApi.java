/*
 * Issues the supported-city query. It turns an empty map into the JSON body, builds request
 * headers from that body with a null sign key, and returns the service call as an Observable. The
 * Observable is subscribed on the RxJava io scheduler, and BaseApi supplies the service proxy,
 * JSON and header helpers.
 */
package com.torderix.metro.city.api;

import com.torderix.metro.city.entity.SupportCityResult;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CityApi extends BaseApi {

    private static CityService getService() {
        return getService(CityService.class);
    }

    /**
     * 支持的城市列表查询
     */
    public static Observable<BaseResponse<SupportCityResult>> getSupportCities() {
        Map<String, String> itemMap = new HashMap<>();
        String bodyJson = strMapToJson(itemMap);
        String signKey = null;
        Map<String, String> headerMap = getHeaderMap(bodyJson, signKey);
        Observable<BaseResponse<SupportCityResult>> observable = getService().getSupportCities(headerMap, bodyJson)
                .subscribeOn(Schedulers.io());
        return observable;
    }
}
