/*
 * Sends the two ad-server calls this module uses: fetching the ads for a set of ad-space codes,
 * and reporting ad events. Each public method fills a body map and serializes it once with the
 * inherited mapToJson. It then derives headers from that JSON string through the inherited
 * getHeaderMap and lets the TorderixAdManager singleton amend them. URL, headers and body then go
 * to the matching BannerService method. The URL is the manager's current domain plus a fixed path,
 * and both results are Observables that subscribe on the io scheduler and deliver on the Android
 * main thread.
 */
package com.torderix.metro.bwtadui.api;

import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.api.entity.AdvertInfoResponse;
import com.torderix.metro.bwtadui.api.entity.UpdateAdvertInfo;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerApi extends BaseApi {
    private static final String TAG = "BannerApi";
    private static final String URL_GETADS = "ad/advertisement/getAds";
    private static final String URL_ADNOTICE = "ad/advertisement/adEventNotice";

    public BannerApi() {
    }

    private static BannerService getService() {
        return getService(BannerService.class);
    }

    private static String getGetAdUrl() {
        // The domain is read on every call and the path is appended with no separator added, so
        // the domain string alone decides how the two join.
        return TorderixAdManager.getInstance().getDomain() + URL_GETADS;
    }

    private static String getAdNoticeUrl() {
        return TorderixAdManager.getInstance().getDomain() + URL_ADNOTICE;
    }

    /**
     * 获取广告位的广告列表
     */
    public static Observable<BaseResponse<List<AdvertInfoResponse>>> getAdvertInfo(String[] adspace_codes) {
        Map<String,Object> bodyMap = new HashMap<>();
        bodyMap.put("adspace_codes",adspace_codes);
        bodyMap.put("app_application_type",TorderixAdManager.getInstance().getApplicationType());
        // Captured when getAdvertInfo is called, not when the returned Observable is subscribed.
        bodyMap.put("request_time",System.currentTimeMillis());
        // The body is serialized before headers are built because getHeaderMap takes that JSON
        // string; a field put into bodyMap after this point is neither sent nor reflected in the
        // headers.
        String bodyJson = mapToJson(bodyMap);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        headerMap = TorderixAdManager.getInstance().getHeaderMap(headerMap);
        Observable<BaseResponse<List<AdvertInfoResponse>>> observable = getService()
                .getAdvertInfo(getGetAdUrl(), headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * 上报广告事件
     */
    public static Observable<BaseResponse> updateLogs(List<UpdateAdvertInfo> updateAdverts) {
        Map<String,Object> bodyMap = new HashMap<>();
        bodyMap.put("app_application_type",TorderixAdManager.getInstance().getApplicationType());
        bodyMap.put("advertisements",updateAdverts);

        String bodyJson = mapToJson(bodyMap);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        headerMap = TorderixAdManager.getInstance().getHeaderMap(headerMap);
        Observable<BaseResponse> observable = getService()
                .updateLogs(getAdNoticeUrl(),headerMap,bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }
}
