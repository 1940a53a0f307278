/*
 * Same shape as the toolbar contract, for the top module. The presenter takes a ModuleInfo list in
 * setTopModuleDatas and the view displays it via showTopModule; attach, detach and request
 * tracking come from the base presenter.
 */
package com.torderix.metro.homepage.common.homepage.topmodule;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

import java.util.List;

/**
 * Contract between TopModuleView and TopModulePresenter.
 */
public interface TopModuleContract {
    interface View extends BaseHomePageView {
        void showTopModule(List<ModuleInfo> data);
    }

    abstract class Presenter extends AbstractHomePagePresenter<View> {
        public abstract void setTopModuleDatas(List<ModuleInfo> data);
    }
}
