/*
 * Retrofit interface for the scene endpoints; every call is a POST taking a header map and a
 * string body and returning an RxJava Observable. Methods with a Url parameter use the caller's
 * full address, while the others resolve their fixed relative paths against the Retrofit base URL.
 */
package com.torderix.metro.scene.api;

import com.torderix.metro.scene.entity.BicycleListResult;
import com.torderix.metro.scene.entity.CityLiveJumpUrlResponse;
import com.torderix.metro.scene.entity.CityLiveResponse;
import com.torderix.metro.homepage.common.api.entity.NewsResult;
import com.torderix.metro.scene.entity.ParkListResult;
import com.torderix.metro.scene.entity.SiteDetailResult;
import com.torderix.metro.scene.entity.SiteResult;
import com.torderix.metro.scene.entity.SiteStationMapResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SceneService {

    /**
     * Returns BaseResponse without a type parameter, so no typed payload is parsed.
     */
    @POST("bwtonpay/consume/pass/check/exist")
    Observable<BaseResponse> checkPayPasswordStatus(@HeaderMap Map<String, String> headers, @Body String requestBody);

    /**
     * The Url parameter replaces the base URL for this call; SceneApi passes the site domain plus
     * the detail path.
     */
    @POST
    Observable<BaseResponse<SiteDetailResult>> getSiteDetail(@Url String url, @HeaderMap Map<String, String> headerMap, @Body String requestBody);

    //查询周边信息数量
    @POST("app/other/count")
    Observable<BaseResponse<SiteStationMapResult>> getSiteStationMapData(@HeaderMap Map<String, String> headerMap, @Body String requestBody);
    //查询新闻列表
    @POST("app/news/list")
    Observable<BaseResponse<NewsResult>> getXiaoBuNewsList(@HeaderMap Map<String, String> headerMap, @Body String requestBody);
    //查询活动列表
    @POST
    Observable<CityLiveResponse> getCityActivity(@Url String url,@HeaderMap Map<String, String> headerMap, @Body String requestBody);
    //查询活动链接
    @POST
    Observable<CityLiveJumpUrlResponse> getCityActivityJumpUrl(@Url String url,@HeaderMap Map<String,String> headerMap, @Body String requestBody);
    /**
     * Fixed path resolved against the base URL; SceneApi sends the latitude and longitude as
     * strings in the body.
     */
    @POST("app/bicycle/stationInfos")
    Observable<BaseResponse<BicycleListResult>> getBicycleSiteList(@HeaderMap Map<String, String> headerMap, @Body String requestBody);

    /**
     * Full URL supplied by SceneApi from the site domain and the recommend-query path.
     */
    @POST
    Observable<BaseResponse<SiteResult>> getSiteList(@Url String url, @HeaderMap Map<String, String> headerMap, @Body String requestBody);

    /**
     * Fixed path for the park-lot list; SceneApi asks for page 1 with 50 items.
     */
    @POST("app/parklot/list")
    Observable<BaseResponse<ParkListResult>> getLocationParkList(@HeaderMap Map<String, String> headerMap, @Body String requestBody);

}
