/*
 * Stores SDK credentials in one private SharedPreferences file. Every key is prefixed with an app
 * id and an underscore: appId_secret, appId_cert_userId and appId_rule_cityCode. Most methods take
 * the app id from SdkInitializer, but saveClientSecret takes it as a parameter. The shared prefix
 * lets clearAuth drop everything for one app.
 */
package com.torderix.sdk.qrcode.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.torderix.sdk.qrcode.core.SdkInitializer;

/**
 * SDK本地凭据：按 appId 保存客户端密钥、用户证书和乘车码规则
 */
public class AuthStorage {
    /**
     * This is null until init runs. getSavedSecret and clearAuth tolerate that, but the other
     * accessors dereference it directly.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("bwt_ridesdk_auth", Context.MODE_PRIVATE);
    }

    /**
     * 签名用的客户端密钥：本地保存的密钥，没有时用初始化时的 apiKey
     */
    public static String getClientSecret() {
        String saved = getSavedSecret();
        return saved != null ? saved : SdkInitializer.getApiKey();
    }

    public static String getSavedSecret() {
        return sp == null ? null : sp.getString(SdkInitializer.getAppId() + "_secret", null);
    }

    public static void saveClientSecret(String appId, String clientSecret) {
        // apply makes the value readable at once and writes it to disk in the background.
        sp.edit().putString(appId + "_secret", clientSecret).apply();
    }

    /**
     * 清掉该 appId 下的全部凭据
     */
    public static void clearAuth(String appId) {
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // Removals are gathered in one editor and committed together by the single apply below.
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(appId + "_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public static void saveCert(String userId, String certJson) {
        sp.edit().putString(SdkInitializer.getAppId() + "_cert_" + userId, certJson).apply();
    }

    public static String getCert(String userId) {
        return sp.getString(SdkInitializer.getAppId() + "_cert_" + userId, null);
    }

    public static void saveRule(String cityCode, String ruleJson) {
        sp.edit().putString(SdkInitializer.getAppId() + "_rule_" + cityCode, ruleJson).apply();
    }
}
