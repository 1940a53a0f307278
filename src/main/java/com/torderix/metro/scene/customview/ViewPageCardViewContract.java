/*
 * Defines the card pager's view and a presenter base class. The presenter keeps the view from
 * attachView until detachView and exposes it through getView. All other presenter methods are
 * abstract and left to the subclass.
 */
package com.torderix.metro.scene.customview;

import android.support.annotation.NonNull;

import com.torderix.metro.scene.base.BaseScenePresenter;
import com.torderix.metro.scene.base.BaseSceneView;

/**
 * Contract between ViewPageCardView and ViewPageCardViewPresenter.
 */
public interface ViewPageCardViewContract {

    interface View extends BaseSceneView {
        void showIndicator(int indicatorIndex, int indicatorTotal);

        void setCurrentItem(int postion, boolean smoothScroll);
    }

    abstract class Presenter implements BaseScenePresenter<View> {

        /**
         * Null before attachView and after detachView, so subclasses must check getView for null
         * in callbacks that may run after detach.
         */
        private View mView;

        @Override
        public void attachView(@NonNull View view) {
            mView = view;
        }

        @Override
        public void detachView() {
            mView = null;
        }

        public View getView() {
            return mView;
        }

        public abstract void showModuleViewData();

        public abstract void showIndicatorText(int currentIndex, int total);

        public abstract void setWheel(boolean wheel);

        public abstract void setCurrentPosition(int position);

        public abstract void setIsScrolling(boolean scrolling);

        public abstract void setReleaseTime(long releaseTime);

        public abstract void setImageSize(int size);

        /**
         * Returns the text rather than passing it to the view, so the caller decides where the
         * formatted distance is shown.
         */
        public abstract String showDistance(int distance);

        public abstract void startCycleTimeTask();

        public abstract void stopCycleTimeTask();
    }
}
