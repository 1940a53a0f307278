/*
 * Declares the Retrofit endpoints of the ride-code backend as four POST calls, one each for the QR
 * code, pre-validation, trip validation and SDK auth. Each call takes its headers as a map and the
 * body as a string that is already encrypted. Each returns an RxJava Observable of BaseResponse
 * wrapping a typed result.
 */
package com.torderix.metro.ridecodebysdk.api;

import com.torderix.metro.ridecodebysdk.entity.QrCodeResult;
import com.torderix.metro.ridecodebysdk.entity.SignResult;
import com.torderix.metro.ridecodebysdk.entity.TripValidateResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface RideCodeService {
    /**
     * The paths are relative, so Retrofit resolves them against the base URL of the client that
     * builds this service.
     */
    @POST("app/qrcode/get")
    Observable<BaseResponse<QrCodeResult>> getRideQrCode(@HeaderMap Map<String, String> parameter, @Body String encryptBody);

    @POST("app/qrcode/preValidate")
    Observable<BaseResponse<ValidateResult>> preValidate(@HeaderMap Map<String, String> parameter, @Body String encryptBody);

    @POST("app/qrcode/tripValidate")
    Observable<BaseResponse<TripValidateResult>> tripValidate(@HeaderMap Map<String, String> parameter, @Body String encryptBody);

    /**
     * Returns a SignResult, the response type of the auth endpoint.
     */
    @POST("app/qrcode/sdkAuth")
    Observable<BaseResponse<SignResult>> sdkAuth(@HeaderMap Map<String, String> parameter, @Body String encryptBody);
}
