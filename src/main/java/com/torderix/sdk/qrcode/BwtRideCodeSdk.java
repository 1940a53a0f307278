/*
 * Singleton facade that sets logging and server domains, checks and records SDK initialization,
 * then passes city-list, QR-rule and QR-code requests to their manager singletons. It writes the
 * mInit, mContext, mDebug and mRelease fields inherited from BaseRideCodeSdk, and these persist
 * across calls. An initRideSdk call must succeed before getSdkAuthSignature returns anything. The
 * domain setters write straight into static fields of RideCodeConstants, so each change reaches
 * every later reader in the process. Signing and credential reset both go through AuthStorage,
 * which holds the client secret.
 */
package com.torderix.sdk.qrcode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torderix.sdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.sdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.sdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.sdk.qrcode.bwtinterface.OnQrRuleCallBack;
import com.torderix.sdk.qrcode.core.BaseRideCodeSdk;
import com.torderix.sdk.qrcode.core.CityListManager;
import com.torderix.sdk.qrcode.core.QrCodeManager;
import com.torderix.sdk.qrcode.core.QrRuleManager;
import com.torderix.sdk.qrcode.core.SdkInitializer;
import com.torderix.sdk.qrcode.storage.AuthStorage;
import com.torderix.sdk.qrcode.util.LogUtil;
import com.torderix.sdk.qrcode.util.SignUtil;
import com.torderix.sdk.qrcode.util.filelog.FileLogger;

public class BwtRideCodeSdk extends BaseRideCodeSdk {
    private static BwtRideCodeSdk mInstance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static BwtRideCodeSdk getInstance() {
        if (mInstance == null) {
            mInstance = new BwtRideCodeSdk();
        }
        return mInstance;
    }

    @Override
    public void setDebug(boolean debug) {
        // Turning debug on or off also switches LogUtil output on or off, so the flag and console
        // logging change together.
        mDebug = debug;
        LogUtil.setEnabled(debug);
    }

    @Override
    public void setDebugDomain(String debugDomain) {
        // Overwrites the shared static DOMAIN, so the new value applies process-wide and not just
        // to this instance.
        RideCodeConstants.DOMAIN = debugDomain;
    }

    @Override
    public void setReleaseDomain(String releaseDomain) {
        RideCodeConstants.RELEASE_DOMAIN = releaseDomain;
    }

    @Override
    public void setRelease(boolean release) {
        mRelease = release;
    }

    @Override
    public void openLog() {
        LogUtil.setEnabled(true);
    }

    @Override
    public void openFileLog(boolean open) {
        FileLogger.setEnabled(true);
    }

    @Override
    public synchronized boolean initRideSdk(Context context, String app_id, String public_key, String platform_public_key) {
        if (mInit) {
            LogUtil.log("initRideSdk-->已经初始化了");
        } else {
            if (context == null) {
                LogUtil.log("initRideSdk-->初始化失败:context为空");
                return false;
            }
            if (TextUtils.isEmpty(app_id)) {
                LogUtil.log("initRideSdk-->初始化失败:appId为空");
                return false;
            }
            if (TextUtils.isEmpty(public_key)) {
                LogUtil.log("initRideSdk-->初始化失败:apiKey为空");
                return false;
            }
            if (TextUtils.isEmpty(platform_public_key)) {
                LogUtil.log("initRideSdk-->初始化失败:platPublicKey为空");
                return false;
            }
            // mContext is stored before SdkInitializer.init runs, so it is kept even when init
            // returns false.
            mContext = context;
            mInit = SdkInitializer.init(context, app_id, public_key, platform_public_key);
        }
        return mInit;
    }

    @Override
    public synchronized boolean initRideSdk(Context context, String app_id, String public_key, String platform_public_key, String voucher_scan_interval, int refresh_period) {
        // Returns early only when already initialized and one of the extra values is unusable.
        // Example: with mInit true, ("30", 60) skips this branch and initializes again, while ("",
        // 60) or ("30", 0) returns true at once. When not yet initialized, the same checks as the
        // four-argument overload apply. The extra values then go to initExtended as given, even
        // when empty or not positive.
        if ((TextUtils.isEmpty(voucher_scan_interval) || refresh_period <= 0) && mInit) {
            LogUtil.log("initRideSdk-->已经初始化了");
            return true;
        } else {
            if (context == null) {
                LogUtil.log("initRideSdk-->初始化失败:context为空");
                return false;
            }
            if (TextUtils.isEmpty(app_id)) {
                LogUtil.log("initRideSdk-->初始化失败:appId为空");
                return false;
            }
            if (TextUtils.isEmpty(public_key)) {
                LogUtil.log("initRideSdk-->初始化失败:apiKey为空");
                return false;
            }
            if (TextUtils.isEmpty(platform_public_key)) {
                LogUtil.log("initRideSdk-->初始化失败:platPublicKey为空");
                return false;
            }
            mContext = context;
            // mInit takes this result directly, so a failed re-initialization turns an earlier
            // true into false.
            mInit = SdkInitializer.initExtended(context, app_id, public_key, platform_public_key, voucher_scan_interval, refresh_period);
            return mInit;
        }
    }

    /**
     * Neither appId nor initialization state is checked here; the manager receives the values as
     * given, with true as its first argument.
     */
    public void getCityList(String appId, @NonNull OnAppAuthCallBack onAppAuthCallBack, @NonNull OnGetCityCallBack onGetCityCallBack) {
        CityListManager.getInstance().getCityList(true, appId, onAppAuthCallBack, onGetCityCallBack);
    }

    @Override
    public void synQrCodeRule(String appId, String cityCode, @NonNull OnAppAuthCallBack onAppAuthCallBack, final OnQrRuleCallBack onQrRuleCallBack) {
        // Forwards to QrRuleManager with true as the first argument; unlike the other callbacks,
        // onQrRuleCallBack carries no @NonNull marker.
        QrRuleManager.getInstance().syncQrCodeRule(true, appId, cityCode, onAppAuthCallBack, onQrRuleCallBack);
    }

    @Override
    public void getQrCode(String requestId, String userId, String certNo, String voucherNo, String maxGenCount, @NonNull OnAppAuthCallBack onAppAuthCallBack, @NonNull OnGetQrCodeCallBack onGetQrCodeCallBack) {
        // Forwards every argument unchanged; maxGenCount travels as a String at this layer.
        QrCodeManager.getInstance().getQrCode(requestId, userId, certNo, voucherNo, maxGenCount, onAppAuthCallBack, onGetQrCodeCallBack);
    }

    @Override
    public String getSdkAuthSignature(String appId, String timestamp, String random, String nonce, String userId) {
        // Returns null instead of throwing when the SDK is not initialized or no client secret is
        // stored, so callers must handle a null result.
        if (!mInit) {
            return null;
        }
        String clientSecret = AuthStorage.getClientSecret();
        if (TextUtils.isEmpty(clientSecret)) {
            return null;
        } else {
            // The secret comes from storage, not from the caller; the five caller values are
            // passed to SignUtil.sign as given.
            return SignUtil.sign(clientSecret, appId, timestamp, random, nonce, userId);
        }
    }

    @Override
    public void clearAuth(String appId, String clientSecret) {
        // An empty or null appId makes the whole call a no-op: nothing is cleared and nothing is
        // saved.
        if (TextUtils.isEmpty(appId)) {
            return;
        } else {
            if (TextUtils.isEmpty(clientSecret)) {
                //不传密钥时，沿用本地保存的密钥
                clientSecret = AuthStorage.getSavedSecret();
            }
            //清理本地凭据
            AuthStorage.clearAuth(appId);
            // The fallback secret was read before AuthStorage.clearAuth ran, so it is still in
            // hand to be saved again here. When neither the argument nor storage supplies a
            // non-empty secret, nothing is written back.
            if (!TextUtils.isEmpty(clientSecret)) {
                //写入clientsecret
                AuthStorage.saveClientSecret(appId, clientSecret);
            }
        }
    }
}
