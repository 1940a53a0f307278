/*
 * Declares the bank card list screen's contract: the presenter loads the account list, unbinds a
 * card by id or starts binding a new one, and the view receives the list or a row position.
 */
package com.torderix.metro.wallet.business.bankcard;

import com.torderix.metro.wallet.api.entity.AccountListEntityResult;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

/**
 * Contract between the bank card list screen and its presenter.
 */
public interface BankListContract {
    interface View extends BaseView {
        void showAccountList(List<AccountListEntityResult> response);

        void unBindResult(int position);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void getAccountList();

        /**
         * Takes the row position alongside the id; the view's unBindResult also takes a position.
         */
        public abstract void unBindAccount(String id, int position);

        public abstract void gotoBindCard();
    }
}
