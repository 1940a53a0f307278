/*
 * Declares the real-name verify contract for the screen with an ID type choice. The presenter
 * loads the supported ID types, either quietly or to fill a picker dialog, and applies the default
 * or chosen type through showCertTypeInfo. It also rechecks the inputs to toggle submit, uses the
 * card type to show credit date fields, and submits everything with a verify code.
 */
package com.torderix.metro.authid.business.realnameauth;

import com.torderix.metro.authid.entity.CertInfoResult;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

/**
 * Contract between the real-name verify with ID type screen and its presenter.
 */
public interface RealNameAuthVerifyContract {
    interface View extends BaseView {
        void submitClickable();

        void submitUnClickable();

        void dismissCreditDate();

        void showCreditDate();

        void showBindCardDialog(String phone);

        void clearDialogContent();

        void enableSendCodeBtn();

        void disableSendCodeBtn();

        void showSendCodeBtnTickText(String text);

        void showCertTypeInfo(CertInfoResult certInfo);

        /**
         * The list is shown for picking; the chosen position returns through selectCertType.
         */
        void showCertTypeDialog(List<CertInfoResult> list);

        void startLoadCertTypeList();

        /**
         * Pairs with startLoadCertTypeList around one certificate list request.
         */
        void stopLoadCertTypeList();

        void realNameVerifySuccess();
    }

    abstract class Presenter extends AbstractPresenter<View> {
        /**
         * isTextBankCard marks a change in the bank card field, which may need checkBankCardType.
         */
        public abstract void onTextChanged(String realName, String bankNo, String phone, String idNo, boolean isTextBankCard);

        public abstract void showIdTypeDialog();

        /**
         * isShowDialog picks whether the loaded list opens the type dialog or is only kept.
         */
        public abstract void getSupportCertList(boolean isShowDialog);

        public abstract void selectCertType(int selection);

        /**
         * month, year and cvn2 apply when isCreditCard is true; verifyCode comes from the
         * send-code dialog.
         */
        public abstract void submitToRealName(String realName, String idCard, String bankNo, boolean isCreditCard,
                                              String month, String year, String cvn2, String phoneNum, String verifyCode);

        public abstract void getDefaultCertInfo();

        public abstract void showCanNotBindToast();

        public abstract void checkBankCardType(String cardId);
    }
}
