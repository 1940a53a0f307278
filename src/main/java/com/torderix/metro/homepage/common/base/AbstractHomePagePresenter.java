/*
 * Base presenter for home-page modules that holds one view and collects RxJava subscriptions.
 * attachView stores the view. detachView sets the view to null and clears the tracked requests, so
 * getView returns null after detaching and subclasses must check it before use.
 */
package com.torderix.metro.homepage.common.base;

import android.support.annotation.NonNull;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 首页Presenter基类：持有视图，detachView时释放视图并取消所有请求
 */
public abstract class AbstractHomePagePresenter<V extends BaseHomePageView> implements BaseHomePagePresenter<V> {

    private V mView;

    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void attachView(@NonNull V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        // clear disposes every tracked request but, unlike dispose, leaves the container usable,
        // so the presenter can be attached again and keep adding work.
        mDisposables.clear();
    }

    public V getView() {
        return mView;
    }

    protected void addDisposable(Disposable disposable) {
        if (disposable != null) {
            mDisposables.add(disposable);
        }
    }

    protected void removeDisposable(Disposable disposable) {
        if (disposable != null) {
            mDisposables.remove(disposable);
        }
    }
}
