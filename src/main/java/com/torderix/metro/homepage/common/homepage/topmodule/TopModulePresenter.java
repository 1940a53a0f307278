/*
 * Caps the module list at four entries and passes it to the attached view's showTopModule. A null
 * list is ignored, and a view must be attached through attachView before data arrives.
 */
package com.torderix.metro.homepage.common.homepage.topmodule;

import android.content.Context;
import android.support.annotation.NonNull;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;

import java.util.List;

/**
 * 首页顶部模块管理
 */
public class TopModulePresenter extends TopModuleContract.Presenter {

    private Context mContext;

    public TopModulePresenter(Context context) {
        mContext = context;
    }

    @Override
    public void attachView(@NonNull TopModuleContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Drops the Context on detach so the presenter no longer holds it.
        mContext = null;
    }

    public void setTopModuleDatas(List<ModuleInfo> data) {

        // A null list leaves the view showing whatever it last showed.
        if (data == null) {
            return;
        }
        List<ModuleInfo> topModule;
        // With 7 modules, only indices 0 to 3 go to the view. subList is backed by the caller's
        // list.
        if (data.size() > 4) {
            topModule = data.subList(0, 4);
        } else {
            topModule = data;
        }

        getView().showTopModule(topModule);
    }
}
