/*
 * Presenter for the paging module whose only state of its own is a Context.
 */
package com.torderix.metro.homepage.common.homepage.viewpagemodule;

import android.content.Context;

/**
 * 首页分页模块：数据由视图直接填充，Presenter只维持绑定关系
 */
public class ViewPageModulePresenter extends ViewPageModuleContract.Presenter {

    private Context mContext;

    public ViewPageModulePresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        // Base cleanup runs first, then the Context is dropped so a detached presenter holds no
        // reference to it.
        super.detachView();
        mContext = null;
    }
}
