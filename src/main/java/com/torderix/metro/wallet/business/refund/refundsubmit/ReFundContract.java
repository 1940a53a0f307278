/*
 * Declares the refund submit screen's contract: the presenter loads the balance and limit, checks
 * whether a refund is pending and submits an application from five text fields, and the view
 * receives the amounts, the refund status and a success flag.
 */
package com.torderix.metro.wallet.business.refund.refundsubmit;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * Contract between the refund submit screen and its presenter.
 */
public interface ReFundContract {
    interface View extends BaseView {
        /**
         * money 为账户余额（分），limit 为退款限额
         */
        void show(float money, int limit);

        /**
         * 1 有退款正在处理，不能再申请
         */
        void showRefundStatus(int status);

        void showSuccess(boolean isSuccess);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        abstract void getMoneyAndLimit();

        abstract void apply(String refund_channel, String refund_account, String deposit_bank, String account_name, String refund_apply_reson);

        abstract void getRefundStatus();
    }
}
