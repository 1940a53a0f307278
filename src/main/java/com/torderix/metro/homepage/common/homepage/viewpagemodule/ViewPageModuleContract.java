/*
 * Empty view and presenter types for the paging module; they add nothing beyond the base attach,
 * detach and disposable tracking.
 */
package com.torderix.metro.homepage.common.homepage.viewpagemodule;

import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

/**
 * Contract between ViewPageModuleView and ViewPageModulePresenter.
 */
public interface ViewPageModuleContract {
    interface View extends BaseHomePageView {
    }

    abstract class Presenter extends AbstractHomePagePresenter<View> {
    }
}
