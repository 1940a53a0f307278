/*
 * Shows a dialog with a user's phone, nickname, avatar and QR code bitmap. The constructor
 * inflates the layout and caches its five views, and showQrCode fills them. showQrCode must follow
 * construction and can be called again to refresh the same dialog.
 */
package com.torderix.metro.userinfo.business.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderix.metro.uikit.dialog.BaseDialog;
import com.torderix.metro.userinfo.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class QrCodeDialog extends BaseDialog {

    private TextView mTvPhone;
    private TextView mTvNickname;
    private SimpleDraweeView mIvAvatar;
    private ImageView mIvQrCode;
    private TextView mTvHint;

    public QrCodeDialog(Context context) {
        super(context);
        setContentView(R.layout.userinfo_dialog_invite);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvNickname = (TextView) findViewById(R.id.tv_metro);
        mIvAvatar = (SimpleDraweeView) findViewById(R.id.sdv);
        mIvQrCode = (ImageView) findViewById(R.id.iv_scan);
        mTvHint = (TextView) findViewById(R.id.tv_scan_hint);
    }

    /**
     * The avatar string is parsed as a Uri for the drawee view to load, and the hint row is hidden
     * when hint is null or empty.
     */
    public void showQrCode(String phone, String nickname, String avatar, Bitmap qrcodeBmp, String hint) {
        mTvPhone.setText(phone);
        mTvNickname.setText(nickname);
        mIvAvatar.setImageURI(Uri.parse(avatar));
        mIvQrCode.setImageBitmap(qrcodeBmp);
        mTvHint.setText(hint);
        mTvHint.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
    }
}
