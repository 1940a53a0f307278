/*
 * Defines the MVP pair shared by the register and password screens. The presenter receives raw
 * field text on each change or click. It answers through View methods that switch the send-code
 * and submit buttons, show countdown text and move focus. Presenter extends AbstractPresenter,
 * which supplies view attachment.
 */
package com.torderix.metro.usermanager.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * 注册登录（RegisterActivity）与找回/修改密码（ResetPwdActivity）共用：手机号、验证码、两次密码
 */
public interface AccountContract {
    interface View extends BaseView {
        void enableSendCodeBtn();

        void disableSendCodeBtn();

        void showSendCodeBtnTickText(String tickText);

        void focusCodeEditText();

        void updateSubmitButtonStatus(boolean enabled);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void sendVerifyCode(String mobile);

        public abstract void onPhoneChanged(String mobile);

        public abstract void onContentChanged(String mobile, String code, String pwd1, String pwd2);

        /**
         * @param agreed 是否同意用户协议，找回/修改密码时为 true
         */
        public abstract void submit(String mobile, String code, String pwd1, String pwd2, boolean agreed);
    }
}
