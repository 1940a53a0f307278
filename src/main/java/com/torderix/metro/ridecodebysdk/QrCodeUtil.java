/*
 * Keeps the offline ride-code pre-validation result current and fetches server signatures for the
 * SDK. checkNeedSynValidate reads the cached result and its save time through RideCodeDataHelper.
 * It calls RideCodeApi.preValidate only when that cache is missing, has no charge sequence or is
 * older than its duration. sdkAuth forwards the SDK's parameters to RideCodeApi.sdkAuth and
 * reports the sign or the failure through the SDK callback. Both requests subscribe on the io
 * scheduler set in RideCodeApi and deliver on the main thread, and the single instance's mSyncing
 * flag stops pre-validations from overlapping.
 */
package com.torderix.metro.ridecodebysdk;

import android.content.Context;

import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.ridecodebysdk.api.RideCodeApi;
import com.torderix.metro.ridecodebysdk.data.RideCodeDataHelper;
import com.torderix.metro.ridecodebysdk.entity.SignResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.sdk.qrcode.bwtinterface.AuthApplyCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 离线乘车码辅助：后台同步预校验结果，替SDK向服务端申请授权签名
 */
public class QrCodeUtil {

    /**
     * Fixed service_id and user_type values sent with every pre-validation request from this
     * class.
     */
    private static final String SERVICE_ID = "01";
    private static final String USER_TYPE = "1";

    private static QrCodeUtil sInstance;

    /**
     * Set just before a pre-validation request is subscribed and cleared in both its success and
     * error handlers; while true, further checkNeedSynValidate calls return at once.
     */
    private boolean mSyncing = false;

    /**
     * Lazily creates the single instance; synchronized so two threads calling together cannot
     * create two instances that each hold their own mSyncing flag.
     */
    public static synchronized QrCodeUtil getInstance() {
        if (sInstance == null) {
            sInstance = new QrCodeUtil();
        }
        return sInstance;
    }

    /**
     * 已登录且本地预校验结果不存在或已超过有效期（小时）时，后台重新预校验并缓存
     */
    public void checkNeedSynValidate(final Context context) {
        if (!UserManager.getInstance(context).isLogin() || mSyncing) {
            return;
        }
        final String userId = UserManager.getInstance(context).getUserInfo().getUserId();
        ValidateResult cache = RideCodeDataHelper.getValidate(context, userId);
        long lastTime = RideCodeDataHelper.getValidateTime(context, userId);
        // The cache is reused only if it exists, has a charge sequence and the elapsed time is
        // within duration hours; e.g. duration 24 gives 24 × 3,600,000 = 86,400,000 ms. The 60L
        // forces long arithmetic, since int math would overflow for durations above about 596
        // hours. A duration of 0 makes any later check treat the cache as stale.
        if (cache != null && cache.getChargeSequences() != null
                && System.currentTimeMillis() - lastTime <= cache.getDuration() * 60L * 60 * 1000) {
            return;
        }
        mSyncing = true;
        RideCodeApi.preValidate(SERVICE_ID, USER_TYPE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<ValidateResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<ValidateResult> result) throws Exception {
                        // Cleared before the base handler runs so that, if the handler throws, the
                        // flag is not left set and later checks can still sync.
                        mSyncing = false;
                        super.handleResult(result);
                        // Saved under the userId captured before the request, so the result is
                        // stored for the user who was logged in when the check started.
                        RideCodeDataHelper.saveValidate(context, result.getResult(), userId, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mSyncing = false;
                    }
                });
    }

    /**
     * SDK需要应用授权时调用：把SDK给出的参数交服务端签名，结果回传给SDK
     */
    public void sdkAuth(Context context, String userId, String random, String version, String sequence,
                        final AuthApplyCallBack callBack) {
        // On success only the sign reaches the SDK. An ApiException passes its server code and
        // message, and any other error passes an empty code with the throwable's message. The
        // callback runs on the main thread.
        RideCodeApi.sdkAuth(userId, random, version, sequence)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<SignResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<SignResult> result) throws Exception {
                        super.handleResult(result);
                        callBack.onSuccess(result.getResult().getSign());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ApiException) {
                            callBack.onFail(((ApiException) throwable).getCode(), throwable.getMessage());
                        } else {
                            callBack.onFail("", throwable.getMessage());
                        }
                    }
                });
    }
}
