/*
 * Drives the ride QR code screen: it checks whether the rider may ride, gets a code from the
 * ride-code SDK, draws it as a bitmap and keeps refreshing it while the screen is shown. Each
 * refresh runs startRefreshQrCode, which either uses a cached validation or calls preValidate. It
 * then calls startTriValidate, which either reuses a cached trip validation or calls tripValidate
 * under a timeout, and then startGetOfflineCode, whose result goes to generateQrCode, which
 * schedules the next refresh. Failures go through handError, handleQrCodeErr or
 * showLoadQrCodeFail, which stop pending work and leave a tap-to-retry state. The flags
 * mIsAutoRefreshOpen, mIsFail and mRequestFailureTrip are shared by all stages, by the lifecycle
 * callbacks and by the EventBus handlers.
 */
package com.torderix.metro.ridecodebysdk.business.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.qrcode.utils.QRCodeUtil;
import com.torderix.metro.ridecodebysdk.QrCodeUtil;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.ridecodebysdk.RideCodeManager;
import com.torderix.metro.ridecodebysdk.RideCodeModule;
import com.torderix.metro.ridecodebysdk.api.RideCodeApi;
import com.torderix.metro.ridecodebysdk.business.RideCodeContract;
import com.torderix.metro.ridecodebysdk.business.views.RideCodeActivity;
import com.torderix.metro.ridecodebysdk.data.RideCodeDataHelper;
import com.torderix.metro.ridecodebysdk.entity.QrCodeResult;
import com.torderix.metro.ridecodebysdk.entity.TripValidateResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.PushEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.router.Router;
import com.torderix.sdk.qrcode.BwtRideCodeSdk;
import com.torderix.sdk.qrcode.bwtinterface.AuthApplyCallBack;
import com.torderix.sdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.sdk.qrcode.bwtinterface.OnGetQrCodeCallBack;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the refresh state for one ride-code screen; the RxJava chains do their network and bitmap
 * work away from the main thread and deliver their results on the main thread, where the view is
 * updated.
 */
public class QrCodePresenter extends RideCodeContract.QrCodePresenter {
    /**
     * Chain built by startRefreshQrCode; it is removed before each new assignment and by
     * stopRefreshQrCode, so a new refresh replaces any refresh still waiting out its delay.
     */
    private Disposable mRideCodeDisposable;
    private Disposable mGetQrCodeDisposable;
    private Disposable mPreValidateDisposable;
    /**
     * Pending tripValidate request from startTriValidate; removed before a new request and when
     * refreshing stops.
     */
    private Disposable mTripValidateDisposable;
    private Disposable mSdkAuthDisposable;
    /**
     * Bitmap-generation chain from generateQrCode; removed before each new image is generated and
     * when refreshing stops.
     */
    private Disposable mBmpDisposable;
    private Context mContext;

    /**
     * 自动刷新时间
     */
    private long mAutomaticRefreshTimeInterval = 30 * 1000;
    /**
     * A tap on refresh within 3000 ms of the last accepted tap only shows a toast, unless the
     * screen is in the failed state.
     */
    private final static long MANUAL_REFRESH_TIME_INTERVAL = 3 * 1000;
    /**
     * After 180000 ms of auto refresh, counted from mAutoRefreshStartTime, generateQrCode turns
     * off keep-screen-on; the refreshing itself goes on.
     */
    private final static long AUTOMATIC_REFRESH_TIME_INTERVAL = 3 * 60 * 1000;

    /**
     * File in app-private storage where each code image is written and then decoded back into a
     * bitmap; any earlier file is deleted first.
     */
    private final static String CACHE_QR_CODE_FILE_NAME = "qr_code.jpg";

    /**
     * 二维码尺寸
     */
    private int mCodeSize = 300;

    /**
     * Both flags are set by the view and only decide which recharge prompt handError shows for
     * error 1102.
     */
    private boolean mHasMoneyModule = false;
    private boolean mHasCardModule = false;
    /**
     * While true, handError shows none of the per-code prompt dialogs, so they do not stack on top
     * of the real-name dialog.
     */
    private boolean mIsRealNameDialog = false;//是否已经弹出实名认证框

    /**
     * Set by initGetQrCodeStatus and sent with preValidate and tripValidate; clickRefresh passes
     * the last stored value back in.
     */
    private String mServiceId;
    /**
     * Read once in the constructor; every cache read and write in RideCodeDataHelper and every
     * trace event is keyed by this id.
     */
    private String mUserId;

    //开始自动循环刷新的时间点
    private long mAutoRefreshStartTime;
    //上次刷新时间
    private long mLastRefreshTime;
    //上次点击的时间
    private long mLastClickRefreshTime;

    /**
     * True while an auto-refresh cycle is counted as running; onResume starts a new cycle only
     * when it is false, so it does not restart a cycle already begun by initGetQrCodeStatus or a
     * push.
     */
    private boolean mIsAutoRefreshOpen;
    /**
     * Set by showLoadQrCodeFail and cleared at the start of every startRefreshQrCode; while true,
     * onResume does not refresh and clickRefresh skips its tap throttle.
     */
    private boolean mIsFail;
    /**
     * Bound to the main looper so the delayed chain can update the view from its worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter; it only
     * runs the trip-validation timeout.
     */
    private Handler mRequestHandler = new Handler();
    /**
     * If tripValidate has not answered within this many seconds (3000 ms), mRequestRunnableTrip
     * fires.
     */
    private int mRequestFailureTime = 3;//出行认证请求超时时间（秒）
    /**
     * Minutes for which a cached successful trip validation is reused when the cached result
     * carries a duration of 0.
     */
    private int mTripValidateDuration = 5;//出行认证默认有效时长（分钟）

    /**
     * Timeout for tripValidate: it marks the trip request as failed and restarts the chain at
     * once. With mRequestFailureTrip set, the next startTriValidate skips the network and goes
     * straight to the offline code. A tripValidate result, handError and stopRefreshQrCode all
     * cancel it.
     */
    private Runnable mRequestRunnableTrip = new Runnable() {
        @Override
        public void run() {
            mRequestFailureTrip = true;
            startRefreshQrCode(0);
        }
    };

    /**
     * Set by the timeout or by a 9999, 0010 or 0006 trip error, and cleared by reset and onResume;
     * it also stops that error group from failing over a second time.
     */
    private boolean mRequestFailureTrip = false;

    /**
     * Registers with EventBus for push and payment-method events; detachView must run later so
     * that the bus drops this instance.
     */
    public QrCodePresenter(Context context) {
        this.mContext = context;
        EventBus.getDefault().register(this);
        // The user id is captured here and never re-read, so a presenter belongs to the user
        // logged in when it was built.
        mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        Logger.d("Ride", "ride process pid = " + android.os.Process.myPid());
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregistering after the base detach means no event handler runs once the view is
        // released.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setRealNameDialogIsShow(boolean flag) {
        // Remembered so that handError suppresses its own prompts while the real-name dialog is
        // visible.
        mIsRealNameDialog = flag;
    }

    @Override
    public void setHasMoneyMudule(boolean hasMoney) {
        this.mHasMoneyModule = hasMoney;
    }

    @Override
    public void setHasCardMudule(boolean hasCardModule) {
        this.mHasCardModule = hasCardModule;
    }

    /**
     * 重置刷新状态及是否使用离线码
     */
    @Override
    public void reset() {
        // Clears all refresh state so that the next onResume starts a new cycle with no delay:
        // with mLastRefreshTime at 0, onResume's computed delay becomes negative and is set to 0.
        mRequestFailureTrip = false;
        mIsAutoRefreshOpen = false;
        mIsFail = false;
        // Restores the default 30000 ms interval, dropping any refresh time taken from an earlier
        // code.
        mAutomaticRefreshTimeInterval = 30 * 1000;
        mLastRefreshTime = 0;
        mLastClickRefreshTime = 0;
    }

    @Override
    public void onResume() {
        // Each resume gives online trip validation another try, even if the last visit had fallen
        // back to the offline code.
        mRequestFailureTrip = false;
        if (getView() != null) {
            getView().turnOnKeepScreenOn();
            getView().requestSetScreenBrightnessToMax();
        }
        // Only a logged-in user with no running cycle and no failed state gets an automatic
        // refresh; in the failed state the user must tap to retry.
        if (UserManager.getInstance(mContext).isLogin() && !mIsAutoRefreshOpen && !mIsFail) {
            long currTime = System.currentTimeMillis();
            // The delay is what is left of the current interval. Example: interval 30000, last
            // code drawn 10000 ms ago, so 30000 - 10000 = 20000, which the cap below cuts to 2000.
            // A last refresh time of 0, or a clock set backwards, gives an out-of-range value that
            // becomes 0.
            long delayTime = mAutomaticRefreshTimeInterval - (currTime - mLastRefreshTime);
            if (delayTime < 0 || delayTime > mAutomaticRefreshTimeInterval) {
                delayTime = 0;
            }
            // A resumed screen therefore waits at most 2 s before asking for a fresh code.
            if (delayTime > 2000) {
                delayTime = 2000;
            }

            Logger.d("Ride", "onResume, delayTime = " + delayTime);
            // The flag is set before the chain starts, so a second onResume cannot schedule
            // another cycle.
            mIsAutoRefreshOpen = true;
            // The three-minute keep-screen-on limit is counted from this resume.
            mAutoRefreshStartTime = currTime;
            startRefreshQrCode(delayTime);
        }

    }

    @Override
    public void onPause() {
        if (getView() != null) {
            // Undoes the screen settings made in onResume.
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        }
        // Clearing the flag lets the next onResume start a new cycle; stopRefreshQrCode cancels
        // the pending refresh, bitmap and trip work.
        mIsAutoRefreshOpen = false;
        stopRefreshQrCode();
    }

    @Override
    public void clickRefresh() {
        Logger.d("Ride", "-------click refresh---------");
        long currTimeMillis = System.currentTimeMillis();
        // Example: last accepted tap at 10000, a new tap at 12500 gives 2500 <= 3000, so only the
        // toast appears; a tap at 13500 restarts. In the failed state any tap restarts.
        if (!mIsFail && currTimeMillis - mLastClickRefreshTime <= MANUAL_REFRESH_TIME_INTERVAL) {
            if (getView() != null) {
                getView().toastMessage(mContext.getString(R.string.ride_operate_too_many));
            }
        } else {
            // mLastClickRefreshTime moves only on accepted taps, so rejected taps do not extend
            // the throttle window.
            initGetQrCodeStatus(mServiceId);
            mLastClickRefreshTime = currTimeMillis;
        }

        // The screen is kept on after every tap, including rejected ones, because an auto-refresh
        // cycle may have turned it off after three minutes.
        if (getView() != null) {
            getView().turnOnKeepScreenOn();//保持屏幕亮着
        }
    }

    @Override
    public void initGetQrCodeStatus(String serviceId) {
        // Stored for the later preValidate and tripValidate calls and for clickRefresh.
        this.mServiceId = serviceId;

        if (getView() != null) {
            getView().showLogo(View.GONE, null);// 先隐藏logo
            getView().setQrCodeDescText(mContext.getString(R.string.ride_loading_qrcode));
            // The view switches to the loading image here; startRefreshQrCode hides it again once
            // the chain begins work.
            getView().loadingQrCode(true, R.mipmap.ride_bg_qrcode_loading);
        }
        mIsAutoRefreshOpen = true;
        // Marks the start of this cycle for the three-minute keep-screen-on limit checked in
        // generateQrCode.
        mAutoRefreshStartTime = System.currentTimeMillis();
        startRefreshQrCode(0);
    }

    /**
     * Schedules one refresh after delayTime ms. It picks where the ValidateResult comes from (the
     * cache, a synthetic no-network reply or preValidate), then on the main thread hands it to
     * startTriValidate and updates the cache. mIsFail is cleared first, and the previous chain is
     * removed, so only the newest refresh stays pending.
     */
    private void startRefreshQrCode(long delayTime) {
        mIsFail = false;
        removeDisposable(mRideCodeDisposable);
        // Because of the delay operator, the function below runs on a scheduler thread rather than
        // the main thread, which is why the view update inside it is posted through mHandler.
        mRideCodeDisposable = Observable.just(0L)
                .delay(delayTime, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<ValidateResult>>>() {
                    @Override
                    public ObservableSource<BaseResponse<ValidateResult>> apply(Long aLong) throws Exception {
                        Logger.d("Ride", "开始请求二维码...");
                        // Hides the loading indicator on the main thread when the delayed work
                        // actually begins.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    getView().loadingQrCode(false, 0);
                                }
                            }
                        });
                        // The cached validation for this user, which may be null when nothing has
                        // been stored.
                        final ValidateResult result = RideCodeDataHelper.getValidate(mContext, mUserId);
                        // When the cache is still within its validity window, the network is
                        // skipped; marking the result as not needing refresh makes the success
                        // path pass false as saveValidate's last argument.
                        boolean flag = checkValidate(result);
                        if (flag) {
                            return new ObservableSource<BaseResponse<ValidateResult>>() {
                                @Override
                                public void subscribe(Observer<? super BaseResponse<ValidateResult>> observer) {
                                    BaseResponse<ValidateResult> baseResponse = new BaseResponse<>();
                                    result.setNeedRefresh(false);
                                    baseResponse.setResult(result);
                                    baseResponse.setErrcode("0000");
                                    baseResponse.setErrmsg("");
                                    observer.onNext(baseResponse);
                                }
                            };
                        } else if (!NetUtil.isConnected(mContext)) {
                            return new ObservableSource<BaseResponse<ValidateResult>>() {
                                @Override
                                public void subscribe(Observer<? super BaseResponse<ValidateResult>> observer) {
                                    BaseResponse<ValidateResult> baseResponse = new BaseResponse<>();
                                    baseResponse.setResult(result);
                                    baseResponse.setErrcode("99999");
                                    baseResponse.setErrmsg(mContext.getResources()
                                            .getString(R.string.ride_request_fail_no_net));
                                    observer.onNext(baseResponse);
                                }
                            };
                        }
                        // Otherwise the server is asked with the current service id and a fixed
                        // "1".
                        return RideCodeApi.preValidate(mServiceId, "1");
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<ValidateResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<ValidateResult> validateResultBaseResponse) throws Exception {
                        super.handleResult(validateResultBaseResponse);
                        // Trip validation is started first, then the stored validation error is
                        // cleared and the new result is saved together with its needRefresh flag.
                        startTriValidate(validateResultBaseResponse.getResult());
                        RideCodeDataHelper.saveValidateErr(mContext, null, mUserId);
                        RideCodeDataHelper.saveValidate(mContext, validateResultBaseResponse.getResult(),
                                mUserId, validateResultBaseResponse.getResult().isNeedRefresh());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean hand) throws Exception {
                        // Every preValidate failure is traced as prevalidate_fail with the user,
                        // the date and the message. An ApiException passes its code to handError,
                        // and any other error passes an empty code, which falls into the generic
                        // branch; isTrip is false.
                        super.handleError(throwable, hand);
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", mUserId);
                        map.put("failDate", TimeUtil.getCurrDate());
                        if (throwable instanceof ApiException) {
                            map.put("failMsg", ((ApiException) throwable).getCode() + " " + throwable.getMessage());
                            Logger.w("ridecode", "QrCodePresenter", "startRefreshQrCode", ((ApiException) throwable).getCode()
                                    + " " + throwable.getMessage());
                            String errCode = ((ApiException) throwable).getCode();
                            handError(errCode, throwable.getMessage(), hand, false);
                        } else {
                            map.put("failMsg", throwable.getMessage());
                            Logger.w("ridecode", "QrCodePresenter", "startRefreshQrCode", throwable.getMessage());
                            handError("", throwable.getMessage(), hand, false);
                        }
                        TraceManager.getInstance().onEvent("prevalidate_fail", map);
                    }
                });
        addDisposable(mRideCodeDisposable);

    }

    /**
     * Decides whether a trip validation is needed before the offline code is fetched. It skips the
     * request when there is no network, when failover is active, or when a positive cached result
     * is still within its window. Otherwise it calls tripValidate and arms the 3 s timeout.
     */
    private void startTriValidate(final ValidateResult validateResult) {
        removeDisposable(mTripValidateDisposable);
        // With no connection, or after a trip timeout or failover, the code comes only from the
        // SDK, using the validation passed in.
        if (!NetUtil.isConnected(mContext) || mRequestFailureTrip) {
            startGetOfflineCode(validateResult);
        } else {
            //同步离线码
            QrCodeUtil.getInstance().checkNeedSynValidate(mContext);
            TripValidateResult tripResult = RideCodeDataHelper.getTripValidate(mContext, mUserId);
            long lastRequestTime = RideCodeDataHelper.getTripValidateTime(mContext, mUserId);
            // Example: the default 5 minutes gives 5 * 60 * 1000 = 300000 ms; a cached duration of
            // 10 gives 600000 ms.
            long duration = mTripValidateDuration * 60 * 1000;
            if (tripResult != null && tripResult.getDuration() != 0) {
                duration = tripResult.getDuration() * 60 * 1000;
            }
            // Reuse needs all three: a cached result, a request younger than the window, and a
            // positive outcome; a cached negative result always triggers a new request.
            if (tripResult != null && (System.currentTimeMillis() - lastRequestTime < duration) && tripResult.isTripValidateRes()) {
                startGetOfflineCode(validateResult);
            } else {
                // The timeout is armed before the request so that a slow reply leads to the
                // offline code through mRequestRunnableTrip.
                mRequestHandler.postDelayed(mRequestRunnableTrip, mRequestFailureTime * 1000);
                mTripValidateDisposable = RideCodeApi.tripValidate(mServiceId, "1")
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseApiResultConsumer<BaseResponse<TripValidateResult>>() {
                            @Override
                            protected void handleResult(BaseResponse<TripValidateResult> tripValidateResultBaseResponse) throws Exception {
                                super.handleResult(tripValidateResultBaseResponse);
                                // Any reply cancels the pending timeout, whether it is a success
                                // or an error code.
                                mRequestHandler.removeCallbacks(mRequestRunnableTrip);
                                // An unsuccessful body goes to handError as a trip error with hand
                                // false, so the per-code dialogs may appear.
                                if (!tripValidateResultBaseResponse.isSuccessfull()) {
                                    handError(tripValidateResultBaseResponse.getErrcode(), tripValidateResultBaseResponse.getErrmsg(), false, true);
                                } else {
                                    // Only a positive outcome moves on to the SDK code; the result
                                    // is saved either way, and a negative one requests no code.
                                    if (tripValidateResultBaseResponse.getResult().isTripValidateRes()) {
                                        startGetOfflineCode(validateResult);
                                    }
                                    RideCodeDataHelper.saveTripValidate(mContext, tripValidateResultBaseResponse.getResult(),
                                            mUserId);
                                }
                            }
                        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                            @Override
                            protected void handleError(Throwable throwable, boolean hand) throws Exception {
                                // Request failures are traced as tripvalidate_fail; isTrip is
                                // true, so a 9999, 0010 or 0006 code switches to the offline code
                                // and does not fail the screen.
                                super.handleError(throwable, hand);
                                Map<String, String> map = new HashMap<>();
                                map.put("userId", mUserId);
                                map.put("failDate", TimeUtil.getCurrDate());
                                if (throwable instanceof ApiException) {
                                    map.put("failMsg", ((ApiException) throwable).getCode() + " " + throwable.getMessage());
                                    Logger.w("ridecode", "QrCodePresenter", "startTriValidate", ((ApiException) throwable).getCode()
                                            + " " + throwable.getMessage());
                                    String errCode = ((ApiException) throwable).getCode();
                                    handError(errCode, throwable.getMessage(), hand, true);
                                } else {
                                    map.put("failMsg", throwable.getMessage());
                                    Logger.w("ridecode", "QrCodePresenter", "startTriValidate", throwable.getMessage());
                                    handError("", throwable.getMessage(), hand, true);
                                }
                                TraceManager.getInstance().onEvent("tripvalidate_fail", map);
                            }
                        });
                addDisposable(mTripValidateDisposable);
            }
        }
    }


    /**
     * Returns true when the cached validation may be reused: it needs a non-zero refresh time,
     * charge sequences, and an age within getDuration hours. Example: duration 2 gives 7200000 ms,
     * so a result saved one hour ago is reused and one saved three hours ago is not. A null result
     * always gives false.
     */
    private boolean checkValidate(ValidateResult validateResult) {
        /**
         * 判断缓存的校验结果是否仍在有效期（小时）内
         */
        boolean isOverDueChargeSequence = false;
        if (validateResult != null && validateResult.getRefreshTime() != 0 && validateResult.getChargeSequences() != null) {
            long lastValidateTime = RideCodeDataHelper.getValidateTime(mContext, mUserId);
            long duration = System.currentTimeMillis() - lastValidateTime;
            long refreshTime = validateResult.getDuration() * 60 * 60 * 1000;
            if (duration <= refreshTime) {
                isOverDueChargeSequence = true;
            }
        }
        return isOverDueChargeSequence;
    }

    /**
     * Cancels every pending stage of a refresh: the delayed chain, the bitmap work, the trip
     * request and its timeout. A callback already handed to the SDK is not touched.
     */
    private void stopRefreshQrCode() {
        removeDisposable(mRideCodeDisposable);
        removeDisposable(mBmpDisposable);
        removeDisposable(mTripValidateDisposable);
        mRequestHandler.removeCallbacks(mRequestRunnableTrip);
    }

    /**
     * Routes a preValidate or tripValidate failure to a UI response. The 9999, 0010 and 0006 group
     * fails over once: trip errors go to the offline code and validation errors get a dialog. All
     * other codes are stored, put the screen in the failed state, and may show a dialog chosen by
     * code. Nothing happens once the view is gone.
     */
    private void handError(String errCode, String errMsg, boolean hand, boolean isTrip) {
        if (getView() != null) {
            // Any error ends the wait for tripValidate, so the timeout must not fire a second
            // restart.
            mRequestHandler.removeCallbacks(mRequestRunnableTrip);
            /**
             * 接口请求异常，降级至SDK
             * 1111,1112,1110接口异常错误码不能降级至SDK
             */
            if (!mRequestFailureTrip && ("9999".equals(errCode) || "0010".equals(errCode) || "0006".equals(errCode))) {
                // For trip errors the chain restarts at once with failover set, so
                // startTriValidate goes straight to the SDK code.
                if (isTrip) {//出行认证失败使用离线码
                    mRequestFailureTrip = true;
                    startRefreshQrCode(0);
                } else {
                    getView().showAlertDialog(mContext.getResources().getString(R.string.ride_dialog_tips), mContext.getResources().getString(R.string.ride_request_fail),
                            new CharSequence[]{mContext.getResources().getString(R.string.ride_dialog_konw)}, new BaseView.OnAlertDialogCallback() {
                                @Override
                                public void onClick(Context context, int index) {
                                    if (index == 1) {
                                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                                    }
                                }
                            });
                    // A validation error in this group shows the request-failed dialog and then
                    // the tap-to-retry state.
                    showLoadQrCodeFail("");
                }
            } else {
                // Real server codes are stored as the validation error for this user; an empty
                // code and the synthetic 99999 are not stored.
                if (!TextUtils.isEmpty(errCode) && !"99999".equals(errCode)) {
                    RideCodeDataHelper.saveValidateErr(mContext, new ApiException(errCode, errMsg), mUserId);
                }
                // The failed state is shown before any dialog, so the screen reads tap to retry
                // behind it.
                showLoadQrCodeFail("");
                // 99999 only comes from the no-network reply built in startRefreshQrCode, so its
                // message is shown as-is in a dialog.
                if ("99999".equals(errCode)) {
                    getView().showAlertDialog(mContext.getResources().getString(R.string.ride_dialog_tips), errMsg,
                            new CharSequence[]{mContext.getResources().getString(R.string.ride_dialog_konw)}, new BaseView.OnAlertDialogCallback() {
                                @Override
                                public void onClick(Context context, int index) {
                                    if (index == 1) {
                                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                                    }
                                }
                            });
                } else {
                    // When the base error consumer has already handled the error (hand true), only
                    // the failed state is shown and no per-code dialog.
                    if (!hand) {
                        // Each prompt below uses a button array from resources; only button index
                        // 1 navigates, here to the wallet recharge page.
                        if ("1111".equals(errCode)) {//余额不足弹框
                            if (!mIsRealNameDialog) {
                                String[] array = mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney);
                                getView().showAlertDialog(null, errMsg, array, new BaseView.OnAlertDialogCallback() {
                                    @Override
                                    public void onClick(Context context, int index) {
                                        if (index == 1) {
                                            Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                                        }
                                    }
                                });
                            }
                        } else if ("1112".equals(errCode)) {//次数不足弹框
                            if (!mIsRealNameDialog) {
                                // Same pattern as above, but button 1 opens the card-package
                                // purchase page.
                                String[] array = mContext.getResources().getStringArray(R.array.ride_dialog_chargecard);
                                getView().showAlertDialog(null, errMsg, array, new BaseView.OnAlertDialogCallback() {
                                    @Override
                                    public void onClick(Context context, int index) {
                                        if (index == 1) {
                                            Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(mContext);
                                        }
                                    }
                                });
                            }
                        } else if ("1110".equals(errCode)) {//未绑卡弹框
                            // Button 1 opens the add-card page with request code 3331 if the user
                            // passed real-name checks, otherwise the bank card list.
                            if (!mIsRealNameDialog) {
                                String[] array = mContext.getResources().getStringArray(R.array.ride_dialog_bindcard);
                                getView().showAlertDialog(null, errMsg, array, new BaseView.OnAlertDialogCallback() {
                                    @Override
                                    public void onClick(Context context, int index) {
                                        if (index == 1) {
                                            if (UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
                                                Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/addcard").navigation(mContext, 3331);
                                            } else {
                                                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/bankcard/list").navigation(mContext);
                                            }
                                        }
                                    }
                                });
                            }
                        } else if ("1102".equals(errCode)) {
                            // Chooses the prompt from the module flags: with neither module a
                            // toast, with both the view's own recharge dialog, and with one module
                            // that module's dialog.
                            if (!mIsRealNameDialog) {
                                if (!mHasCardModule && !mHasMoneyModule) {
                                    if (getView() != null) {
                                        getView().toastMessage(mContext.getResources()
                                                .getString(R.string.ride_sdkqrcode_fail));
                                    }
                                } else {
                                    if (mHasCardModule && mHasMoneyModule) {
                                        getView().showRechargeDialog(errMsg);
                                    } else if (mHasMoneyModule) {
                                        String[] array = mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney);
                                        getView().showAlertDialog(null, errMsg, array, new BaseView.OnAlertDialogCallback() {
                                            @Override
                                            public void onClick(Context context, int index) {
                                                if (index == 1) {
                                                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                                                }
                                            }
                                        });
                                    } else {
                                        String[] array = mContext.getResources().getStringArray(R.array.ride_dialog_chargecard);
                                        getView().showAlertDialog(null, errMsg, array, new BaseView.OnAlertDialogCallback() {
                                            @Override
                                            public void onClick(Context context, int index) {
                                                if (index == 1) {
                                                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(mContext);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        } else if ("1103".equals(errCode) || "1104".equals(errCode) || "1113".equals(errCode)) {
                            // Cancel and confirm buttons; confirm opens the trip-record page
                            // inside the in-app web view with a localised title.
                            if (!mIsRealNameDialog) {
                                getView().showAlertDialog(null, errMsg,
                                        new String[]{mContext.getResources().getString(R.string.bwt_cancel),
                                                mContext.getResources().getString(R.string.bwt_confirm)},
                                        new BaseView.OnAlertDialogCallback() {
                                            @Override
                                            public void onClick(Context context, int index) {
                                                if (index == 1) {
                                                    Router.getInstance()
                                                            .buildWithUrl("msx://m.torderix.com/webview/ui")
                                                            .withString("title", mContext.getResources()
                                                                    .getString(R.string.ride_router_trip))
                                                            .withString("url",
                                                                    "https://h5.example/#/AppTravelRecordNew")
                                                            .navigation(mContext);
                                                }
                                            }
                                        });
                            }
                        } else {
                            // Any other code shows the server message as a toast after making sure
                            // the screen is in the failed state.
                            showLoadQrCodeFail("");
                            getView().toastMessage(errMsg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a QrCodeResult into a bitmap away from the main thread, then shows it and schedules
     * the next refresh with the interval the result gives. If no bitmap is produced, it shrinks
     * mCodeSize and shows the failed state.
     */
    private void generateQrCode(final QrCodeResult result) {
        removeDisposable(mBmpDisposable);
        mBmpDisposable = Observable.create(new ObservableOnSubscribe<QrCodeInfo>() {
            @Override
            public void subscribe(ObservableEmitter<QrCodeInfo> e) throws Exception {
                // The payment label is the charge name, a default string when the name is empty,
                // or "----" when there are no charge sequences.
                QrCodeResult.ChargeSequences mChargeSequences = result.getChargeSequences();
                String payway = "";
                if (mChargeSequences != null) {
                    if (!TextUtils.isEmpty(mChargeSequences.getCharge_name())) {
                        payway = mChargeSequences.getCharge_name();
                    } else {
                        payway = mContext.getResources().getString(R.string.ride_paytype_zhineng);
                    }
                } else {
                    payway = "----";
                }
                QrCodeInfo data = new QrCodeInfo();
                data.qrcode = result.getQrcode_data();
                data.logoUrl = result.getIcon_url();
                data.payway = payway;
                data.inOrOutNotice = result.getInorout_notice();
                data.refreshTime = result.getRefresh_time();
                // An empty code string skips drawing: the bitmap stays null and the failure branch
                // runs with a null message.
                if (!TextUtils.isEmpty(data.qrcode)) {
                    //二维码图片存储路径
                    String filePath = mContext.getFileStreamPath(CACHE_QR_CODE_FILE_NAME).getPath();
                    Logger.d("Ride", "filePath = " + filePath);
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    // The helper reports success with the string "true"; any other string is kept
                    // as the failure message for tracing.
                    String ret = QRCodeUtil.createQRImageWithMsg(data.qrcode, mCodeSize, mCodeSize, null, filePath);
                    Logger.d("Ride", "二维码创建：" + ret);
                    if ("true".equals(ret)) {
                        //通过二维码文件路径获取Bitmap对象
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        data.bitmap = bitmap;
                    } else {
                        Logger.i("i", RideCodeActivity.class.getName(), "generateQrCode",
                                "二维码图片生成失败：" + ret);
                        data.msg = ret;
                    }
                }
                e.onNext(data);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QrCodeInfo>() {
                    @Override
                    public void accept(QrCodeInfo qrCodeInfo) throws Exception {

                        // Results that arrive after the view is detached are dropped, and no
                        // further refresh is scheduled.
                        if (getView() != null) {//页面已关闭时不再处理
                            if (qrCodeInfo.bitmap != null) {
                                /**
                                 * 根据返回的刷新时间自动刷新二维码图片，默认30秒
                                 */
                                mLastRefreshTime = System.currentTimeMillis();
                                getView().loadQrCodeSuccess(qrCodeInfo.bitmap);
                                getView().setQrCodeDescText(qrCodeInfo.inOrOutNotice);
                                getView().showLogo(View.VISIBLE, !TextUtils.isEmpty(qrCodeInfo.logoUrl) ? Uri.parse(qrCodeInfo.logoUrl) : null);
                                getView().setPaymentMethodText(qrCodeInfo.payway);
                                // refresh_time is in seconds: 45 becomes 45000 ms. A value of 0 or
                                // less keeps the previous interval.
                                if (qrCodeInfo.refreshTime > 0) {
                                    long refreshTime = qrCodeInfo.refreshTime * 1000L;
                                    if (refreshTime != mAutomaticRefreshTimeInterval) {
                                        Logger.d("Ride", "time = " + refreshTime + ", autoRefreshTime = " + mAutomaticRefreshTimeInterval);
                                        Logger.d("Ride", "refresh time changed...");
                                    }
                                    mAutomaticRefreshTimeInterval = refreshTime;
                                }
                                // Both branches schedule the next refresh with the same interval;
                                // after three minutes only keep-screen-on is turned off and the
                                // cycle flag is cleared.
                                if (System.currentTimeMillis() - mAutoRefreshStartTime >= AUTOMATIC_REFRESH_TIME_INTERVAL) {
                                    //自动刷新超过三分钟后关闭屏幕常亮
                                    mIsAutoRefreshOpen = false;
                                    getView().turnOffKeepScreenOn();
                                    startRefreshQrCode(mAutomaticRefreshTimeInterval);
                                } else {
                                    startRefreshQrCode(mAutomaticRefreshTimeInterval);
                                }
                            } else {//二维码生成失败
                                // Example: the first failure at 300 moves to 250, the next to 200,
                                // and from 200 down the apology dialog appears. Going from 200 to
                                // 150, and then from 150, which is below 200, the size is set back
                                // to 200, the create_code_fail trace is sent, and it drops to 150
                                // again.
                                if (mCodeSize <= 200) {
                                    getView().showAlertDialog(mContext.getString(R.string.ride_sorry),
                                            mContext.getString(R.string.ride_create_qrcode_fail), null, null);
                                }
                                if (mCodeSize < 200) {
                                    mCodeSize = 200;
                                    Map<String, String> map = new HashMap<>();
                                    map.put("failMsg", qrCodeInfo.msg + "-finally fail.");
                                    TraceManager.getInstance().onEvent("create_code_fail", map);
                                }
                                mCodeSize = mCodeSize - 50;
                                showLoadQrCodeFail("");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An exception while building the image shows its message in the failed
                        // state.
                        if (getView() != null) {
                            showLoadQrCodeFail(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mBmpDisposable);
    }

    /**
     * Asks the SDK for a ride code and merges its data with the ValidateResult (balance, times,
     * charge sequence, icon, pay type) into a QrCodeResult for generateQrCode. Authorisation
     * requests from the SDK are passed on to QrCodeUtil.
     */
    private void startGetOfflineCode(final ValidateResult validateResult) {
        // The city id is passed as the request id. SDK authorization is handed to QrCodeUtil.sdkAuth
        // together with the SDK's callback.
        BwtRideCodeSdk.getInstance().getQrCode(CityManager.getCurrCityId() + "", mUserId, "0100", "", "", new OnAppAuthCallBack() {
            @Override
            public void onAppAuth(String outRequestNo, String appId, String signStr, final AuthApplyCallBack callBack) {
                QrCodeUtil.getInstance().sdkAuth(mContext, mUserId, outRequestNo, appId, signStr, callBack);
            }
        }, new OnGetQrCodeCallBack() {

            @Override
            public void onSuccess(com.torderix.sdk.qrcode.entity.QrCodeResult qrCodeResult) {
                Logger.d("rideCode", "startGetOfflineCode-->success");
                QrCodeResult result = new QrCodeResult();
                // Balance and times that do not parse as integers become 0.
                int balance = 0;
                try {
                    balance = Integer.parseInt(validateResult.getBalance());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                result.setBalance(balance);
                int times = 0;
                try {
                    times = Integer.parseInt(validateResult.getTimes());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                result.setTimes(times);
                // The charge sequences object is always set, even if empty, so generateQrCode
                // shows the charge name or its default label and never "----" on this path.
                QrCodeResult.ChargeSequences chargeSequences = new QrCodeResult.ChargeSequences();
                if (validateResult.getChargeSequences() != null) {
                    chargeSequences.setAccount_id(validateResult.getChargeSequences().getAccountId());
                    chargeSequences.setCharge_name(validateResult.getChargeSequences().getChargeName());
                    chargeSequences.setCharge_type(validateResult.getChargeSequences().getChargeType());
                }
                result.setChargeSequences(chargeSequences);
                result.setIcon_url(validateResult.getIconUrl());
                // The in/out notice is a fixed local string and not taken from the server.
                result.setInorout_notice(mContext.getResources().getString(R.string.ride_in_or_our_notice));
                result.setPay_type(validateResult.getPayType());
                // The refresh time is the smaller of the SDK expiry and the validation refresh
                // time, both in seconds: 60 and 30 give 30.
                result.setRefresh_time(qrCodeResult.getExpiresIn());
                if (validateResult.getRefreshTime() < qrCodeResult.getExpiresIn()) {
                    result.setRefresh_time(validateResult.getRefreshTime());
                }
                result.setQrcode_data(qrCodeResult.getQrcodeData());
                // The code is drawn only while a view is attached.
                if (getView() != null) {
                    generateQrCode(result);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                // Every SDK failure is traced as offlineqrcode_fail with the user, the date, the
                // code and the message.
                Map<String, String> map = new HashMap<>();
                map.put("userId", mUserId);
                map.put("failDate", TimeUtil.getCurrDate());
                map.put("failMsg", code + " " + msg);
                TraceManager.getInstance().onEvent("offlineqrcode_fail", map);
                // Without a network, checkNextWork has already shown the no-network dialog and the
                // failed state, so the SDK code is mapped only when online.
                if (checkNextWork()) {
                    handleQrCodeErr(code);
                    Logger.w("ridecode", "QrCodePresenter", "startGetOfflineCode", code + " " + msg);
                }
            }
        });
    }

    /**
     * Maps an SDK failure code to a message shown in the failed state; codes not listed keep the
     * unknown-error message.
     */
    private void handleQrCodeErr(String code) {
        if (getView() != null) {
            //SDK异常提示处理
            String errMsg = mContext.getResources().getString(R.string.ride_sdk_err_unkown);
            switch (code) {
                case "20001":
                    errMsg = mContext.getResources().getString(R.string.ride_sdk_err_createqrcodefail);
                    break;
                case "30001":
                    errMsg = mContext.getResources().getString(R.string.ride_sdk_err_getcityfail);
                    break;
                case "50001":
                    errMsg = mContext.getResources().getString(R.string.ride_sdk_err_clockfail);
                    break;
                case "40001":
                    errMsg = mContext.getResources().getString(R.string.ride_sdk_err_rulefail);
                    break;
                case "10005":
                    errMsg = mContext.getResources().getString(R.string.ride_sdk_err_initfail);
                    break;
                case "10006":
                    // Code 10006 shows a dialog whose button clears the SDK authorisation for this
                    // app id and initialises the SDK again, with a toast if that fails; the
                    // message is emptied so the failed state shows no text.
                    getView().showAlertDialog(mContext.getResources().getString(R.string.ride_sorry),
                            mContext.getResources().getString(R.string.ride_request_fail_and_retry),
                            new CharSequence[]{mContext.getResources().getString(R.string.ride_dialog_konw)},
                            new BaseView.OnAlertDialogCallback() {
                                @Override
                                public void onClick(Context context, int index) {
                                    BwtRideCodeSdk.getInstance().clearAuth(RideCodeManager.getAppId(), "");
                                    boolean initSDK = RideCodeModule.initSDK();
                                    if (!initSDK && getView() != null && mContext != null){
                                        getView().toastMessage(mContext.getResources().getString(R.string.ride_request_fail_and_retryfail));
                                    }
                                }
                            });
                    errMsg = "";
                    break;
                case "10001":
                    errMsg = mContext.getResources().getString(R.string.ride_sdk_err_nonetwork);
                    break;
                case "10002":
                    errMsg = mContext.getResources().getString(R.string.ride_sdk_err_servererr);
                    break;
                case "10003":
                    errMsg = mContext.getResources().getString(R.string.ride_sdk_err_illegalrequest);
                    break;
                case "10004":
                    errMsg = mContext.getResources().getString(R.string.ride_sdk_err_parametererr);
                    break;
                case "10007":
                    errMsg = mContext.getResources().getString(R.string.ride_sdk_err_usernotfound);
                    break;
            }
            // Every code ends here, so each SDK failure stops refreshing and waits for a tap.
            showLoadQrCodeFail(errMsg);
        }
    }

    /**
     * Puts the screen into tap-to-retry. mIsFail is set even when no view is attached, while the
     * view changes and stopping refresh happen only when one is.
     */
    private void showLoadQrCodeFail(String msg) {
        mIsFail = true;
        if (getView() != null) {
            getView().showLogo(View.GONE, null);// 隐藏logo
            getView().loadQrCodeFail(R.mipmap.ride_qrcode_fail, msg);
            // Clearing the cycle flag here, together with mIsFail, keeps onResume from restarting
            // a failed screen on its own.
            mIsAutoRefreshOpen = false;
            getView().setQrCodeDescText(mContext.getString(R.string.ride_click_retry));
            stopRefreshQrCode();
        }
    }

    /**
     * Returns whether the device is online; when it is not, it replaces any open dialog with a
     * no-network notice and shows the failed state.
     */
    private boolean checkNextWork() {
        boolean connected = NetUtil.isConnected(mContext);
        if (!connected) {
            if (getView() != null) {
                // The open dialog is dismissed first so the no-network notice is not stacked on
                // top of it.
                getView().dismissDialog();
                getView().showAlertDialog(mContext.getResources().getString(R.string.ride_dialog_tips),
                        mContext.getResources().getString(R.string.ride_request_fail_no_net),
                        new CharSequence[]{mContext.getResources().getString(R.string.bwt_confirm)},
                        new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context context, int index) {

                            }
                        });
            }
            // The failed state is set even if no view is attached, so a later onResume will not
            // refresh on its own.
            showLoadQrCodeFail("");
        }
        return connected;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePush(PushEvent push) {
        // Only push type 1 has an effect; other types are just logged.
        Logger.d("Ride", "receive ride push event，type = " + push.type);
        /**
         * 从服务端推送消息过来，去掉2S延迟时间立即加载码
         */
        if (push.type == 1) {
            // A server push starts a new cycle with no delay, replacing any refresh still waiting.
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime = System.currentTimeMillis();
            startRefreshQrCode(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComm(CommBizEvent commBiz) {
        // Handles the event for a payment-sequence change: the new name is shown at once and
        // written into the cached validation.
        if ("BWTPaySequencePage".equals(commBiz.key)) {
            String content = commBiz.content;
            if (!TextUtils.isEmpty(content)) {
                if (getView() != null) {
                    getView().setPaymentMethodText(content);
                }

                //修改缓存
                ValidateResult validateResult = RideCodeDataHelper.getValidate(mContext, mUserId);
                // The cache is updated only when it would pass checkValidate's shape checks, so
                // the next refresh from cache shows the new charge name.
                if (validateResult != null && validateResult.getChargeSequences() != null && validateResult.getRefreshTime() != 0) {
                    ValidateResult.ChargeSequences chargeSequences = validateResult.getChargeSequences();
                    chargeSequences.setChargeName(content);
                    validateResult.setChargeSequences(chargeSequences);
                    // It is saved with false as the last argument, the same value the cached path
                    // in startRefreshQrCode uses.
                    RideCodeDataHelper.saveValidate(mContext, validateResult, mUserId, false);
                }
            }
        }
    }

    /**
     * Carries one generated code from the worker thread to the main-thread consumer; a null bitmap
     * marks failure, with msg holding the drawing helper's result.
     */
    static class QrCodeInfo {
        public Bitmap bitmap;
        public String inOrOutNotice;
        public String qrcode;
        /**
         * Seconds until the next refresh, copied from the result's refresh_time.
         */
        public int refreshTime;
        public String logoUrl;
        public String payway;
        public String msg;

    }
}
