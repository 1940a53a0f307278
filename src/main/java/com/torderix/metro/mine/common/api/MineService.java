/*
 * Declares the Retrofit calls for the mine section. Each one is a POST that returns an RxJava
 * Observable wrapping a BaseResponse, with the request headers passed as a map and the body passed
 * as a finished String.
 */
package com.torderix.metro.mine.common.api;

import com.torderix.metro.basebiz.api.entity.QiniuTokenResult;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.entity.AccountResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * HttpReqManager registers the String scalar converter ahead of Gson, so the body string is sent
 * as it is. queryActivedCount has no fixed path and posts to whatever its url argument gives.
 */
public interface MineService {
    //提交意见反馈
    @POST("app/suggestion/submit")
    Observable<BaseResponse> submit(@HeaderMap Map<String, String> headers, @Body String body);

    //获取七牛上传凭证
    @POST("app/suggestion/getUpToken")
    Observable<BaseResponse<QiniuTokenResult>> getUptoken(@HeaderMap Map<String, String> headers, @Body String body);

    //查询钱包账户
    @POST("app/account/getAccountInfo")
    Observable<BaseResponse<AccountResult>> getAccountInfo(@HeaderMap Map<String, String> headers, @Body String body);

    //查询未激活优惠券数量
    @POST
    Observable<BaseResponse<Integer>> queryActivedCount(@Url String url, @HeaderMap Map<String, String> headers, @Body String body);
}
