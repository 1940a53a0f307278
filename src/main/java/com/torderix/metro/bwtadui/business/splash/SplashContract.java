/*
 * Pairs the splash advert view, which shows the image and the skip label, with an abstract
 * presenter that the host drives through lifecycle, click and navigation calls.
 */
package com.torderix.metro.bwtadui.business.splash;

import com.torderix.metro.bwtadui.base.AbstractAdPresenter;
import com.torderix.metro.bwtadui.base.BaseAdView;
import com.torderix.metro.bwtadui.cycleview.SplashView;

public interface SplashContract {

    interface View extends BaseAdView {

        void showSingleImg(String imagePath, String targetUrl);

        void showSkipView(String text);
    }


    abstract class Presenter extends AbstractAdPresenter<SplashContract.View> {

        public abstract void onResume();

        public abstract void onPause();

        public abstract void onClick();

        /**
         * Entry point that loads the advert for a space id; the listener receives the move to the
         * next screen.
         */
        public abstract void getAdverts(String id, int delayTime, SplashView.OnGoToNextListener listener);

        public abstract void toNext();

        public abstract void delayToNext();

    }
}
