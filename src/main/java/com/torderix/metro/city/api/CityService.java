/*
 * Retrofit endpoint for the supported-city list. It POSTs to app/home/getSupportCityInfo with
 * headers from the caller and a raw String body. It emits the response as an RxJava Observable of
 * BaseResponse wrapping SupportCityResult.
 */
package com.torderix.metro.city.api;

import com.torderix.metro.city.entity.SupportCityResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface CityService {
    //获取支持的城市列表
    @POST("app/home/getSupportCityInfo")
    Observable<BaseResponse<SupportCityResult>> getSupportCities(@HeaderMap Map<String, String> headers,
                                                                 @Body String body);
}
