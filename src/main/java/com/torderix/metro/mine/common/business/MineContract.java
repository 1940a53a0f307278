/*
 * Links the mine tab's view and presenter. The view covers the user header (avatar, mobile,
 * status, and separate logged-in and logged-out layouts) and a menu of IMenuView entries. It also
 * has three balance entries (money, meter and coupon), each of which can be filled with a value
 * and a module name, shown or dismissed, plus pull-to-refresh state and status bar colour. The
 * presenter takes onResume, data loading requests and clicks on the header, menu items and
 * balances.
 */
package com.torderix.metro.mine.common.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.mine.common.business.views.IMenuView;

import java.util.List;

/**
 * Contract between the mine tab (MineFragment) and MinePresenter.
 */
public interface MineContract {
    /**
     * Every method here is a command to the view and returns nothing, so the view reports nothing
     * back through this interface.
     */
    interface View extends BaseView {
        void showMenu(List<IMenuView> list);

        void displayUserAvatar(String avatar);

        void displayUserMobile(String mobile);

        void displayUserStatus(String statusTxt);

        void showUserLogoffLayout(int visibility);

        void showUserLoginLayout(int visibility);

        void invalidateMenuList();

        void showAccountLayout(boolean isLogin);

        void showMoneyBalance(String money, String moduleName);

        void showMeterBalance(String meter, String moduleName);

        void showCouponNum(String mTicket, String moduleName);

        void displayMoney();

        void displayMeter();

        void displayCoupon();

        void dissmissMoney();

        void dissmissMeter();

        void dissmissCoupon();

        void setRefreshing(boolean refreshing);

        void setStatusBarColor(int color);
    }

    /**
     * Every presenter method is abstract and returns nothing.
     */
    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void onResume();

        public abstract void getUserStatus();

        public abstract void getPageModule(boolean refreshNow);

        public abstract void clickLogin();

        public abstract void clickUserInfo();

        public abstract void clickMenuItem(IMenuView data);

        public abstract void clickMoney();

        public abstract void clickMeter();

        public abstract void clickTicker();
    }
}
