/*
 * Helpers shared by the feature APIs. Services are created from HttpReqManager's two Retrofit
 * clients, which it builds lazily, and bodies are serialised with one shared Gson. getHeaderMap
 * signs the exact body JSON it is given, so callers must send that same string as the body.
 */
package com.torderix.metro.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.torderix.metro.network.utils.HttpReqParamUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 各业务 Api 的基类：创建接口服务，生成请求体 JSON 和签名请求头
 */
public class BaseApi {

    private static final Gson GSON = new Gson();

    public static <T> T getService(Class<T> service) {
        return HttpReqManager.getInstance().getRetrofit().create(service);
    }

    /**
     * 响应不做签名校验的服务
     */
    public static <T> T getNoneSignService(Class<T> service) {
        return HttpReqManager.getInstance().getNoneSignRetrofit().create(service);
    }

    /**
     * 请求头：signature 为请求体签名；有 aesKey 时加上用公钥加密的 aesKey。返回的 Map 可继续添加。
     */
    public static Map<String, String> getHeaderMap(String bodyJson, String aesKey) {
        String publicKey = HttpReqManager.getInstance().getConfig().getPublicKey();
        Map<String, String> headerMap = new HashMap<>();
        // signReqJsonBody hashes a null body as an empty string. If the key is invalid it returns
        // an empty signature instead of throwing.
        headerMap.put("signature", HttpReqParamUtil.signReqJsonBody(bodyJson, publicKey));
        // A null or empty aesKey leaves out the aesKey header. If encryption fails, the header
        // value is the empty string that encryptByPublicKey returns.
        if (!TextUtils.isEmpty(aesKey)) {
            headerMap.put("aesKey", HttpReqParamUtil.encryptByPublicKey(aesKey, publicKey));
        }
        return headerMap;
    }

    public static String strMapToJson(Map<String, String> map) {
        return GSON.toJson(map);
    }

    public static String mapToJson(Map<String, Object> map) {
        return GSON.toJson(map);
    }
}
