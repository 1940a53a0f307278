/*
 * Keeps the view between attachView and detachView and gathers the page's Rx subscriptions in one
 * CompositeDisposable. detachView drops the view and disposes every subscription still held, so
 * async callbacks must check getView for null.
 */
package com.torderix.metro.base.mvp;

import android.support.annotation.NonNull;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter 基类：持有视图，管理本页面的异步任务，detachView 时全部取消
 */
public abstract class AbstractPresenter<V extends BaseView> implements BasePresenter<V> {

    private V mView;
    /**
     * detachView calls clear rather than dispose, so the container stays usable and a later
     * attachView can add tasks again.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void attachView(@NonNull V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        mDisposables.clear();
    }

    /**
     * detachView 之后返回 null
     */
    public V getView() {
        return mView;
    }

    protected void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    /**
     * 取消并移除任务，disposable 可为 null
     */
    protected void removeDisposable(Disposable disposable) {
        if (disposable != null) {
            // delete only takes it out of the container without disposing it, which is why dispose
            // is called explicitly afterwards.
            mDisposables.delete(disposable);
            disposable.dispose();
        }
    }
}
