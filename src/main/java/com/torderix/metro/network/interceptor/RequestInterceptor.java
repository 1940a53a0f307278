/*
 * Adds a fixed set of headers to every outgoing OkHttp request, and fails early when the device
 * reports no active network. All header values are read from the shared HttpRequestConfig on each
 * call, so a config change such as a new token applies from the next request. Network I/O failures
 * from the rest of the chain are rethrown as ApiException with a localized message.
 */
package com.torderix.metro.network.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.torderix.R;
import com.torderix.metro.network.HttpRequestConfig;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.network.exception.NoNetworkException;
import com.torderix.metro.network.utils.SequenceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加请求公共参数
 */
public class RequestInterceptor implements Interceptor {

    /**
     * The getters are called on every intercept, so the headers always reflect the config's
     * current values.
     */
    private HttpRequestConfig mConfig;

    public RequestInterceptor(HttpRequestConfig configurations) {
        mConfig = configurations;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // When isConnected reports offline, this throws before any header work or network call.
        // The message text comes from the config's Context resources.
        if (!isConnected(mConfig.getContext())) {
            throw new NoNetworkException(mConfig.getContext().getString(R.string.net_no_network));
        }
        // Headers are added, not set, so a header already on the incoming request ends up
        // duplicated rather than replaced. A new sequence value is generated for each request.
        Request.Builder builder = chain.request()
                .newBuilder()
                .addHeader("Accept-Encoding", "gzip, deflate")
                .addHeader("Content-Type", "application/json")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "application/json")
                .addHeader("deviceType", "Android")
                .addHeader("sequence", SequenceUtil.genSequence())
                .addHeader("deviceId", mConfig.getDeviceId())
                .addHeader("bundleId", mConfig.getBundleId())
                .addHeader("appId", mConfig.getAppId())
                .addHeader("appKey", mConfig.getAppKey())
                .addHeader("appSecret", mConfig.getAppSecret())
                .addHeader("version", mConfig.getVersion())
                .addHeader("language", mConfig.getLanguage());

        // Optional headers are sent only when non-empty. TextUtils.isEmpty treats null and ""
        // alike, so an absent userId, cityId or token simply leaves that header out.
        if (!TextUtils.isEmpty(mConfig.getVersionCode())) {
            builder.addHeader("versionCode", mConfig.getVersionCode());
        }

        if (!TextUtils.isEmpty(mConfig.getUserId())) {
            builder.addHeader("userId", mConfig.getUserId());
        }

        if (!TextUtils.isEmpty(mConfig.getCityId())) {
            builder.addHeader("cityId", mConfig.getCityId());
        }

        if (!TextUtils.isEmpty(mConfig.getToken())) {
            builder.addHeader("token", mConfig.getToken());
        }

        Request request = builder.build();
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            throw new ApiException(mConfig.getContext().getString(R.string.net_network_error));
        }
    }

    /**
     * Returns false only when the ConnectivityManager is missing, or when the active network is
     * absent or not connected. If the lookup itself throws, the initial true is kept, so an error
     * counts as connected.
     */
    public static boolean isConnected(Context context) {
        boolean connected = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    connected = true;
                } else {
                    connected = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            connected = false;
        }
        return connected;
    }
}
