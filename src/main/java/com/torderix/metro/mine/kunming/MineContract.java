package com.torderix.metro.mine.kunming;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.mine.common.business.views.IMenuView;

import java.util.List;

/**
 * 我的界面
 */
public interface MineContract {

    /**
     * The int isShow arguments below go straight to View.setVisibility in MineFragment, so pass
     * View.VISIBLE, INVISIBLE or GONE, not 0/1 flags.
     */
    interface View extends BaseView {

        /**
         * 显示菜单
         *
         * @param list 菜单列表
         */
        void showMenu(List<IMenuView> list);

        /**
         * 设置用户头像
         */
        void displayUserAvatar(String url);

        /**
         * 设置用户手机号
         */
        void displayUserMobile(String userMobile);

        /**
         * 显示用户身份
         */
        void displayUserStatus(String desc);

        /**
         * 设置用户登出状态下布局
         */
        void showUserLogoffLayout(int isShow);

        /**
         * 设置用户登录状态下布局
         */
        void showUserLoginLayout(int isShow);

        /**
         * 刷新列表
         */
        void invalidateMenuList();

        /**
         * 显示账户中心
         *
         * @param isShow 是否显示
         */
        void showAccountLayout(boolean isShow);

        /**
         * 显示余额
         *
         * @param balance  余额
         * @param nickName 名称
         */
        void showMoneyBalance(String balance, String nickName);

        /**
         * 显示额度
         *
         * @param amount   额度
         * @param nickName 名称
         */
        void showMeterBalance(String amount, String nickName);

        /**
         * 显示用户优惠券
         *
         * @param num      数量
         * @param nickName 名称
         */
        void showCouponNum(String num, String nickName);

        /**
         * 显示余额
         */
        void displayMoney();

        /**
         * 显示额度
         */
        void displayMeter();

        /**
         * 显示优惠券
         */
        void displayCoupon();

        /**
         * 隐藏余额
         */
        void dissmissMoney();

        /**
         * 隐藏额度
         */
        void dissmissMeter();

        /**
         * 隐藏优惠券
         */
        void dissmissCoupon();

        /**
         * 显示刷新
         *
         * @param isShow true 显示、false 隐藏
         */
        void setRefreshing(boolean isShow);

        /**
         * 显示绿色出行详情
         */
        void showGreenTravelInfo(String userStatus);

        /**
         * 设置绿色出行显示状态
         *
         * @param isShow 可见性
         */
        void showGreenTravel(int isShow);

        /**
         * 显示账户余额以及额度
         *
         * @param balance 账户余额
         * @param meter   额度
         */
        void showAccountModuleListDatas(String balance, String meter);

        /**
         * 显示票券数量
         *
         * @param weight 票券数量
         */
        void showTicketModuleListDatas(String weight);
    }

    /**
     * Bound to a View through attachView. MineFragment calls detachView only in its own onDestroy.
     */
    abstract class Presenter extends AbstractPresenter<View> {

        /**
         * 点击绿色出行
         */
        public abstract void clickGreenTravel();

        /**
         * 点击菜单项
         */
        public abstract void clickMenuItem(IMenuView menuView);

        /**
         * 获取页面模块化数据
         */
        public abstract void getPageModule(boolean isCache);

        /**
         * 获取用户身份状态描述
         */
        public abstract void getUserStatus();

        /**
         * 点击登录
         */
        public abstract void clickLogin();

        /**
         * 点击个人信息
         */
        public abstract void clickUserInfo();

        /**
         * 点击余额
         */
        public abstract void clickMoney();

        /**
         * 点击额度
         */
        public abstract void clickMeter();

        /**
         * 点击优惠券
         */
        public abstract void clickTicker();

        /**
         * MineFragment calls this from every onResume and whenever setUserVisibleHint reports the
         * tab visible. It can run many times in a row and must tolerate repeats.
         */
        public abstract void onResume();
    }

}
