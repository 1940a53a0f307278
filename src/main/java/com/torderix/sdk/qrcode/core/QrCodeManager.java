/*
 * Produces an offline ride code for a user. getQrCode first requires the SDK app id, then looks
 * for a stored certificate that has a user secret and has not expired; with one, createQrCode
 * builds and signs the code at once. Otherwise the app signs a random value, the auth endpoint
 * exchanges that signature for an access key pair, and applyCert uses the pair to request a
 * certificate. A valid certificate is stored for the user and then used to build the code.
 * Failures reach the caller's onFail with a code from this class or the one SdkHttp reported.
 */
package com.torderix.sdk.qrcode.core;

import android.text.TextUtils;

import com.torderix.sdk.qrcode.RideCodeConstants;
import com.torderix.sdk.qrcode.bwtinterface.AuthApplyCallBack;
import com.torderix.sdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.sdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.sdk.qrcode.entity.CertInfo;
import com.torderix.sdk.qrcode.entity.QrCodeAuthResponse;
import com.torderix.sdk.qrcode.entity.QrCodeResult;
import com.torderix.sdk.qrcode.entity.SdkAuthResponse;
import com.torderix.sdk.qrcode.entity.SdkAuthResult;
import com.torderix.sdk.qrcode.storage.AuthStorage;
import com.torderix.sdk.qrcode.util.LogUtil;
import com.torderix.sdk.qrcode.util.SignUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 离线乘车码：有效证书在本地时直接生成并签名；没有或已过期时先经应用授权，再向SDK服务端申请证书
 */
public class QrCodeManager {
    /**
     * The codes sent by this class are 10005 for not initialized, 10006 for app or certificate
     * authorization failure, and 20001 for signing failure.
     */
    static final String INIT_FAIL = "10005";
    static final String AUTH_FAIL = "10006";
    static final String CREATE_FAIL = "20001";

    private static QrCodeManager sInstance;

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized QrCodeManager getInstance() {
        if (sInstance == null) {
            sInstance = new QrCodeManager();
        }
        return sInstance;
    }

    public void getQrCode(final String requestId, final String userId, final String certNo, String voucherNo, String maxGenCount,
                          OnAppAuthCallBack onAppAuthCallBack, final OnGetQrCodeCallBack callBack) {
        if (SdkInitializer.getAppId() == null) {
            callBack.onFail(INIT_FAIL, "SDK未初始化");
            return;
        }
        // The certificate is stored per user as JSON. A missing one parses to null, which
        // validCert rejects.
        CertInfo cert = validCert(SdkHttp.GSON.fromJson(AuthStorage.getCert(userId), CertInfo.class));
        if (cert != null) {
            createQrCode(userId, cert, callBack);
            return;
        }
        LogUtil.log("getQrCode-->无有效证书，申请授权");
        // A random UUID without dashes gives 32 hex characters. It is sent to the app for signing
        // and again to the server with the signature, so both see the same value.
        final String random = UUID.randomUUID().toString().replace("-", "");
        // requestId goes out as the sequence value, both to the app and in the auth request.
        onAppAuthCallBack.onAppAuth(random, RideCodeConstants.VERSION, requestId, new AuthApplyCallBack() {
            @Override
            public void onSuccess(String sign) {
                Map<String, String> body = new HashMap<>();
                body.put("app_id", SdkInitializer.getAppId());
                body.put("user_id", userId);
                body.put("random", random);
                body.put("version", RideCodeConstants.VERSION);
                body.put("sequence", requestId);
                body.put("sign", sign);
                SdkHttp.post("auth", body, SdkAuthResponse.class, new SdkHttp.Callback<SdkAuthResponse>() {
                    @Override
                    public void onSuccess(SdkAuthResponse response) {
                        applyCert(userId, certNo, response.getSdkAuthResult(), callBack);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // Server failures keep SdkHttp's code, unlike app authorization failures,
                        // which become AUTH_FAIL.
                        callBack.onFail(code, msg);
                    }
                });
            }

            @Override
            public void onFail(String code, String msg) {
                callBack.onFail(AUTH_FAIL, msg);
            }
        });
    }

    /**
     * 用授权得到的接入密钥签名，申请用户证书并保存
     */
    private void applyCert(final String userId, final String certNo, SdkAuthResult auth, final OnGetQrCodeCallBack callBack) {
        // Unix time in whole seconds.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> body = new HashMap<>();
        body.put("app_id", SdkInitializer.getAppId());
        body.put("access_app_id", auth.getAccessAppId());
        body.put("user_id", userId);
        body.put("cert_no", certNo);
        body.put("timestamp", timestamp);
        // The signed string is accessAppId|userId|timestamp, keyed with the access private secret.
        // App A1, user u9 and time 100 give A1|u9|100.
        body.put("sign", SignUtil.hmac(auth.getAccessPrivateSecret(), auth.getAccessAppId() + "|" + userId + "|" + timestamp));
        SdkHttp.post("certificates", body, QrCodeAuthResponse.class, new SdkHttp.Callback<QrCodeAuthResponse>() {
            @Override
            public void onSuccess(QrCodeAuthResponse response) {
                List<CertInfo> certs = response.getQrCodeAuthResult().getCertList();
                // Only the first certificate in the list is used, and an empty or null list counts
                // as invalid.
                CertInfo cert = certs == null || certs.isEmpty() ? null : validCert(certs.get(0));
                if (cert == null) {
                    LogUtil.log("applyCert-->证书无效或已过期");
                    callBack.onFail(AUTH_FAIL, "证书已过期");
                    return;
                }
                // Saved only after validation, so the next getQrCode for this user skips
                // authorization until the certificate expires.
                AuthStorage.saveCert(userId, SdkHttp.GSON.toJson(cert));
                createQrCode(userId, cert, callBack);
            }

            @Override
            public void onFail(String code, String msg) {
                callBack.onFail(code, msg);
            }
        });
    }

    /**
     * 证书到期时间（秒）未过才可用
     */
    private static CertInfo validCert(CertInfo cert) {
        // A certificate without a user secret cannot sign a code, so it is rejected.
        if (cert == null || TextUtils.isEmpty(cert.getUserSecret())) {
            return null;
        }
        try {
            // Expiry is compared in seconds: expiry 1000 is valid at time 999 but not at 1000. A
            // null or unparsable time counts as invalid.
            return Long.parseLong(cert.getAuthExpireTime()) > System.currentTimeMillis() / 1000 ? cert : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 码内容：版本|appId|证书号|用户|时间(秒)，末尾附用证书用户密钥算出的签名
     */
    private void createQrCode(String userId, CertInfo cert, OnGetQrCodeCallBack callBack) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // Version V, app A, certificate C, user U and time 100 give V|A|C|U|100.
        String payload = RideCodeConstants.VERSION + "|" + SdkInitializer.getAppId() + "|" + cert.getCertNo()
                + "|" + userId + "|" + time;
        String sign;
        try {
            // Only the first 16 characters of the HMAC string are kept; they are appended after
            // one more separator. The catch covers only IllegalStateException.
            sign = SignUtil.hmac(cert.getUserSecret(), payload).substring(0, 16);
        } catch (IllegalStateException e) {
            callBack.onFail(CREATE_FAIL, "生成乘车码失败");
            return;
        }
        QrCodeResult result = new QrCodeResult();
        result.setQrcodeData(payload + "|" + sign);
        // The validity period comes from the certificate, while the creation time is the same
        // second used in the payload.
        result.setExpiresIn(cert.getExpiresIn());
        result.setQrcodeMode(RideCodeConstants.OFFLINE_QRCODE_TYPE);
        result.setCreateTime(time);
        callBack.onSuccess(result);
    }
}
