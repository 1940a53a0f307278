/*
 * MVP contract for the tab screen: a view with no extra methods, and a presenter that must
 * implement getModule.
 */
package com.torderix.metro.tabindicator.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface MainTabContract {
    interface View extends BaseView{

    }
    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void getModule();

    }
}
