/*
 * Calls between the profile screens and their presenter. The view offers one display method per
 * profile field, a QR code display and a top loading indicator. The presenter offers loading the
 * profile, handling item taps, and saving sex, job, birthday and a new avatar.
 */
package com.torderix.metro.userinfo.business;

import android.graphics.Bitmap;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.Date;

/**
 * Contract between the user centre screens (UserInfoActivity, ChengGuiUserInfoActivity) and
 * UserInfoPresenter.
 */
public interface UserInfoContract {
    interface View extends BaseView {
        void displayAvatar(String url);

        void displayNickname(String nickname);

        void displaySex(String sex);

        void displayBirthday(String birthday);

        void displayCity(String city);

        void displayJob(String job);

        void displayMobile(String mobile);

        void displayRealNameStatus(String status);

        void hideRealNameItemArrow();

        void showQrCode(String mobile, String nickName, String avatar, Bitmap bitmap);

        void showTopLoading();

        void hideTopLoading();
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void getUserInfo();

        public abstract void clickQrCodeItem();

        public abstract void clickRealName();

        public abstract void selectSex(int sex);

        public abstract void selectJob(String job);

        public abstract void selectBirthday(Date date);

        public abstract void uploadUserAvatar(String file);
    }
}
