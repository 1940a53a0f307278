/*
 * Declares the recharge screen's contract through AbstractPresenter. The view side has the methods
 * a presenter calls to show amount or card options, the stored balance and count, and sections
 * driven by module info. The presenter side has the operations the screen can trigger.
 */
package com.torderix.metro.wallet.business.recharge;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.wallet.api.entity.CardInfoResult;
import com.torderix.metro.wallet.api.entity.RechargeInfoResult;

import java.util.List;

public interface RechargeContract {
    interface View extends BaseView {
        /**
         * RechargePersenter fills the int argument of setMoney and setCard from the response's
         * getBalance value.
         */
        void setMoney(List<RechargeInfoResult.RechargeInfo> rechargeInfo, int isFistCharge);
        void setCard(List<CardInfoResult.CardInfo> card, int isFistCharge);

        void showLeft(long money, int count);

        void showTradeRecord(ModuleInfo moduleInfo);

        void showMoneyModule(ModuleInfo moduleInfo);

        void showCardModule(ModuleInfo moduleInfo);

        void setTradeDetailModuleInfo(ModuleInfo moduleInfo);

    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void getMoney();

        public abstract void getFireCard();

        public abstract void getLocalMoney();

        public abstract void toRechargeAgreement();

        public abstract void getModuleFromServer();
    }
}
