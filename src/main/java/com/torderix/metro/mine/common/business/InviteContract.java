/*
 * On the invite screen, the presenter gets one callback for each share or copy action. The view's
 * three share methods all take the same title, content, share link and int icon arguments.
 * showQrCode takes a Bitmap that is already built, together with the phone, nickname and avatar
 * strings.
 */
package com.torderix.metro.mine.common.business;

import android.graphics.Bitmap;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * Contract between the invite screen and InvitePresenter.
 */
public interface InviteContract {
    interface View extends BaseView {
        void shareToWeixin(String title, String content, String shareUrl, int icon);

        void shareToWeixinCircle(String title, String content, String shareUrl, int icon);

        void shareToQQ(String title, String content, String shareUrl, int icon);

        void showQrCode(String phone, String nickname, String avatar, Bitmap bitmap);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void clickWeixin();

        public abstract void clickWeixinCircle();

        public abstract void clickQQ();

        public abstract void clickQRCode();

        public abstract void clickCopyLink();
    }
}
