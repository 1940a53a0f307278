/*
 * MVP contract for the Dalian mine tab: MineFragmentDalian implements View to show refresh state,
 * the menu grid and the user header, while a Presenter subclass receives lifecycle, refresh and
 * click events and answers through those View methods.
 */
package com.torderix.metro.mine.dalian;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.mine.common.business.views.IMenuView;

import java.util.List;

public interface MineContractDalian {
    interface  View extends BaseView {
        void setRefreshing(boolean refreshing);
        void showMenu(List<IMenuView> list);
        void displayUserAvatar(String avatar);
        void displayUserMobile(String mobile);
        void displayUserStatus(boolean isRealName);
        void showUserLogoffLayout(int visibility);
        /**
         * Redraws the current items without replacing the list.
         */
        void invalidateMenuList();
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void onResume();
        public abstract void getPageModule(boolean isNeedFlush);
        public abstract void getUserStatus();
        public abstract void clickMenuItem(IMenuView iMenuView);
        public abstract void clickLogin();
        public abstract void clickUserInfo();
    }
}
