/*
 * Builds the two profile requests. Each one packs its fields into a string map and turns the map
 * into a single JSON string. The headers are derived from that same string, and the service call
 * is returned set to run on the IO scheduler and deliver on the Android main thread.
 */
package com.torderix.metro.userinfo.api;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料相关接口，结果在主线程回调
 */
public class UserInfoApi extends BaseApi {

    private static UserInfoService getService() {
        return getService(UserInfoService.class);
    }

    /**
     * 发送短信验证码
     *
     * @param smsType 验证码类型，修改手机号为 "4"
     */
    public static Observable<BaseResponse> sendVerifyCode(String mobile, String smsType) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("sms_type", smsType);
        // The header map is computed from bodyJson, so the string sent as the body must be the
        // same one passed to getHeaderMap.
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        // Nothing is sent until the caller subscribes.
        return getService().sendVerifyCode(headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 用新手机号收到的验证码修改手机号
     */
    public static Observable<BaseResponse> modifyMobile(String mobile, String smsCode) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("sms_code", smsCode);
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getService().modifyMobile(headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
