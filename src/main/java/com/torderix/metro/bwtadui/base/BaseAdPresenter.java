package com.torderix.metro.bwtadui.base;

import android.support.annotation.NonNull;

/**
 * Generic MVP presenter contract; T is the view bound by attachView and released by detachView.
 */
public interface BaseAdPresenter<T extends BaseAdView> {

    /**
     * MVP Presenter层的绑定View方法
     *
     * @param mvpView View
     */
    void attachView(@NonNull T mvpView);

    /**
     * MVP Presenter层的解绑定View方法
     */
    void detachView();
}
