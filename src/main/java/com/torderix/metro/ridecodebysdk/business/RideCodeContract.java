/*
 * Sets the MVP contract for the ride-code screen as two view and presenter pairs. The page pair
 * covers the enabled modules, the real-name prompt, the balance and ride-count displays and the
 * payment-method switch. The QR pair covers loading the code bitmap, screen brightness,
 * keep-screen-on and the recharge prompts. Each abstract presenter is bound to its own view type
 * through AbstractPresenter.
 */
package com.torderix.metro.ridecodebysdk.business;

import android.graphics.Bitmap;
import android.net.Uri;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface RideCodeContract {
    interface View extends BaseView {
        void setHasCardMudule(boolean hasCardMudule);

        void setHasMoneyMudule(boolean hasMoneyMudule);

        void setRealNameDialogIsShow(boolean isShow);

        void showTopBarMore(String hasOrder);

        /**
         * Receives the real-name status as an int along with a ready-made description to show.
         */
        void showRealNameHint(int realNameStatus, CharSequence authDesc);

        void showChargeMoney(boolean show, String money);

        void showChargeMeter(boolean show, String times);

        void showChangePaymentMethod(boolean isShow);
    }

    interface QrCodeView extends BaseView {
        void showLogo(int defaultLogo, Uri uri);

        void turnOnKeepScreenOn();

        void turnOffKeepScreenOn();

        void requestSetScreenBrightnessToMax();

        void requestRecoverScreenBrightness();

        void showRechargeDialog(String message);

        void setQrCodeDescText(String text);

        void setPaymentMethodText(String text);

        /**
         * The type argument is passed through unchanged, so callers of loadQrCodeFail can use the
         * same values.
         */
        void loadingQrCode(boolean isLoading, int type);

        void loadQrCodeSuccess(Bitmap qrBitmap);

        void loadQrCodeFail(int type, String msg);

        void dismissDialog();
    }

    /**
     * Handles the page's click actions and loads the module and real-name state into View.
     */
    abstract class Presenter extends AbstractPresenter<View> {

        public abstract void clickTopBarMore();

        public abstract void getPageModule();

        public abstract void judgeRealNameStatus();

        public abstract void clickRealName();

        public abstract void clickChargeMoney();

        public abstract void clickChargeCount();

        public abstract void clickScreen();

        public abstract void clickPayOrder();
    }

    /**
     * Receives the module flags and the real-name dialog state from the page, and follows the
     * screen's onResume and onPause calls.
     */
    abstract class QrCodePresenter extends AbstractPresenter<QrCodeView> {

        public abstract void reset();

        public abstract void clickRefresh();

        /**
         * Starts the QR code state for the given qrKey.
         */
        public abstract void initGetQrCodeStatus(String qrKey);

        public abstract void setHasCardMudule(boolean hasCard);

        public abstract void setHasMoneyMudule(boolean hasMoney);

        public abstract void setRealNameDialogIsShow(boolean isShow);

        public abstract void onResume();

        public abstract void onPause();
    }
}
