/*
 * Declares the Retrofit endpoints that AuthidApi calls. Each endpoint is a POST whose headers come
 * from a caller-built map and whose body is a string already serialized to JSON. Each returns an
 * RxJava Observable of BaseResponse, typed with a result class when the reply carries data. Paths
 * are relative, so they resolve against the base URL of the Retrofit client that creates the
 * proxy.
 */
package com.torderix.metro.authid.api;

import com.torderix.metro.authid.entity.ALiVerifyResult;
import com.torderix.metro.authid.entity.BankCardTypeResult;
import com.torderix.metro.authid.entity.BindCardResult;
import com.torderix.metro.authid.entity.CertInfoResponse;
import com.torderix.metro.authid.entity.ChannelListResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface AuthidService {
    /**
     * 2、请求挂卡页面URL
     */
    @POST("app/account/bindAccountExternalWithFouthElement")
    Observable<BaseResponse<BindCardResult>> getBindCardPage(@HeaderMap Map<String, String> headerMap, @Body String body);

    /**
     * 开通钱包账户
     */
    @POST("app/account/open")
    Observable<BaseResponse> accountOpen(@HeaderMap Map<String, String> headerMap, @Body String body);


    /**
     * 认证通道列表请求
     */
    @POST("app/auth/channel/list")
    Observable<BaseResponse<ChannelListResult>> getChannelList(@HeaderMap Map<String, String> headerMap, @Body String body);

    /**
     * 支持的证件信息列表请求
     */
    @POST("app/account/card/support/certificatesInfos")
    Observable<BaseResponse<CertInfoResponse>> getSupportCertInfoList(@HeaderMap Map<String, String> headerMap, @Body String body);

    /**
     * 获取芝麻认证url
     */
    @POST("app/auth/zhima/get/url")
    Observable<BaseResponse<ALiVerifyResult>> getALiVerifyUrl(@HeaderMap Map<String, String> headerMap, @Body String body);

    /**
     * 获取芝麻认证结果
     */
    @POST("app/auth/zhima/query/result")
    Observable<BaseResponse> queryAliVerifyResult(@HeaderMap Map<String, String> headerMap, @Body String body);

    /**
     * 调用银行接口,通过卡、身份验证
     */
    @POST("app/auth/bank")
    Observable<BaseResponse> toBankVerify(@HeaderMap Map<String, String> headerMap, @Body String body);

    /**
     * 检测银行卡类型
     */
    @POST("app/account/card/bind/check")
    Observable<BaseResponse<BankCardTypeResult>> checkBankCardType(@HeaderMap Map<String, String> headerMap, @Body String body);

    /**
     * 绑定卡
     */
    @POST("app/account/card/bind/submit")
    Observable<BaseResponse> toBindCard(@HeaderMap Map<String, String> headerMap, @Body String body);

    /**
     * 实名
     */
    @POST("app/user/auth")
    Observable<BaseResponse> setRealName(@HeaderMap Map<String, String> headerMap, @Body String body);


}
