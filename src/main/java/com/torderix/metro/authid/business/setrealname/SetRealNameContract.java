/*
 * Declares the set real name contract. The presenter may prefill and lock the name and ID number,
 * hide the button or hint, and end the flow through setActivityResult. Abstract methods without
 * public can only be called from this package, which the screen's activity is in.
 */
package com.torderix.metro.authid.business.setrealname;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * Contract between the set real name screen and its presenter.
 */
public interface SetRealNameContract {
    interface View extends BaseView {
        void setRealName(String name);

        void setIdNo(String idNo);

        void setRealNameUnable();

        void setIdNoUnable();

        void setBtnConfirmGone();

        void setHintGone();

        void setActivityResult();

        /**
         * Controls taps only; setSubmitEnable controls the enabled look and state.
         */
        void setBtnClickable(boolean enable);

        void setSubmitEnable(boolean enable);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        abstract void setTypeStatus();

        /**
         * A three-value overload without the phone number; the screen in this package calls the
         * four-value one.
         */
        abstract void submit(String idno, String name, String bankCardNo);

        abstract void submit(String idno, String name, String mobilePhone, String bankCardNo);

        abstract void openAccount();

        abstract void openAccountByDialog();

        /**
         * Expected on every edit of any of the four fields, with all current values.
         */
        public abstract void checkInputContent(String name, String idNo, String cardNo, String phoneNo);

        abstract void checkLoginStatus();

        public abstract void clickAgreement();
    }
}
