/*
 * Retrofit declaration of two POST endpoints; each takes a ready header map and a prebuilt string
 * body, as UserInfoApi supplies them.
 */
package com.torderix.metro.userinfo.api;

import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface UserInfoService {
    //发送短信验证码
    @POST("app/user/sendSmsCode")
    Observable<BaseResponse> sendVerifyCode(@HeaderMap Map<String, String> headers, @Body String body);

    //修改手机号
    @POST("app/user/modifyMobile")
    Observable<BaseResponse> modifyMobile(@HeaderMap Map<String, String> headers, @Body String body);
}
