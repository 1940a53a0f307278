/*
 * MVP contract for the intro screen: the view adds nothing to BaseView, and the presenter must
 * offer city-list loading, starting and stopping location, and moving on to the next page.
 */
package com.torderix.metro.lanuch.intro;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface IntroContract {

    interface View extends BaseView{
    }

    abstract class Presenter extends AbstractPresenter<IntroContract.View> {
        public abstract void loadOpenedCityList();
        public abstract void stopLocation();
        public abstract void startLocation();
        public abstract void toNextPage();
    }
}
