/*
 * Delivers either the loaded data through onSucc or the failure through onError.
 */
package com.torderix.metro.bwtadui.data;

/**
 * 广告数据读取回调
 */
public interface BwtAdDataCallback<T> {

    void onSucc(T data);

    void onError(Throwable e);
}
