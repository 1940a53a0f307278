package com.torderix.sdk.qrcode.bwtinterface;

/**
 * 初始化 SDK 认证回调接口
 */
public interface SdkAuthCallBack {

    void onSucess();

    void onFail(String errmsg);
}
