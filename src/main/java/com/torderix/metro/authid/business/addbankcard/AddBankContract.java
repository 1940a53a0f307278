/*
 * Declares the add bank card screen's contract: the view can toggle its button and show the name
 * and ID number. The presenter fills them through setNameAndIdNo, binds a card from the phone and
 * card number when the agreement box is checked, and opens the agreement.
 */
package com.torderix.metro.authid.business.addbankcard;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * Contract between the add bank card screen and its presenter.
 */
public interface AddBankContract {
    interface View extends BaseView {
        void setBtnClickable(boolean enable);

        void setNameStr(String mNameStr);

        void setIdNum(String mIdNoStr);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void setNameAndIdNo();

        /**
         * isChecked carries the agreement checkbox state, so the presenter can refuse to bind when
         * it is false.
         */
        public abstract void clickToBindCard(String phoneNumStr, String bankNoStr, boolean isChecked);

        public abstract void clickAgreement();
    }
}
