/*
 * Sets the split between the payment-order page and its presenter. View lists the callbacks the
 * presenter uses to deliver the list, the module state, the results and closing. Presenter
 * declares the loading and saving calls the page makes.
 */
package com.torderix.metro.wallet.business.payorder;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.wallet.api.entity.PayOrderResult;
import com.torderix.metro.wallet.entity.WalletPayOrderEntity;

import java.util.List;

public interface PayOrderContract {
    interface View extends BaseView {
        void showList(List<PayOrderResult> datas);
        void showUpdateSuccess();
        void setCurrentPayWay(String payWay);
        void finishPage();
        void showIntelligentPay(String name, boolean isShow);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void getPayOrder(String serviceId);
        /**
         * The page passes whether the status should also be reset, and the new status value, along
         * with the ordered list.
         */
        public abstract void updatePayOrder(List<WalletPayOrderEntity> list, boolean isResetIntelligentPay, boolean isIntelligent);
        public abstract void setAIPayStatus(boolean isOpen);
        abstract void getIntelligentPayStatus();
    }
}
