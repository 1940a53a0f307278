/*
 * Wires the ride-code SDK into the app's module lifecycle and keeps its auth in step with login
 * state. init stores the context and config map, registers for EventBus events and sets up the SDK
 * through the static initSDK, which reads environment-specific keys from that map. Login, logout
 * and app updates clear the SDK's auth for the app id and run initSDK again, while foreground and
 * background events start a QR rule sync. The rule sync runs only with a logged-in user, a network
 * and a current city, and only one sync runs at a time.
 */
package com.torderix.metro.ridecodebysdk;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.BaseModule;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.ridecodebysdk.api.RideCodeApi;
import com.torderix.metro.ridecodebysdk.data.RideCodeDataHelper;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.BackToForegroundEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.EnterBackgroundEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.NetUtil;
import com.torderix.sdk.qrcode.BwtRideCodeSdk;
import com.torderix.sdk.qrcode.bwtinterface.AuthApplyCallBack;
import com.torderix.sdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.sdk.qrcode.bwtinterface.OnQrRuleCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RideCodeModule extends BaseModule {
    /**
     * Static so that the static initSDK can reach it; it stays null until init runs, and initSDK
     * fails until then.
     */
    private static Context mContext;
    /**
     * Guard against overlapping rule syncs; synRule sets it before calling the SDK, and each SDK
     * callback clears it.
     */
    private boolean mReqesting;
    /**
     * Static alias of the module's config map, needed because initSDK is static.
     */
    private static Map<String, String> mLocalConfigMap;

    @Override
    public void init(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
        // Must come before initSDK, which otherwise finds no config, logs a warning and returns
        // false.
        mLocalConfigMap = mConfigMap;
        initSDK();
        // After an app update with a logged-in user, the app's SDK auth is
        // cleared and the SDK is set up again. Saving the version afterwards limits this to the
        // first start on a new version.
        if (UserManager.getInstance(mContext).isLogin() && RideCodeDataHelper.isAppUpdate(mContext)) {
            BwtRideCodeSdk.getInstance().clearAuth(RideCodeManager.getAppId(), "");
            initSDK();
            RideCodeDataHelper.saveAppVersion(mContext);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnBindCardEvent(CommBizEvent event) {
        if (event != null && "unBindCard".equals(event.key)) {
            // Only acts when a validate result is cached for the current user; with no cache the
            // event changes nothing.
            ValidateResult cacheBean = RideCodeDataHelper.getValidate(mContext, UserManager.getInstance(mContext).getUserInfo().getUserId());
            if (cacheBean != null) {
                // The cache is cleared before the request, so a failed request still leaves no
                // stale result.
                RideCodeDataHelper.clear(mContext);
                // Runs the request on the io scheduler and delivers the result on the main thread,
                // where the cache is written.
                RideCodeApi.preValidate("01", "1")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseApiResultConsumer<BaseResponse<ValidateResult>>() {
                            @Override
                            protected void handleResult(BaseResponse<ValidateResult> result) throws Exception {
                                super.handleResult(result);
                                Logger.d("rideCode", "-->prevalidate success");
                                // Stores the new result under the user id read when the response
                                // arrives, with the flag set to true.
                                RideCodeDataHelper.saveValidate(mContext, result.getResult(), UserManager.getInstance(mContext).getUserInfo().getUserId(), true);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                RideCodeDataHelper.clear(mContext);
                                Logger.d("rideCode", "-->preValidate fail");
                            }
                        });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEnterBackground(EnterBackgroundEvent event) {
        synRule();
        // On entering background, QrCodeUtil also decides whether the validate result needs
        // syncing.
        QrCodeUtil.getInstance().checkNeedSynValidate(mContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // Logout drops the app's SDK auth and sets the SDK up again with the same config.
        BwtRideCodeSdk.getInstance().clearAuth(RideCodeManager.getAppId(), "");
        initSDK();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEnterForgrund(BackToForegroundEvent event) {
        synRule();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSucc(LoginSuccEvent event) {
        // The app's SDK auth is cleared before the SDK is set up again.
        BwtRideCodeSdk.getInstance().clearAuth(RideCodeManager.getAppId(), "");
        initSDK();

        // Saves an empty ValidateResult for the newly logged-in user, replacing any earlier entry
        // for that id.
        ValidateResult validateResult = new ValidateResult();
        RideCodeDataHelper.saveValidate(mContext, validateResult, UserManager.getInstance(mContext).getUserInfo().getUserId(), true);
        // Saving the version here means the update check in init does not clear auth again on the
        // next start.
        RideCodeDataHelper.saveAppVersion(mContext);
    }

    private void synRule() {
        // Each precondition returns silently, and none of them touches mReqesting.
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }
        if (!NetUtil.isConnected(mContext)) {
            return;
        }
        // A city id of 0 is treated as having no current city, so no sync runs.
        if (CityManager.getCurrCityId() == 0) {
            return;
        }
        if (mReqesting) {
            return;
        }
        // Set before the SDK call, so a foreground or background event during the sync returns at
        // the check above.
        mReqesting = true;
        final String userId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        // The city id is passed as text, for example 21 becomes "21".
        BwtRideCodeSdk.getInstance().synQrCodeRule(RideCodeManager.getAppId(), CityManager.getCurrCityId() + "", new OnAppAuthCallBack() {
                    @Override
                    public void onAppAuth(String random, String version, String sequence, final AuthApplyCallBack authApplyCallBack) {
                        // When the SDK asks for app auth, QrCodeUtil signs with the user id
                        // captured before the call and answers through authApplyCallBack.
                        QrCodeUtil.getInstance().sdkAuth(mContext, userId, random, version, sequence, authApplyCallBack);
                    }
                }, new OnQrRuleCallBack() {
                    @Override
                    public void onSuccess() {
                        mReqesting = false;
                    }

                    @Override
                    public void onFail(String code, String errMsg) {
                        mReqesting = false;
                    }
                }
        );
    }

    /**
     * Returns true after setting up the SDK, or false when the config map is empty or the context
     * is not set yet; it throws when a required key is empty.
     */
    public static boolean initSDK() {
        if (mLocalConfigMap != null && !mLocalConfigMap.isEmpty() && mContext != null) {
            // Debug mode is on only when the value is exactly "true". In that case every key gets
            // the "debug" prefix, so "ridesdkappid" becomes "debugridesdkappid".
            boolean debug = "true".equals(mLocalConfigMap.get("debug"));
            String appidKey = debug ? "debugridesdkappid" : "ridesdkappid";
            String appKeyKey = debug ? "debugridesdkapiKey" : "ridesdkapiKey";
            String appPublicKeyKey = debug ? "debugridesdkplatPublicKey" : "ridesdkplatPublicKey";
            String ridecodeserverKey = debug ? "debugridecodeserver" : "ridecodeserver";
            String appid = mLocalConfigMap.get(appidKey);
            String apiKey = mLocalConfigMap.get(appKeyKey);
            String platPublicKey = mLocalConfigMap.get(appPublicKeyKey);
            // These checks run before anything is stored in RideCodeManager, so a missing key
            // leaves the earlier values in place.
            if (TextUtils.isEmpty(appid)) {
                throw new RuntimeException("请在bwtconfig.json中配置[ridesdkappid]");
            }
            if (TextUtils.isEmpty(apiKey)) {
                throw new RuntimeException("请在bwtconfig.json中配置[ridesdkapiKey]");
            }
            if (TextUtils.isEmpty(platPublicKey)) {
                throw new RuntimeException("请在bwtconfig.json中配置[ridesdkplatPublicKey]");
            }
            // Later clearAuth and synQrCodeRule calls read the app id back from RideCodeManager.
            RideCodeManager.setAppId(appid);
            RideCodeManager.setAppKey(apiKey);
            RideCodeManager.setPlatPublicKey(platPublicKey);
            // The debug and release flags are always set as opposites.
            BwtRideCodeSdk.getInstance().setDebug(debug);
            BwtRideCodeSdk.getInstance().setRelease(!debug);
            String ridecodeserver = mLocalConfigMap.get(ridecodeserverKey);
            // The domain of the chosen environment is only overridden when the config gives a non-empty value.
            if (!TextUtils.isEmpty(ridecodeserver) && debug) {
                BwtRideCodeSdk.getInstance().setDebugDomain(ridecodeserver);
            } else if (!TextUtils.isEmpty(ridecodeserver)) {
                BwtRideCodeSdk.getInstance().setReleaseDomain(ridecodeserver);
            }

            boolean sdkopenfilelog = "true".equals(mLocalConfigMap.get("sdkopenfilelog"));
            // Each logging switch is turned on only when its value is exactly "true"; otherwise it
            // is left as it was.
            if (sdkopenfilelog) {
                BwtRideCodeSdk.getInstance().openFileLog(false);
            }
            boolean sdkopenlog = "true".equals(mLocalConfigMap.get("sdkopenlog"));
            if (sdkopenlog) {
                BwtRideCodeSdk.getInstance().openLog();
            }
            // The SDK is set up last, after the environment, domain and logging options are
            // applied.
            BwtRideCodeSdk.getInstance().initRideSdk(mContext, appid, apiKey, platPublicKey);
            return true;
        } else {
            Logger.w("w", "RideCodeModule", "initSDK", "sdk初始化失败");
            return false;
        }
    }
}
