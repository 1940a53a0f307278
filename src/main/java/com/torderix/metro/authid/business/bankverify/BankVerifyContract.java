/*
 * Declares the bank four-element verify contract. The presenter checks name, card number and phone
 * on each change to toggle the verify button. toVerify takes the agreement state and leads to a
 * phone confirmation dialog with a send-code button whose countdown text the view shows.
 */
package com.torderix.metro.authid.business.bankverify;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * Contract between the bank four-element verify screen and its presenter.
 */
public interface BankVerifyContract {
    interface View extends BaseView {
        void verifyClickable();

        void verifyUnClickable();

        void showVerifyPhoneDialog(String phone);

        void enableSendCodeBtn();

        void disableSendCodeBtn();

        /**
         * Receives the countdown text to show while the send-code button stays disabled.
         */
        void showSendCodeBtnTickText(String s);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void onTextChanged(String cname, String cardNo, String phone);

        public abstract void clickAgreement();

        /**
         * isChecked is the agreement state; BankVerify takes a signInfo value in its place.
         */
        public abstract void toVerify(String cname, String idCardNo, String cardNo, String phone, boolean isChecked);

        public abstract void BankVerify(String cname, String idCardNo, String cardNo, String phone, String signInfo);
    }
}
