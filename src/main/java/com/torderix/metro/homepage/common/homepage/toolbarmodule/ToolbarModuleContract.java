/*
 * Pairs the toolbar module's view and presenter: the presenter receives module data through
 * setTopModuleDatas, and the view renders a list through showTopModule. The presenter extends
 * AbstractHomePagePresenter for view attach and detach and request tracking.
 */
package com.torderix.metro.homepage.common.homepage.toolbarmodule;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

import java.util.List;

/**
 * Contract between ToolbarModuleView and ToolbarModulePresenter.
 */
public interface ToolbarModuleContract {
    interface View extends BaseHomePageView {
        void showTopModule(List<ModuleInfo> data);
    }

    abstract class Presenter extends AbstractHomePagePresenter<View> {
        public abstract void setTopModuleDatas(List<ModuleInfo> data);
    }
}
