/*
 * Sends the SDK's requests as JSON POSTs and returns a parsed entity or an error code and message.
 * Requests run in order on one background thread. Each call is sent, its body is parsed with GSON
 * into the requested BaseResponse subtype and sorted into success or failure. Exactly one callback
 * method is then posted to the Android main thread. GSON's naming rule is also reused by callers
 * that store entities as JSON.
 */
package com.torderix.sdk.qrcode.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torderix.sdk.qrcode.entity.BaseResponse;
import com.torderix.sdk.qrcode.lib.json.annotation.JsonField;
import com.torderix.sdk.qrcode.util.LogUtil;
import com.torderix.sdk.qrcode.util.json.annotation.JsonKey;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * SDK与其服务端的通信：POST JSON，实体字段按 JsonKey/JsonField 注解取名，回调在主线程
 */
class SdkHttp {
    /**
     * Default failure code; it survives only when the call throws an IOException.
     */
    static final String NO_NETWORK = "10001";
    static final String SERVER_ERR = "10002";

    /**
     * JsonKey takes precedence over JsonField, and fields with neither keep their Java name. For
     * example, CityListResult.cityList reads and writes as city_list.
     */
    static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            JsonKey key = f.getAnnotation(JsonKey.class);
            if (key != null) {
                return key.name();
            }
            JsonField field = f.getAnnotation(JsonField.class);
            return field != null ? field.value() : f.getName();
        }
    }).create();

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    /**
     * With a single worker, a slow request delays every later one, and results come back in the
     * order post was called.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * For each post, exactly one of these runs, always on the main thread.
     */
    interface Callback<T extends BaseResponse> {
        void onSuccess(T response);

        void onFail(String code, String msg);
    }

    static <T extends BaseResponse> void post(final String path, final Map<String, String> body, final Class<T> type, final Callback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                String code = NO_NETWORK;
                String msg = "网络不可用";
                try {
                    String json = GSON.toJson(body);
                    LogUtil.log("request " + path + " " + json);
                    Response response = CLIENT.newCall(new okhttp3.Request.Builder().url(BaseRideCodeSdk.domain() + path)
                            .post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json)).build()).execute();
                    // The HTTP status is only logged. Success or failure is decided from the
                    // parsed body alone.
                    String text = response.body().string();
                    LogUtil.log("response " + path + " " + response.code());
                    T r = GSON.fromJson(text, type);
                    // There are three outcomes. A successful body becomes the result. A
                    // five-character errcode such as 40001 is passed through with the server's
                    // message. Anything else, including a null parse or an errcode of another
                    // length, becomes SERVER_ERR.
                    if (r != null && r.isSuccessfull()) {
                        result = r;
                    } else if (r != null && r.getErrcode() != null && r.getErrcode().length() == 5) {
                        code = r.getErrcode();
                        msg = r.getErrmsg();
                    } else {
                        code = SERVER_ERR;
                        msg = r == null ? "服务器异常" : r.getErrmsg();
                    }
                } catch (java.io.IOException e) {
                    // Connection failures and timeouts keep the NO_NETWORK code and its message
                    // set above.
                    LogUtil.log("request " + path + " failed: " + e);
                } catch (RuntimeException e) {
                    code = SERVER_ERR;
                    msg = "服务器异常";
                }
                // Final copies are needed for capture by the main-thread Runnable. A non-null ok
                // is the only success signal.
                final T ok = result;
                final String failCode = code;
                final String failMsg = msg;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok != null) {
                            callback.onSuccess(ok);
                        } else {
                            callback.onFail(failCode, failMsg);
                        }
                    }
                });
            }
        });
    }
}
