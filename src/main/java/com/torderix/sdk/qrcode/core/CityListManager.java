/*
 * Lazily created singleton that posts the app id to the cities endpoint through SdkHttp and hands
 * the parsed city list to the caller. On failure the no-network code passes through as is, every
 * other code becomes CITY_FAIL, and the message is kept.
 */
package com.torderix.sdk.qrcode.core;

import com.torderix.sdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.sdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.sdk.qrcode.entity.CityListResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 从SDK服务端取开通乘车码的城市列表
 */
public class CityListManager {
    /**
     * Code reported for any failure of the city request other than no network.
     */
    static final String CITY_FAIL = "30001";

    private static CityListManager sInstance;

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized CityListManager getInstance() {
        if (sInstance == null) {
            sInstance = new CityListManager();
        }
        return sInstance;
    }

    public void getCityList(boolean force, String appId, OnAppAuthCallBack onAppAuthCallBack, final OnGetCityCallBack callBack) {
        Map<String, String> body = new HashMap<>();
        body.put("app_id", appId);
        SdkHttp.post("cities", body, CityListResponse.class, new SdkHttp.Callback<CityListResponse>() {
            @Override
            public void onSuccess(CityListResponse response) {
                callBack.onSuccess(response.getCityListResult().getCityList());
            }

            @Override
            public void onFail(String code, String msg) {
                callBack.onFail(SdkHttp.NO_NETWORK.equals(code) ? code : CITY_FAIL, msg);
            }
        });
    }
}
