/*
 * Hook the SDK calls when it needs the app to sign authorization values and report back.
 */
package com.torderix.sdk.qrcode.bwtinterface;

public interface OnAppAuthCallBack {
    /**
     * SDK需要应用授权：应用把三个参数交自己的服务端签名，结果经 callBack 交回SDK
     */
    void onAppAuth(String random, String version, String sequence, AuthApplyCallBack callBack);
}
