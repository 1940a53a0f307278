/*
 * Abstract public face of the ride-code SDK, declaring configuration switches, initialization, QR
 * rule sync, code generation, signing and auth clearing for a concrete subclass. The debug and
 * release flags are static, so every instance shares them, and domain reads the release flag to
 * choose the server base.
 */
package com.torderix.sdk.qrcode.core;

import android.content.Context;

import com.torderix.sdk.qrcode.RideCodeConstants;
import com.torderix.sdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.sdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.sdk.qrcode.bwtinterface.OnQrRuleCallBack;

/**
 * 乘车码SDK对外接口及其状态
 */
public abstract class BaseRideCodeSdk {
    protected static boolean mDebug;
    protected static boolean mRelease;
    protected boolean mInit;
    protected Context mContext;

    /**
     * SDK服务端地址：正式环境用 RELEASE_DOMAIN，否则用 DOMAIN
     */
    static String domain() {
        // Package-private, so only classes in this package choose the server base through it.
        return mRelease ? RideCodeConstants.RELEASE_DOMAIN : RideCodeConstants.DOMAIN;
    }

    public abstract void setDebug(boolean debug);

    public abstract void setDebugDomain(String debugDomain);

    public abstract void setReleaseDomain(String releaseDomain);

    public abstract void setRelease(boolean release);

    public abstract void openLog();

    public abstract void openFileLog(boolean open);

    /**
     * Returns whether initialization succeeded. The longer overload also passes a scan interval
     * and a refresh period.
     */
    public abstract boolean initRideSdk(Context context, String app_id, String public_key, String platform_public_key);

    public abstract boolean initRideSdk(Context context, String app_id, String public_key, String platform_public_key, String voucher_scan_interval, int refresh_period);

    public abstract void synQrCodeRule(String appId, String cityCode, OnAppAuthCallBack onAppAuthCallBack, OnQrRuleCallBack onQrRuleCallBack);

    public abstract void getQrCode(String requestId, String userId, String certNo, String voucherNo, String maxGenCount, OnAppAuthCallBack onAppAuthCallBack, OnGetQrCodeCallBack onGetQrCodeCallBack);

    public abstract String getSdkAuthSignature(String appId, String timestamp, String random, String nonce, String userId);

    public abstract void clearAuth(String appId, String clientSecret);
}
