/*
 * Declares the one Retrofit call that fetches a ride QR code and returns it as a BaseResponse
 * inside an RxJava Observable.
 */
package com.torderix.metro.ridecode.api;

import com.torderix.metro.ridecodebysdk.entity.QrCodeResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The body is passed as a finished String, so the caller builds the final body text before
 * calling.
 */
public interface RideCodeService {
    //获取乘车码
    @POST("app/qrcode/get")
    Observable<BaseResponse<QrCodeResult>> getRideQrCode(@HeaderMap Map<String, String> parameter, @Body String encryptBody);
}
