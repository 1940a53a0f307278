/*
 * Pairs a home-page view interface with an abstract presenter typed to it through
 * AbstractHomePagePresenter. The presenter declares loading, checks and toolbar reactions. The
 * view declares the setters and show methods used to hand it results, all returning void.
 */
package com.torderix.metro.homepage.common.homepage;

import android.support.design.widget.AppBarLayout;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

import java.util.List;

public interface HomePageContract {
    /**
     * Extends BaseHomePageView, matching the bound T extends BaseHomePageView in
     * BaseHomePagePresenter.
     */
    interface View extends BaseHomePageView {

        // 获取菜单和广告位模块
        public void setModuleInfos(ModuleResult result);

        public void initModuleDatas(ModuleResult result);

        // 显示公告模块
        public void showNotice(List<AnnouncementInfo> infoList);

        //显示定位城市
        public void showWifiLocation(boolean citySupport, int visibility);

        // 主界面 OIFI开屏
        public void setOifiFuncStatus(boolean is_open);

        public void setToolbar1Alpha(int alpha);

        public void setToolbar2Alpha(int alpha);

        public void setTitleBackgroundColor(int color);

        //显示oifi功能开关
        public void showWifiStatus(boolean open);

        public void setToolbarsClickable(boolean toolbar1Clickable, boolean toolbar2Clickable);

        public void setTopModuleInfos(List<ModuleInfo> result);

        public void setViewPageDatas(List<ModuleInfo> moduleInfos);

        public void getAdNewDatas();

        public void setCheckTripAlready();

        public void setTopModuleUnOifi();
    }


    /**
     * Declared inside an interface, so this class is implicitly public and static.
     */
    abstract class Presenter extends AbstractHomePagePresenter<View> {
        public abstract void checkLocationCity();

        public abstract void getNotice();

        public abstract void checkPayPasswordStatus();


        public abstract void setTopModuleViewHeight(int toolbar1Height);

        public abstract void initWifiBtnLocation();

        //模块初始化和数据刷新start...........
        abstract void setModuleDatas(ModuleResult moduleInfos);

        /**
         * Methods without public are package-private, so a concrete presenter must sit in this
         * package to override them.
         */
        abstract void getModuleInfo();
        //模块初始化和数据刷新end...........

        abstract void getOifiUnReadCount();

        abstract void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset);

        abstract void refreshUserTripAndInfo(boolean ifiAddMsg);

        abstract void checkOpenAccountStatus();

        abstract void showCityGuide(String city);

        abstract void getUserVerifyStatus();

        abstract void getUserTrip();
    }


}
