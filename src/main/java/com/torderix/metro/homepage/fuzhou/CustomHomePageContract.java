/*
 * Defines the two sides of the home page screen. View lists the calls that update what is shown,
 * such as module lists, notices, news, toolbar colour, alpha and clickability, guides and Wi-Fi
 * indicators. Presenter is an abstract presenter typed on that View.
 */
package com.torderix.metro.homepage.fuzhou;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.api.entity.NewsInfo;
import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

import java.util.List;

/**
 * 描    述： CustomHomePage 契约类
 */

public interface CustomHomePageContract {

    interface View extends BaseHomePageView {

        void initModuleDatas(ModuleResult result);//初始化首页数据

        void setModuleInfos(ModuleResult result);

        void setViewPageDatas(List<ModuleInfo> moduleInfos);

        void setTopModuleInfos(List<ModuleInfo> moduleInfos);

        void getAdNewDatas();

        void showNotice(List<AnnouncementInfo> noticeList);

        void setToolBarModuleInfos(List<ModuleInfo> moduleInfos);

        void showGuideSetting();

        void setToolbarTextColor(int color);

        void setToolbarsClickable(boolean clickable1, boolean clickable2);

        void setToolbar1Alpha(int alpha);

        void setToolbar2Alpha(int alpha);

        void setTitleBackgroundColor(int color);

        void setTopModuleUnOifi();

        void ShowTravelGuide();

        void setCheckTripAlready();

        void showNews(List<NewsInfo> newsList);

        void setTravelDatas(List<ModuleInfo> moduleInfos);

        void dismissSettingGuide();

        void showWifiLocation(boolean show, int height);

        void showWifiStatus(boolean show);
    }

    /**
     * Nested in an interface, this class is implicitly public and static. Its methods without a
     * modifier are package-private, so only a subclass in this package can implement them and only
     * code in this package can call them.
     */
    abstract class Presenter extends AbstractHomePagePresenter<View> {


        /**
         * Two overloads drive the toolbar from scrolling: one takes an AppBarLayout offset and the
         * other a LinearLayoutManager, and only the second is public.
         */
        abstract void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset);

        public abstract void onOffsetChangedToToolbar(LinearLayoutManager mLayoutManager);


        abstract void getUserVerifyStatus();

        public abstract void getNotice();


        public abstract void onResume();

        public abstract void onPause();

        abstract void setModuleDatas(ModuleResult result);

        /**
         * This is separate from View's ShowTravelGuide, which takes no height.
         */
        public abstract void showTravelGuide(int height);

        /**
         * 获取模块配置信息
         */
        abstract void getModuleInfo();

        abstract void refreshUserTripAndInfo(boolean cache);

        abstract void getOifiUnReadCount();

        abstract void checkOpenAccountStatus();

        abstract void getUserTrip();

        public abstract void checkLocationCity();

        public abstract void getXBNewsData();

        public abstract void initWifiBtnLocation();
    }

}
