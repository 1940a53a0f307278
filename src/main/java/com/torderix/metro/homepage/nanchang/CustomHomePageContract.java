/*
 * Pairs a home page view with its presenter. View lists what the presenter can ask of the screen:
 * toolbar alpha, click state and text color, wifi button location and status, title color, and
 * module, travel, notice and ad data. Presenter, typed to that View through
 * AbstractHomePagePresenter, lists the loading and checking steps. Its methods without public
 * access are package-private, so only classes in this package can call them.
 */
package com.torderix.metro.homepage.nanchang;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

import java.util.List;

public interface CustomHomePageContract {
    interface View extends BaseHomePageView {
        /**
         * Marks that the user's trip has been checked.
         */
        void setCheckTripAlready();

        void showWifiLocation(boolean location, int stationNameType);

        void showWifiStatus(boolean isWifiCould);

        void setToolbar1Alpha(int alphaInt);

        void setToolbar2Alpha(int alphaInt);

        void setToolbarsClickable(boolean toolbar1Clickable, boolean toolbar2Clickable);

        void getAdNewDatas();

        void initModuleDatas(ModuleResult moduleResult);

        void setViewPageDatas(List<ModuleInfo> moduleInfos);

        void setTravelDatas(List<ModuleInfo> travelDatasResult);

        void setToolBarModuleInfos(List<ModuleInfo> moduleInfos);

        void setModuleInfos(ModuleResult moduleResult);

        void setTitleBackgroundColor(int colorId);

        void showNotice(List<AnnouncementInfo> params);

        void setTopModuleInfos(List<ModuleInfo> params);

        void setToolbarTextColor(int color);
    }

    abstract class Presenter extends AbstractHomePagePresenter<View> {
        public abstract void getNotice();

        abstract void getUserTrip();

        abstract void checkOpenAccountStatus();

        abstract void getModuleInfo();

        abstract void setModuleDatas(ModuleResult moduleInfos);

        public abstract void checkLocationCity();

        abstract void getOifiUnReadCount();

        abstract void getUserVerifyStatus();

        /**
         * Toolbar changes driven by list scrolling; the overload below does the same from an app
         * bar's vertical offset and is package-private.
         */
        public abstract void onOffsetChangedToToolbar(LinearLayoutManager linearLayoutManager);

        abstract void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset);

        /**
         * The flag limits the refresh to the trip check when true.
         */
        abstract void refreshUserTripAndInfo(boolean isOnlyCheckTrip);

        public abstract void initWifiBtnLocation();

        public abstract void setTopModuleViewHeight(int topViewPagerViewHeight);
    }
}
