/*
 * Declares three Retrofit POST endpoints for registration and password changes. Each takes a
 * header map and an already-serialized JSON string as the body, so this interface does no
 * serialization itself. resetPwd and modifyPwd declare a BaseResponse with no typed result.
 */
package com.torderix.metro.usermanager.api;

import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.usermanager.api.entity.LoginResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface UserManagerService {
    //注册，已注册的手机号凭密码登录
    @POST("app/user/register")
    Observable<BaseResponse<LoginResult>> register(@HeaderMap Map<String, String> headers, @Body String body);

    //找回密码
    @POST("app/user/resetPwd")
    Observable<BaseResponse> resetPwd(@HeaderMap Map<String, String> headers, @Body String body);

    //修改密码
    @POST("app/user/modifyPwd")
    Observable<BaseResponse> modifyPwd(@HeaderMap Map<String, String> headers, @Body String body);
}
