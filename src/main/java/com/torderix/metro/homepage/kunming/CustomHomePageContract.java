/*
 * Pairs the home page screen with its presenter. View lists the calls the presenter makes to show
 * notices, modules, news, site cards, toolbar alpha and colour, and guide or Wi-Fi hints.
 * Presenter extends AbstractHomePagePresenter with the loading, checking and scroll-handling steps
 * that drive those calls.
 */
package com.torderix.metro.homepage.kunming;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.api.entity.NewsInfo;
import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;
import com.torderix.metro.scene.entity.SiteResult;

import java.util.List;

public interface CustomHomePageContract {

    /**
     * Callbacks a presenter uses to update the screen; the screen implements them, and the
     * presenter only calls them.
     */
    interface View extends BaseHomePageView {
        void showNotice(List<AnnouncementInfo> noticeList);

        void initModuleDatas(ModuleResult result);

        void setViewPageDatas(List<ModuleInfo> module);

        void setToolBarModuleInfos(List<ModuleInfo> result);

        void setToolbar1Alpha(int alpha);

        void setToolbar2Alpha(int alpha);

        void setToolbarsClickable(boolean toolbar1, boolean toolbar2);

        void setSiteCardViewData(SiteResult data);

        void setTravelDatas(List<ModuleInfo> datas);

        void setTopModuleInfos(List<ModuleInfo> datas);

        void setModuleInfos(ModuleResult result);

        void getAdNewDatas();

        void setTopModuleUnOifi();

        void setTitleBackgroundColor(int color);

        void setToolbarTextColor(int color);

        void setCheckTripAlready();

        void showGuideSetting();

        void dismissSettingGuide();

        void showWifiLocation(boolean show, int x);

        void showWifiStatus(boolean show);

        void showNews(List<NewsInfo> newsList);

        void ShowTravelGuide();
    }

    /**
     * Methods declared without public are package-private abstract, so only a subclass in this
     * package can implement them, and only code in this package can call them.
     */
    abstract class Presenter extends AbstractHomePagePresenter<View> {

        abstract void setModuleDatas(ModuleResult result);

        abstract void refreshUserTripAndInfo(boolean checkTime);

        /**
         * 检查实名认证状态
         */
        abstract void getUserVerifyStatus();

        public abstract void checkLocationCity();

        abstract void getModuleInfo();

        abstract void getUserTrip();

        abstract void checkOpenAccountStatus();

        public abstract void getNotice();

        abstract void getOifiUnReadCount();

        abstract void showCityGuide(String cityName);

        /**
         * Overloaded with the LinearLayoutManager form below, which lets toolbar updates come from
         * either an app bar offset or a list scroll; only that form is public.
         */
        abstract void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset);

        public abstract void onOffsetChangedToToolbar(LinearLayoutManager linearLayoutManager);

        public abstract void initWifiBtnLocation();

        public abstract void getCardModuleViewData();

        public abstract void getXBNewsData();

        public abstract void showTravelGuide(int verticalOffset);

        public abstract void onResume();

        public abstract void onPause();
    }

}
