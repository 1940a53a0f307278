/*
 * Syncs one city's ride-code rules from the SDK server into local storage. syncQrCodeRule stops
 * early unless SdkInitializer holds an app id. It then posts app_id and city_code through SdkHttp.
 * On success it saves the returned rule result as JSON under the city code and reports success.
 * Failures other than no-network are reported as RULE_FAIL.
 */
package com.torderix.sdk.qrcode.core;

import com.torderix.sdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.sdk.qrcode.bwtinterface.OnQrRuleCallBack;
import com.torderix.sdk.qrcode.entity.QrCodeRuleResponse;
import com.torderix.sdk.qrcode.storage.AuthStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * 从SDK服务端同步城市的乘车码规则并保存
 */
public class QrRuleManager {
    /**
     * Reported for every failed rule request except a missing network, which keeps SdkHttp's
     * NO_NETWORK code so callers can tell the two cases apart.
     */
    static final String RULE_FAIL = "40001";

    private static QrRuleManager sInstance;

    public static synchronized QrRuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new QrRuleManager();
        }
        return sInstance;
    }

    public void syncQrCodeRule(boolean force, String appId, final String cityCode, OnAppAuthCallBack onAppAuthCallBack,
                               final OnQrRuleCallBack callBack) {
        // This early failure reaches the callback synchronously on the caller's thread, while
        // every SdkHttp outcome arrives later on the main thread.
        if (SdkInitializer.getAppId() == null) {
            callBack.onFail(QrCodeManager.INIT_FAIL, "SDK未初始化");
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("app_id", appId);
        body.put("city_code", cityCode);
        SdkHttp.post("rules", body, QrCodeRuleResponse.class, new SdkHttp.Callback<QrCodeRuleResponse>() {
            @Override
            public void onSuccess(QrCodeRuleResponse response) {
                // The rule is saved before onSuccess, so a callback that reads the rule back finds
                // it. SharedPreferences apply updates the in-memory copy at once.
                AuthStorage.saveRule(cityCode, SdkHttp.GSON.toJson(response.getQrCodeRuleResult()));
                callBack.onSuccess();
            }

            @Override
            public void onFail(String code, String msg) {
                callBack.onFail(SdkHttp.NO_NETWORK.equals(code) ? code : RULE_FAIL, msg);
            }
        });
    }
}
