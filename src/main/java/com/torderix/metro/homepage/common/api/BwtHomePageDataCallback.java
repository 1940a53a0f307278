/*
 * Result callback for local home-page reads: onSucc receives the loaded data, onError receives the
 * failure.
 */
package com.torderix.metro.homepage.common.api;

/**
 * 首页本地数据读取回调
 */
public interface BwtHomePageDataCallback<T> {

    void onSucc(T data);

    void onError(Throwable throwable);
}
