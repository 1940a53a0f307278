/*
 * Checks each response after the network call and turns every kind of failure into a typed
 * exception that carries the request URL. The checks run in order: transport error, non-2xx
 * status, a body containing the quoted text "9999", an empty body, and finally a signature check
 * of the body. The signature check uses the signature response header and the configured public
 * key. Only a response that passes all checks is returned, with its body still unread for later
 * consumers.
 */
package com.torderix.metro.network.interceptor;

import android.text.TextUtils;

import com.torderix.R;
import com.torderix.metro.network.HttpRequestConfig;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.network.exception.RequestFailException;
import com.torderix.metro.network.exception.ResponseEmptyException;
import com.torderix.metro.network.exception.ResponseFailException;
import com.torderix.metro.network.exception.SignInvalidException;
import com.torderix.metro.network.utils.HttpRespUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 响应结果拦截器，检验响应结果是否正确
 */
public class ResponseInterceptor implements Interceptor {

    private HttpRequestConfig mConfig;

    public ResponseInterceptor(HttpRequestConfig configurations) {
        mConfig = configurations;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        String api;
        try {
            response = chain.proceed(request);
            // This placeholder is reported as the URL if reading the real URL below fails.
            api = "?";
        } catch (IOException e) {
            throw new ApiException(mConfig.getContext().getString(R.string.net_network_error));
        }
        try {
            api = response.request().url().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!response.isSuccessful()) {
            response.close();
            throw new RequestFailException(mConfig.getContext().getString(R.string.net_network_error), api);
        }

        // A missing header gives a null signature, which makes HttpRespUtil.checkResponse return
        // false and leads to SignInvalidException.
        String signature = response.headers().get("signature");


        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // The whole body is buffered in memory. Reading the text from a clone of the buffer leaves
        // the original bytes in place, so downstream converters can still consume the body.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Buffer clone = buffer.clone();

        String body = clone.readUtf8();
        if (!TextUtils.isEmpty(body) && body.contains("\"9999\"")) {
            response.close();
            throw new ResponseFailException(mConfig.getContext().getString(R.string.net_network_error), api);
        }

        clone.close();

        // A zero-length body, for example from HTTP 204, fails here as ResponseEmptyException even
        // though the status was successful.
        if (TextUtils.isEmpty(body)) {
            response.close();
            throw new ResponseEmptyException(mConfig.getContext().getString(R.string.net_response_empty));
        }

        boolean checkResult = HttpRespUtil.checkResponse(signature, body,
                mConfig.getPublicKey());
        if (!checkResult) {
            response.close();
            throw new SignInvalidException(mConfig.getContext().getString(R.string.net_signature_check_fail), api);
        }
        return response;
    }
}
