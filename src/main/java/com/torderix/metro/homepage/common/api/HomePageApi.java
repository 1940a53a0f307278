/*
 * Builds the home-page network requests on top of BaseApi. Each method puts its parameters in a
 * map and serializes it to a JSON body, then derives the request headers from that body with
 * getHeaderMap. It then calls the matching HomePageService endpoint and returns an Observable that
 * does its work on the IO scheduler and delivers results on the Android main thread. The class
 * keeps no state of its own; each call fetches the service through the inherited typed lookup.
 */
package com.torderix.metro.homepage.common.api;

import com.torderix.metro.homepage.common.api.entity.NewsResult;
import com.torderix.metro.homepage.common.api.entity.NoticeResult;
import com.torderix.metro.homepage.common.api.entity.TripResult;
import com.torderix.metro.homepage.common.api.entity.VerifyBindStatusResult;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class HomePageApi extends BaseApi {
    private static HomePageService getService() {
        return getService(HomePageService.class);
    }
    
    public static Observable<BaseResponse<NoticeResult>> getAnnouncement() {
        Map<String, String> mParams = new HashMap<>();
        // The empty parameter map is still serialized, so the body and headers come from the
        // serialized empty map and not from a raw empty string.
        String body = strMapToJson(mParams);
        // Headers are computed from the exact body string that is sent, so any parameter added to
        // the map after serialization would be missing from both.
        Map<String, String> headers = getHeaderMap(body, (String) null);
        // subscribeOn keeps the request off the main thread, while observeOn delivers the response
        // on the main thread for UI code.
        Observable<BaseResponse<NoticeResult>> observable = getService().getAnnouncement(headers, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }
    
    public static Observable<BaseResponse<TripResult>> getUserTrip(String userId) {
        Map<String, Object> mParams = new HashMap<>();
        // The ID goes in unchecked; a null userId is stored as a null map value and serialized
        // with the body.
        mParams.put("user_id",userId);
        String body = mapToJson(mParams);
        Map<String, String> headers = getHeaderMap(body, null);
        Observable<BaseResponse<TripResult>> observable = getService().getUserTrip(headers, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }
    
    public static Observable<BaseResponse<VerifyBindStatusResult>> getVerifyBindStatus() {
        Map<String, Object> mParams = new HashMap<>();
        String body = mapToJson(mParams);
        Map<String, String> headers = getHeaderMap(body, null);
        Observable<BaseResponse<VerifyBindStatusResult>> observable = getService().getVerifyBindStatus(headers, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * 检测支付密码状态
     */
    public static Observable<BaseResponse> checkPayPasswordStatus(String userId) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("user_id", userId);
        String body = mapToJson(mParams);
        Map<String, String> headers = getHeaderMap(body, null);
        // The raw BaseResponse type is used because this call expects no typed payload.
        Observable<BaseResponse> observable = getService().checkPayPasswordStatus(headers, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    // 小布资讯列表接口
    public static Observable<BaseResponse<NewsResult>> getNewsList() {
        // Unlike the other requests, no parameter map is serialized here: the literal empty string
        // is both the header input and the body.
        Map<String, String> headers = getHeaderMap("", null);
        Observable<BaseResponse<NewsResult>> observable = getService().getXiaoBuNewsList(headers, "").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }
}
