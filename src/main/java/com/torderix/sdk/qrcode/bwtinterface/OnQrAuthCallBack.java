package com.torderix.sdk.qrcode.bwtinterface;

public interface OnQrAuthCallBack {
    /**
     * 二维码认证成功
     */
    void onSuccess();

    /**
     * 二维码认证失败
     *
     * @param retry  是否可重试
     * @param errMsg 错误信息
     */
    void onFail(boolean retry, String errMsg);
}
