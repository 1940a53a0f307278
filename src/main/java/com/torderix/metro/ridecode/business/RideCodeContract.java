/*
 * Declares the MVP contract for the ride-code page. The Presenter, bound to View through
 * AbstractPresenter, receives clicks and lifecycle events and answers by calling View methods that
 * change the screen. Several View methods come in pairs where one sets a screen state and the
 * other undoes it: screen brightness, keep-screen-on, the refresh rotation and the top loading
 * indicator.
 */
package com.torderix.metro.ridecode.business;

import android.graphics.Bitmap;
import android.net.Uri;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;

/**
 * 乘车码Contract
 */


public interface RideCodeContract {
    interface View extends BaseView {

        void showRightModule(ModuleInfo needShowModule);

        void showRechargeDialog(String title);

        void showLeftModule(ModuleInfo needShowModule);

        void showTopBarMore(String title);

        /**
         * The flag both shows and hides the entry, so one call covers both states.
         */
        void showChargeMeter(boolean isShow, String title);

        void showChargeMoney(boolean isShow, String title);

        /**
         * Receives both a drawable id and a Uri, leaving the choice of source to the
         * implementation.
         */
        void showLogo(int drawableId, Uri uri);

        void showChangePaymentMethod(boolean isShow);

        void showRealNameHint(int drawableId, CharSequence title);

        void dismissDialog();

        /**
         * The QR area accepts either a Bitmap or, through the overload below, a drawable resource
         * id.
         */
        void displayQrCodeImage(Bitmap bitmap);

        void displayQrCodeImage(int drawableId);

        void setQrCodeDescText(String qrCodeDescTtitle);

        void startRefreshRotateAnim();

        void stopRefreshRotateAnim();

        void showTopLoading();

        void hideTopLoading();

        void setPaymentMethodText(String title);

        /**
         * Pairs with requestRecoverScreenBrightness, which undoes this change.
         */
        void requestSetScreenBrightnessToMax();

        void requestRecoverScreenBrightness();

        /**
         * Pairs with turnOnKeepScreenOn; the two toggle the same window state.
         */
        void turnOffKeepScreenOn();

        void turnOnKeepScreenOn();
    }

    abstract class Presenter extends AbstractPresenter<View> {

        public abstract void getPageModule();

        public abstract void clickLeftModule(ModuleInfo moduleInfo);

        public abstract void clickRightModule(ModuleInfo moduleInfo);

        public abstract void clickTopBarMore();

        public abstract void clickChargeCount();

        public abstract void clickChargeMoney();

        public abstract void clickScreen();

        public abstract void clickRealName();

        public abstract void clickRefresh();

        public abstract void clickPayOrder();


        public abstract void judgeRealNameStatus();

        /**
         * Takes a device string as its only input.
         */
        public abstract void initGetQrCodeStatus(String device);


        /**
         * Lets the view report whether the real-name dialog is showing.
         */
        public abstract void setRealNameDialogIsShow(boolean b);

        /**
         * Declared so the host screen can forward its resume and pause events to the presenter.
         */
        public abstract void onResume();

        public abstract void onPause();
    }
}
