/*
 * The menu screen's view and presenter contract. The View takes display calls for step counts,
 * metro mileage, avatar, mobile number, real-name state, the menu list and the refresh spinner.
 * The Presenter is bound to a View through AbstractPresenter. It takes loading requests, the
 * resume callback and click callbacks from that View.
 */
package com.torderix.metro.mine.nanchang;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.mine.common.business.views.IMenuView;

import java.util.List;

public interface NanChangMineContract {

    interface View extends BaseView {

        void displayUserStepNum(int stepNumber);

        void displayUserStepTotalNum(String sumDistanceHistory);

        void displayUserMetroMileage(String subwayMeter);

        void showMenu(List<IMenuView> menuViewList);

        void displayUserAvatar(String url);

        void displayUserMobile(String mobile);

        void displayUserStatus(boolean isCertification);

        /**
         * The fragment reads View.GONE as "hide the login prompt and show user info". Any other
         * value shows the login prompt.
         */
        void showUserLogoffLayout(int visibility);

        void setRefreshing(boolean isRefresh);

        void invalidateMenuList();

    }

    abstract class Presenter extends AbstractPresenter<View> {

        public abstract void getUserStatus();

        /**
         * The fragment passes true on first creation and on swipe-to-refresh.
         */
        public abstract void getPageModule(boolean isForceRequest);

        public abstract void onResume();

        public abstract void clickUserInfo();

        public abstract void clickMenuItem(IMenuView item);

        public abstract void clickLogin();

        public abstract void clickUserData();

        public abstract void clickRealName();
    }
}
