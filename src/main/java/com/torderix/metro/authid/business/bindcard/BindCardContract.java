/*
 * Declares the bind bank card contract. The presenter rechecks the inputs on each change to toggle
 * submit, and uses the card number to decide the card type. The view shows or hides the credit
 * date inputs, runs a send-code countdown and shows the confirmation and result dialogs. Cards
 * that cannot be bound lead to a toast or an unsupported bank page.
 */
package com.torderix.metro.authid.business.bindcard;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * Contract between the bind bank card screen and its presenter.
 */
public interface BindCardContract {
    interface View extends BaseView {
        void submitClickable();

        void submitUnClickable();

        void dismissCreditDate();

        void showCreditDate();

        void enableSendCodeBtn();

        void disableSendCodeBtn();

        void showSendCodeBtnTickText(String countDown);

        void showBindCardDialog(String phone);

        void showBindCardResultDialog();

        void showVerifyResultDialog();

        void clearDialogContent();
    }

    abstract class Presenter extends AbstractPresenter<View> {
        /**
         * bankCardNumChanged tells the presenter whether the card number itself changed, so it
         * only needs to recheck the card type then.
         */
        public abstract void onTextChanged(String userName, String bankCardNum, String verifyPhone, boolean bankCardNumChanged);

        public abstract void clickAgreement();

        /**
         * The shorter overload carries no card date fields. The longer one adds validDate,
         * validYear and verifyNumber.
         */
        public abstract void toSubmit(String userName, String bankCardNum, String verifyPhone, boolean agreement,
                                      String verificationCode, String cardHolderCidNumber);

        public abstract void toSubmit(String userName, String bankCardNum, String verifyPhone, String validDate,
                                      String validYear, String verifyNumber, boolean agreement, String verificationCode,
                                      String cardHolderCidNumber);

        /**
         * Decides whether the credit date inputs are shown or hidden.
         */
        public abstract void checkBankCardType(String bankCardNum);

        public abstract void toNoSupportBankPage();

        public abstract void showCanNotBindToast();
    }
}
