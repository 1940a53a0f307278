/*
 * Holds the single request configuration and the Retrofit clients built from it. init fills the
 * configuration and sets the base address. Each of the two Retrofit getters builds its client on
 * first use and reuses it until resetConfig clears it. The interceptors are given the same
 * HttpRequestConfig instance that setToken, setUserId and setCityId change, so those setters do
 * not force a rebuild.
 */
package com.torderix.metro.network;

import android.content.Context;

import com.torderix.metro.network.interceptor.RequestInterceptor;
import com.torderix.metro.network.interceptor.ResponseInterceptor;
import com.torderix.metro.tools.CommonUtil;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络请求管理：保存请求公共参数，按服务端地址创建 Retrofit。
 * 启动时先调用 init，之后 token、userId、cityId 变化时更新。
 */
public class HttpReqManager {

    /**
     * Created eagerly. The private constructor keeps this the only instance.
     */
    private static final HttpReqManager INSTANCE = new HttpReqManager();

    private HttpRequestConfig mConfig = new HttpRequestConfig();
    private String mBaseUrl;
    private Retrofit mRetrofit;
    private Retrofit mNoneSignRetrofit;

    public static HttpReqManager getInstance() {
        return INSTANCE;
    }

    private HttpReqManager() {
    }

    /**
     * Must run before either Retrofit getter. Until then mBaseUrl is null and
     * Retrofit.Builder.baseUrl throws. Only the application context is stored, so the config does
     * not hold on to an Activity.
     */
    public synchronized void init(Context context, String baseUrl, String appId, String appKey, String appSecret,
                                  String publicKey, String version) {
        mConfig.context = context.getApplicationContext();
        mConfig.appId = appId;
        mConfig.appKey = appKey;
        mConfig.appSecret = appSecret;
        mConfig.publicKey = publicKey;
        mConfig.version = version;
        // The int version code becomes a String by appending it to an empty string, so 42 becomes
        // "42".
        mConfig.versionCode = CommonUtil.getVersionCode(context) + "";
        resetConfig(baseUrl);
    }

    /**
     * 切换服务端地址，Retrofit 在下次请求时重建
     */
    public synchronized void resetConfig(String baseUrl) {
        mBaseUrl = baseUrl;
        // Clearing both clients makes the next getter build against the new address. Service
        // objects created earlier still use the old client.
        mRetrofit = null;
        mNoneSignRetrofit = null;
    }

    /**
     * These three setters leave the built clients alone, unlike init and resetConfig, because only
     * values inside the shared config change.
     */
    public void setCityId(String cityId) {
        mConfig.cityId = cityId;
    }

    public void setToken(String token) {
        mConfig.token = token;
    }

    public void setUserId(String userId) {
        mConfig.userId = userId;
    }

    HttpRequestConfig getConfig() {
        return mConfig;
    }

    /**
     * synchronized, so two threads asking at the same time still produce a single client.
     */
    synchronized Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = buildRetrofit(true);
        }
        return mRetrofit;
    }

    /**
     * 不校验响应签名的 Retrofit（文件上传）
     */
    synchronized Retrofit getNoneSignRetrofit() {
        if (mNoneSignRetrofit == null) {
            mNoneSignRetrofit = buildRetrofit(false);
        }
        return mNoneSignRetrofit;
    }

    /**
     * The only difference between the two clients is whether ResponseInterceptor is present. The
     * scalar converter is registered before Gson, so String bodies go out as plain text and other
     * types as JSON.
     */
    private Retrofit buildRetrofit(boolean checkSign) {
        // the response check wraps the request interceptor, so its own exceptions reach the caller
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (checkSign) {
            client.addInterceptor(new ResponseInterceptor(mConfig));
        }
        client.addInterceptor(new RequestInterceptor(mConfig));
        return new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(client.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
