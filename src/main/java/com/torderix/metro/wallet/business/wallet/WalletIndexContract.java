/*
 * Declares the wallet home screen's contract: the presenter reads the locally stored user,
 * requests account info or cancels that request, and loads the modules and the coupon count. The
 * view receives the user, the module list or a module failure, the coupon count and a first-load
 * flag.
 */
package com.torderix.metro.wallet.business.wallet;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

/**
 * Contract between the wallet home screen and its presenter.
 */
public interface WalletIndexContract {
    interface View extends BaseView {
        void onGetModuleFail();

        void changeFisrtLoad(boolean fisrtLoad);

        void refreshUI(BwtUserInfo userInfo);

        void showCouponNum(int conponNum);

        void showModule(List<ModuleInfo> list);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        abstract void getLocalUserInfo();

        abstract void cancelGetAccountInfo();

        abstract void getAccountInfo();

        abstract void getModuleInfo();

        public abstract void getCouponNum();

        public abstract void testPush();
    }
}
