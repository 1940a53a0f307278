/*
 * Declares the view and presenter contract for the Fuzhou mine page. The view renders the user
 * header, an optional account header with balance, meter and coupon boxes, a green-travel line and
 * the menu list; the presenter answers lifecycle, refresh and click calls from the view.
 */
package com.torderix.metro.mine.fuzhou;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.mine.common.business.views.IMenuView;

import java.util.List;

public interface MineContract {

    interface View extends BaseView {
        /** 显示菜单入口 **/
        void showMenu(List<IMenuView> dataList);

        /** 更新头像 **/
        void displayUserAvatar(String avatar);

        /** 更新用户手机号 **/
        void displayUserMobile(String mobile);

        /** 更新用户状态 **/
        void displayUserStatus(String statusStr);

        /** 设置用户登录状态UI **/
        void showUserLogoffLayout(int visibility);

        /**
         * Takes a View visibility value for the logged-in info block, just as showUserLogoffLayout
         * does for the login button.
         */
        void showUserLoginLayout(int visibility);

        /**
         * Redraws the current rows without new data, so rows re-read their live state.
         */
        void invalidateMenuList();

        /**
         * true adds the account header once and false removes it; the balance, meter and coupon
         * calls below need it to be added first.
         */
        void showAccountLayout(boolean isShow);

        /** 余额 **/
        void showMoneyBalance(String balance, String name);

        /** 计次 **/
        void showMeterBalance(String balance, String name);

        /** 电子券 **/
        void showCouponNum(String count, String name);

        void displayMoney();

        void displayMeter();

        void displayCoupon();

        void dissmissMoney();

        void dissmissMeter();

        void dissmissCoupon();

        /**
         * Starts or stops the pull-to-refresh spinner.
         */
        void setRefreshing(boolean isRefresh);

        /** 显示或者隐藏绿色出行 0可见， 8不可见**/
        void showGreenTravel(int isShow);

        /** 显示行行出行文案信息 **/
        void showGreenTravelInfo(String gpsStep);

        void showAccountModuleListDatas(String balance, String index);

        void showTicketModuleListDatas(String number);
    }

    abstract class Presenter extends AbstractPresenter<MineContract.View> {

        /** 页面显示的时候 **/
        public abstract void onResume();

        /** 获取用户的登录状态 **/
        public abstract void getUserStatus();

        /** 请求菜单信息 **/
        public abstract void getPageModule(boolean refreshNow);

        /**
         * Called when the green-travel text is tapped.
         */
        public abstract void clickGreenTravel();

        /** 用户点击了登录或注册 **/
        public abstract void clickLogin();

        /** 用户点击了用户信息 **/
        public abstract void clickUserInfo();

        /** 点击了具体哪个菜单 **/
        public abstract void clickMenuItem(IMenuView iMenuView);

        /** 点击了余额 **/
        public abstract void clickMoney();

        /** 点击了用户计次 **/
        public abstract void clickMeter();

        /** 点击了优惠劵 **/
        public abstract void clickTicker();
    }

}
