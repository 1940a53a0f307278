/*
 * Pairs a View interface with an abstract Presenter bound to it through AbstractHomePagePresenter.
 * The presenter's methods load trip, news, verification, account-status and module data. The
 * View's methods receive the results as news lists, ModuleResult objects and ModuleInfo lists.
 */
package com.torderix.metro.homepage.dalian;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.homepage.common.api.entity.NewsInfo;
import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

import java.util.List;

public interface HomePageContractDlb {
    interface View extends BaseHomePageView{
        void getAdNewDatas();

        void showNewsList(List<NewsInfo> newsList);

        //设置车票状态
        void setCheckTripAlready();

        void initModuleDatas(ModuleResult moduleResult);

        void setModuleInfos(ModuleResult moduleResult);

        void setViewPageDatas(List<ModuleInfo> datas);

        void setSecondModuleInfos(List<ModuleInfo> datas);
    }

    abstract class Presenter extends AbstractHomePagePresenter<View>{
        /**
         * These abstract methods have package access, so only a Presenter subclass in this package
         * can implement them.
         */
        abstract void refreshUserTripAndInfo(boolean isLogin);

        /**
         * 获取个人出行情况
         */
        abstract void getUserTrip();

        /**
         * 获取信息
         */
        abstract void getNewsList();

        /**
         * 获取个人实名状态
         */
        abstract void getUserVerifyStatus();

        abstract void checkOpenAccountStatus();

        abstract void getModuleInfo();

        /**
         * Takes the same ModuleResult type that View.initModuleDatas and setModuleInfos receive.
         */
        abstract void setModuleDatas(ModuleResult moduleResult);

    }
}
