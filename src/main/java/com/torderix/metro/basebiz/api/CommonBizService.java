/*
 * Declares the Retrofit endpoints that CommonBizApi calls; each method is a POST to a path
 * relative to the configured base URL, takes its headers from a map and sends a prebuilt string as
 * the body. Each returns an RxJava Observable, so no request starts until it is subscribed.
 */
package com.torderix.metro.basebiz.api;

import com.torderix.metro.basebiz.api.entity.DynamicParamsResult;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.QiniuTokenResult;
import com.torderix.metro.basebiz.api.entity.RefreshUserResultInfo;
import com.torderix.metro.basebiz.api.entity.RouteResult;
import com.torderix.metro.basebiz.api.entity.UserTokenResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface CommonBizService {

    @POST("app/user/getUserInfo")
    Observable<BaseResponse<RefreshUserResultInfo>> refreshUserInfo(@HeaderMap Map<String, String> headerMap, @Body String bodyJson);

    @POST("app/home/getModuleInfoForPage")
    Observable<BaseResponse<List<ModuleInfo>>> getModuleInfoByPageUrl(@HeaderMap Map<String, String> headerMap, @Body String bodyJson);

    /**
     * Declared with a raw BaseResponse, as is modifyUserInfo, so callers get no typed payload.
     */
    @POST("app/user/loginOut")
    Observable<BaseResponse> logout(@HeaderMap Map<String, String> headerMap, @Body String bodyJson);

    @POST("app/user/modifyUserInfo")
    Observable<BaseResponse> modifyUserInfo(@HeaderMap Map<String, String> headerMap, @Body String bodyJson);

    @POST("app/suggestion/getUpToken")
    Observable<BaseResponse<QiniuTokenResult>> getUptoken(@HeaderMap Map<String, String> headerMap, @Body String bodyJson);

    @POST("app/user/token/update")
    Observable<BaseResponse<UserTokenResult>> refreshToken(@HeaderMap Map<String, String> headerMap, @Body String bodyJson);

    /**
     * CommonBizApi calls this only after device details have been gathered and embedded in the
     * body.
     */
    @POST("app/dynamic/getParams")
    Observable<BaseResponse<DynamicParamsResult>> getDynamicParams(@HeaderMap Map<String, String> headerMap, @Body String bodyJson);

    @POST("app/appmag/version/upgrade/queryConfiguration")
    Observable<BaseResponse<RouteResult>> getRouteConfiguration(@HeaderMap Map<String,String> headerMap,@Body String bodyJson);
}
