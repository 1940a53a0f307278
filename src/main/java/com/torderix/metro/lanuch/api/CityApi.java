/*
 * Builds the supported-city request: an empty parameter map serialized to a body string, headers
 * derived from that body by BaseApi, then the Retrofit CityService call. The returned Observable
 * subscribes on the IO scheduler, leaving the observing thread to the caller.
 */
package com.torderix.metro.lanuch.api;

import com.torderix.metro.lanuch.api.entity.SupportCityResult;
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

    public static Observable<BaseResponse<SupportCityResult>> getSupportCities() {
        Map<String, String> params = new HashMap<>();
        // The same body string is passed both to getHeaderMap and to the request itself.
        String body = strMapToJson(params);
        Map<String, String> headers = getHeaderMap(body, null);

        Observable<BaseResponse<SupportCityResult>> observable = getService().getSupportCities
                (headers, body).subscribeOn(Schedulers.io());
        return observable;
    }

}
