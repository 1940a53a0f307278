/*
 * Caps the module list at six entries and passes it to the attached view's showTopModule. The list
 * must not be null, and a view must be attached through attachView first.
 */
package com.torderix.metro.homepage.common.homepage.toolbarmodule;

import android.content.Context;
import android.support.annotation.NonNull;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;

import java.util.List;

/**
 * 首页顶部模块管理
 */
public class ToolbarModulePresenter extends ToolbarModuleContract.Presenter {

    private Context mContext;

    public ToolbarModulePresenter(Context context) {
        mContext = context;
    }

    @Override
    public void attachView(@NonNull ToolbarModuleContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Drops the Context on detach so the presenter no longer holds it.
        mContext = null;
    }

    public void setTopModuleDatas(List<ModuleInfo> data) {

        List<ModuleInfo> topModule;
        if (data.size() > 6) {
            // subList returns a view backed by the caller's list, not a copy. With 9 modules,
            // indices 0 to 5 are passed on.
            topModule = data.subList(0, 6);
        } else {
            topModule = data;
        }

        getView().showTopModule(topModule);
    }
}
