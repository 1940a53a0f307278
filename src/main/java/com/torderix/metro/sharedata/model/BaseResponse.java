/*
 * Adds a typed result payload to the inherited response type, so callers read the payload as T
 * through getResult.
 */
package com.torderix.metro.sharedata.model;

/**
 * 接口返回的公共结构 {"errcode","errmsg","result"}，errcode 为 "0000" 表示成功
 */
public class BaseResponse<T> extends com.torderix.sdk.qrcode.entity.BaseResponse {

    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
