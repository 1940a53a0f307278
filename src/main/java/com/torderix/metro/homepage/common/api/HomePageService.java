/*
 * Retrofit declarations for the home-page endpoints: announcements, the day's abnormal-trip check,
 * the real-name and card-binding reminder, the payment-password existence check and the news list.
 * Every method is a POST that takes a header map and a raw String body and returns an RxJava
 * Observable of BaseResponse. The password check uses raw BaseResponse, so callers get only the
 * response envelope with no typed payload.
 */
package com.torderix.metro.homepage.common.api;

import com.torderix.metro.homepage.common.api.entity.NewsResult;
import com.torderix.metro.homepage.common.api.entity.NoticeResult;
import com.torderix.metro.homepage.common.api.entity.TripResult;
import com.torderix.metro.homepage.common.api.entity.VerifyBindStatusResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface HomePageService {
    //公告列表
    @POST("app/home/getAnnouncement")
    Observable<BaseResponse<NoticeResult>> getAnnouncement(@HeaderMap Map<String, String> headers, @Body String body);

    //当天异常行程检测
    @POST("app/user/getUserTrip")
    Observable<BaseResponse<TripResult>> getUserTrip(@HeaderMap Map<String, String> headers, @Body String body);

    //实名绑卡提醒状态
    @POST("app/user/getVerifyBindStatus")
    Observable<BaseResponse<VerifyBindStatusResult>> getVerifyBindStatus(@HeaderMap Map<String, String> headers, @Body String body);

    //检测支付密码状态
    @POST("bwtonpay/consume/pass/check/exist")
    Observable<BaseResponse> checkPayPasswordStatus(@HeaderMap Map<String, String> headers, @Body String body);

    //小布资讯列表
    @POST("app/news/list")
    Observable<BaseResponse<NewsResult>> getXiaoBuNewsList(@HeaderMap Map<String, String> headers, @Body String body);
}
