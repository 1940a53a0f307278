/*
 * Calls between the nickname screen and its presenter: init shows the stored name, text changes
 * toggle submit, and submit sends the new name.
 */
package com.torderix.metro.userinfo.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * Contract between ModifyNicknameActivity and NicknamePresenter.
 */
public interface NicknameContract {
    interface View extends BaseView {
        void displayNickname(String nickname);

        void updateSubmitButtonStatus(boolean enabled);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void init();

        public abstract void clickSubmitBtn(String nickname);

        public abstract void onNicknameChanged(String nickname);
    }
}
