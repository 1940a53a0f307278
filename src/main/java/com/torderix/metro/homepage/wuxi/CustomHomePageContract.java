/*
 * Declares the home screen's contract in two parts. View lists the calls made to update the
 * screen: toolbar colours and alpha, module lists, site card, guides, notices, news and Wi-Fi
 * state. Presenter is an abstract AbstractHomePagePresenter typed to that View, and lists the
 * actions the screen can request. Data passes between them as ModuleInfo lists, ModuleResult,
 * SiteResult and announcement and news lists.
 */
package com.torderix.metro.homepage.wuxi;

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

/**
 * 首页
 */

public interface CustomHomePageContract {
    /**
     * Extends BaseHomePageView, so an implementation must also provide that interface's methods
     * besides the ones listed here.
     */
    interface View extends BaseHomePageView {

        void setTitleBackgroundColor(int color);

        void setToolbarTextColor(int color);

        /**
         * 设置工具栏按钮是否可点击
         */
        void setToolbarsClickable(boolean scanClickable, boolean scanIsClickable);

        void setViewPageDatas(List<ModuleInfo> moduleInfos);

        void setTravelDatas(List<ModuleInfo> infos);

        void setTopModuleInfos(List<ModuleInfo> infos);

        void setToolBarModuleInfos(List<ModuleInfo> infos);

        void setSiteCardViewData(SiteResult siteResult);

        void showGuideSetting();

        void dismissSettingGuide();

        void setCheckTripAlready();

        void initModuleDatas(ModuleResult result);

        void getAdNewDatas();

        void setModuleInfos(ModuleResult moduleInfos);

        void setTopModuleUnOifi();

        void showNotice(List<AnnouncementInfo> data);
        void showNews(List<NewsInfo> data);
        void setOifiFuncStatus(boolean status);

        void ShowTravelGuide();

        void setToolbar1Alpha(int alpha);

        void setToolbar2Alpha(int alpha);

        void showWifiStatus(boolean show);

        void showWifiLocation(boolean isConnected, int appBarHeight);
    }

    /**
     * Methods without public are package-private. A subclass must be in
     * com.torderix.metro.homepage.wuxi to implement them, and only classes in that package can call
     * them.
     */
    abstract class Presenter extends AbstractHomePagePresenter<View> {

        /**
         * Every method in this class is abstract, so the concrete presenter supplies all
         * behaviour, including the onPause hook.
         */
        public abstract void checkLocationCity();

        public abstract void getCardModuleViewData();

        public abstract void showTravelGuide(int closeViewId);

        public abstract void setTopModuleViewHeight(int moduleViewHeight);

        abstract void refreshUserTripAndInfo(boolean isCheckTrip);

        abstract void setModuleDatas(ModuleResult moduleResult);

        abstract void getUserTrip();

        abstract void showCityGuide(String tripTime);

        abstract void getOifiUnReadCount();

        public abstract void initWifiBtnLocation();

        /**
         * Overloaded with the LinearLayoutManager version below. The argument type picks which
         * method runs; this AppBarLayout version is package-private, while the other is public.
         */
        abstract void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset);

        abstract void checkOpenAccountStatus();

        public abstract void onOffsetChangedToToolbar(LinearLayoutManager layoutManager);

        public abstract void getNotice();
        public abstract void getXBNewsData();

        public abstract void onPause();

        abstract void getUserVerifyStatus();
        abstract void getModuleInfo();

    }
}
