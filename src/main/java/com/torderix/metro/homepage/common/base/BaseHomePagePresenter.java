package com.torderix.metro.homepage.common.base;

import android.support.annotation.NonNull;

/**
 * 描述：主页BasePresenter 包含了 attachView和detachView,防止view意外退出而导致的内存泄漏
 */
public interface BaseHomePagePresenter<T extends BaseHomePageView> {
    /**
     * @描述 支持将任何一个实现BaseView的对象传入Presenter，达到解耦的作用
     */
    void attachView(@NonNull T view);

    /**
     * @描述 我们应该在解除绑定的时候对presenter的所有引用都进行释放
     */
    void detachView();
}
