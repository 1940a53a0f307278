/*
 * Wifi contract. The presenter offers connecting with a password and wifi type, status queries and
 * stopping a connection. The view is told the outcome through showWifiImgSrc with an int image
 * source or through showWifiFail.
 */
package com.torderix.metro.homepage.common.homepage.wifiview;

import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

/**
 * Contract between WifiView and WifiViewPresenter.
 */
public interface WifiViewContract {
    interface View extends BaseHomePageView {
        void showWifiImgSrc(int imgSrc);

        void showWifiFail();
    }

    abstract class Presenter extends AbstractHomePagePresenter<View> {
        public abstract void connectFreeWifi(String password, int wifiType);

        public abstract void getWifiStatus();

        public abstract void wifiStopConnect();
    }
}
