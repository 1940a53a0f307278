/*
 * Keeps the ad view only between attachView and detachView, so callbacks must check getView for
 * null. Unlike AbstractPresenter, it holds no subscriptions.
 */
package com.torderix.metro.bwtadui.base;

import android.support.annotation.NonNull;

/**
 * 广告Presenter基类：持有并释放视图
 */
public abstract class AbstractAdPresenter<V extends BaseAdView> implements BaseAdPresenter<V> {

    private V mView;

    @Override
    public void attachView(@NonNull V mvpView) {
        mView = mvpView;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
