/*
 * Splits the banner into a View and a Presenter. The View shows a cycling or single ad, moves the
 * pager, and shows the close button or closes the banner. The Presenter takes lifecycle, scroll,
 * timer, click, show and loading calls from the view side. Ads are requested either by one space
 * id or by several ids from the server.
 */
package com.torderix.metro.bwtadui.business.banner;

import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.base.AbstractAdPresenter;
import com.torderix.metro.bwtadui.base.BaseAdView;

import java.util.List;

/**
 * Contract between ImageCycleView and BannerPresenter.
 */
public interface BannerContract {

    interface View extends BaseAdView {

        void showCycleView(List<AdvertInfo> advertInfos);

        void showSingleView(AdvertInfo advertInfo);

        void setCurrentItem(int postion, boolean smoothScroll);

        void showCloseButton(String spaceCode);

        void closeBanner();
    }

    /**
     * An abstract class rather than an interface, so it inherits attachView, detachView and
     * getView from AbstractAdPresenter.
     */
    abstract class Presenter extends AbstractAdPresenter<View> {

        public abstract void onResume();

        public abstract void onPause();

        public abstract void onDestory();

        public abstract void checkNeedClose(AdvertInfo adverInfo);

        public abstract void setImageSize(int size);

        public abstract void setCloseAble(boolean closeable);

        public abstract void setWheel(boolean isWheel);

        public abstract void setCurrentPosition(int position);

        public abstract void setIsScrolling(boolean scrolling);

        public abstract void setReleaseTime(long time);

        /**
         * The cycle and single timers start separately, yet stopCycleTimeTask is the only stop
         * method declared.
         */
        public abstract void startCycleTimeTask();

        public abstract void startSingleTimeTask();

        public abstract void stopCycleTimeTask();

        public abstract void onClick(AdvertInfo adverInfo);

        public abstract void onShow(AdvertInfo advertInfo);

        public abstract void getAdverts(String spaceId);

        public abstract void getAdvertsFromServer(String[] spaceIds);
    }
}
