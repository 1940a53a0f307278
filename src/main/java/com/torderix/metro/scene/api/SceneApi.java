/*
 * Builds and sends the scene-related requests: each method puts its parameters in a map,
 * serializes it once to JSON, derives the header map from that same JSON string, and passes both
 * to the Retrofit SceneService. Requests for site detail, site list and city activities go to full
 * URLs built from BwtSceneManager domains, while the others use relative paths in SceneService.
 * Every returned Observable subscribes on the IO scheduler and delivers on the Android main
 * thread, and nothing is sent until the caller subscribes.
 */
package com.torderix.metro.scene.api;

import com.torderix.metro.BwtSceneManager;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.scene.entity.BicycleListResult;
import com.torderix.metro.scene.entity.CityLiveJumpUrlResponse;
import com.torderix.metro.scene.entity.CityLiveResponse;
import com.torderix.metro.scene.entity.ParkListResult;
import com.torderix.metro.scene.entity.SiteDetailResult;
import com.torderix.metro.scene.entity.SiteResult;
import com.torderix.metro.scene.entity.SiteStationMapResult;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SceneApi extends BaseApi {

    /**
     * Obtains the Retrofit implementation of SceneService from BaseApi.
     */
    private static SceneService getService() {
        return getService(SceneService.class);
    }

    private static final String URL_GET_SITE_DETAIL = "scene/site/getDetail";

    private static String getGetHpSiteDetailUrl() {
        // The domain and path are concatenated directly, so the domain must end with its own
        // separator because the path has none.
        return BwtSceneManager.getInstance().getSiteDomain() + URL_GET_SITE_DETAIL;
    }

    private static final String URL_ACTIVITY_LIST = "msx/activity/list";

    private static String getCityActivityUrl() {
        return BwtSceneManager.getInstance().getXiaoBuDomain() + URL_ACTIVITY_LIST;
    }

    private static final String URL_QUERY_RECOMMEND = "scene/site/queryRecommend";

    private static String getGetHpSiteUrl() {
        return BwtSceneManager.getInstance().getSiteDomain() + URL_QUERY_RECOMMEND;
    }

    public static Observable<BaseResponse<SiteDetailResult>> getSiteDetail(String siteId, String appType) {
        Map<String, Object> bodyMap = new HashMap<>();
        // City 3501 identifies the site under "site_no", and every other city uses "site_id"; the
        // value is the same siteId.
        if (CityManager.getCurrCityId()==3501){
            bodyMap.put("site_no", siteId);
        }else{
            bodyMap.put("site_id", siteId);
        }
        // Timestamp in milliseconds, sent as text.
        bodyMap.put("request_time", System.currentTimeMillis() + "");
        bodyMap.put("app_application_type", appType);
        String bodyJson = mapToJson(bodyMap);
        // Headers are built from the exact JSON string that is sent as the body, so the map must
        // not change after this point.
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        // Raw Observable assigned to the typed return value through an unchecked conversion.
        Observable observable = getService().getSiteDetail(getGetHpSiteDetailUrl(), headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }


    public static Observable<BaseResponse<SiteStationMapResult>> getSiteStationMapData(String latitude,String longitude) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("latitude", latitude);
        bodyMap.put("longitude", longitude);
        String bodyJson = mapToJson(bodyMap);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        Observable observable = getService().getSiteStationMapData(headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }


    public static Observable<CityLiveResponse> getCityActivity(String userid, String phoneNum, String nickName, String pageIndex, String pageSize) {
        // This service expects upper-case keys; PAGE_INDEX and PAGE_CAPACITY carry the page number
        // and the page size as strings.
        Map<String,Object> bodyMap = new HashMap<>();
        //用户ID
        bodyMap.put("USERID",userid);
        //手机号
        bodyMap.put("PHONE",phoneNum);
        //昵称
        bodyMap.put("NICK_NAME",nickName);
        //页数
        bodyMap.put("PAGE_INDEX",pageIndex);
        //每页数据展示条数
        bodyMap.put("PAGE_CAPACITY",pageSize);
        String bodyJson = mapToJson(bodyMap);
        Map<String,String> headerMap = getHeaderMap(bodyJson,null);
        Observable observable = getService().getCityActivity(getCityActivityUrl(),headerMap,bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    private static final String URL_ACTIVITY_URL_GET = "msx/activity/jump_url/get";
    private static String getCityActivityJumpUrl() {
        return BwtSceneManager.getInstance().getXiaoBuDomain() + URL_ACTIVITY_URL_GET;
    }

    public static Observable<CityLiveJumpUrlResponse> getCityActivityJumpUrl(String userId,String phone,String nickName,String activityId) {
        Map<String,Object> bodyMap = new HashMap<>();
        //用户ID
        bodyMap.put("USER_ID",userId);
        //手机号
        bodyMap.put("PHONE",phone);
        //昵称
        bodyMap.put("NICK_NAME",nickName);
        //活动ID
        bodyMap.put("ACTIVITY_ID",activityId);
        String bodyJson = mapToJson(bodyMap);
        Map<String,String> headerMap = getHeaderMap(bodyJson,null);
        Observable observable = getService().getCityActivityJumpUrl(getCityActivityJumpUrl(),headerMap,bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    public static Observable<BaseResponse<BicycleListResult>> getBicycleSiteList(String latitude, String longitude) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("latitude", latitude);
        bodyMap.put("longitude", longitude);
        String bodyJson = mapToJson(bodyMap);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        Observable observable = getService().getBicycleSiteList(headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }


    public static Observable<BaseResponse<SiteResult>> getSiteList(String recommentType, String siteType, String radius, String appType, String latitude, String longitude) {
        // Double.MIN_VALUE as text marks an unknown location
        if (latitude.equals("4.9E-324")) {
            latitude = "";
            longitude = "";
        }
        Map<String, Object> bodyMap = new HashMap<>();
        // The parameter recommentType is sent under the key "recommend_type".
        bodyMap.put("recommend_type", recommentType);
        bodyMap.put("site_type", siteType);
        bodyMap.put("radius", radius);
        bodyMap.put("longitude", longitude);
        bodyMap.put("latitude", latitude);
        bodyMap.put("request_time", System.currentTimeMillis() + "");
        bodyMap.put("app_application_type", appType);
        String bodyJson = mapToJson(bodyMap);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        Observable observable = getService().getSiteList(getGetHpSiteUrl(), headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    public static Observable<BaseResponse<ParkListResult>> getParkLocationList(String latitude, String longitude) {
        Map<String, Object> bodyMap = new HashMap<>();
        // Empty name filter with a fixed first page of 50 results; later pages are never requested
        // by this method.
        bodyMap.put("park_lot_name", "");
        bodyMap.put("latitude", latitude);
        bodyMap.put("longitude", longitude);
        bodyMap.put("page_no", "1");
        bodyMap.put("page_size", "50");
        String bodyJson = mapToJson(bodyMap);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        Observable observable = getService().getLocationParkList(headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }
}
