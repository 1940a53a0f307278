/*
 * Sends registration and password requests to the Retrofit service, with network work on the IO
 * scheduler and results on the Android main thread. Both calls build the same three-field JSON
 * body and pass that same string to getHeaderMap, so headers and body always come from one value;
 * only the endpoint differs.
 */
package com.torderix.metro.usermanager.api;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.usermanager.api.entity.LoginResult;
import com.hjy.encryption.Hash;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册登录、密码相关接口，结果在主线程回调；密码以 MD5 发送
 */
public class UserManagerApi extends BaseApi {

    /**
     * The password is hashed before it goes into the map, so the plain text never enters the JSON
     * body.
     */
    private static String body(String mobile, String smsCode, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("sms_code", smsCode);
        map.put("password", Hash.getMD5(password));
        return strMapToJson(map);
    }

    public static Observable<BaseResponse<LoginResult>> register(String mobile, String smsCode, String password) {
        String bodyJson = body(mobile, smsCode, password);
        return getService(UserManagerService.class).register(getHeaderMap(bodyJson, null), bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @param modify true 为修改密码（需登录），false 为找回密码
     */
    public static Observable<BaseResponse> setPwd(boolean modify, String mobile, String smsCode, String password) {
        String bodyJson = body(mobile, smsCode, password);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        UserManagerService service = getService(UserManagerService.class);
        // Only the endpoint changes between modify and reset; headers and body are identical.
        return (modify ? service.modifyPwd(headerMap, bodyJson) : service.resetPwd(headerMap, bodyJson))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
