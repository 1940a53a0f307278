package com.torderix.metro.bwtadui.api;

import com.torderix.metro.bwtadui.api.entity.AdvertInfoResponse;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 广告接口，完整地址由BannerApi按广告域名拼好传入
 */
public interface BannerService {
    //获取广告位的广告列表
    @POST
    Observable<BaseResponse<List<AdvertInfoResponse>>> getAdvertInfo(@Url String url, @HeaderMap Map<String, String> headerMap, @Body String body);

    //上报广告事件
    @POST
    Observable<BaseResponse> updateLogs(@Url String url, @HeaderMap Map<String, String> headerMap, @Body String body);
}
