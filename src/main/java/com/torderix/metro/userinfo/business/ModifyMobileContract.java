/*
 * Calls between the mobile-change screen and its presenter. The presenter drives the send-code and
 * submit buttons, the code field's focus and the countdown label; the view reports text changes
 * and taps.
 */
package com.torderix.metro.userinfo.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * Contract between ModifyMobileActivity and ModifyMobilePresenter.
 */
public interface ModifyMobileContract {
    interface View extends BaseView {
        void enableSendCodeBtn();

        void disableSendCodeBtn();

        void focusCodeEditText();

        /**
         * Receives labels such as "60s" while the countdown runs.
         */
        void showSendCodeBtnTickText(String tickText);

        void updateSubmitButtonStatus(boolean enabled);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        /**
         * @param type 验证码类型，修改手机号为 "4"
         */
        public abstract void sendVerifyCode(String type, String mobile);

        public abstract void modifyMobile(String mobile, String code);

        public abstract void onMobileTextChanged(String mobile);

        public abstract void onContentChanged(String mobile, String code);
    }
}
