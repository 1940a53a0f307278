/*
 * Declares the balance account screen's contract: the presenter reacts to resume, module clicks
 * and trade detail requests, while the view shows or hides top bar loading and displays the
 * balance text, the module list, a help module and a trade detail module.
 */
package com.torderix.metro.wallet.business.moneymain;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

/**
 * Contract between the balance account screen and its presenter.
 */
public interface MoneyAccountContract {
    interface View extends BaseView {
        void showTopbarLoading();

        void dismissTopbarLoading();

        void refreshBalance(String balance);

        void showModule(List<ModuleInfo> moduleInfos);

        void showHelpModule(ModuleInfo info);

        void showTradeDetail(ModuleInfo info);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void onResume();

        public abstract void onItemClick(ModuleInfo moduleInfo);

        public abstract void clickToTradeDetail(String moduleUrl);
    }
}
