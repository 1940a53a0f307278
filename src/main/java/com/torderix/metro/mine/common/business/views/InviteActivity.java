/*
 * Hosts the invite page. A WebView shows the invite site from ConstantsUtils, and a share row is
 * revealed once loading progress reaches 100. Button clicks go to InvitePresenter, which answers
 * through the InviteContract.View methods here, either sharing through ShareManager or showing the
 * QR dialog. The presenter is attached in onCreate before the UI is built and detached in
 * onDestroy. Share results that arrive in onActivityResult are passed on to UMShareAPI.
 */
package com.torderix.metro.mine.common.business.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.webview.BwtJsObj;
import com.torderix.metro.mine.common.Util.ConstantsUtils;
import com.torderix.metro.mine.common.business.InviteContract;
import com.torderix.metro.mine.common.business.presenter.InvitePresenter;
import com.torderix.metro.uikit.BwtHorizontalProgressBar;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BaseDialog;
import com.torderix.share.ShareManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.UMShareAPI;

/**
 *  邀请主页面
 */
public class InviteActivity extends BaseActivity implements InviteContract.View {

    @BindView(R.id.topbar_header)
    BwtTopBarView mTopBar;

    @BindView(R.id.wv_top)
    WebView mWvTop;

    @BindView(R.id.tv_wx)
    TextView mTvWx;

    @BindView(R.id.tv_pyq)
    TextView mTvPyq;

    @BindView(R.id.tv_qq)
    TextView mTvQq;

    @BindView(R.id.tv_copy)
    TextView mTvCopy;

    @BindView(R.id.tv_qrcode)
    TextView mTvQrcode;

    @BindView(R.id.pb_webview)
    BwtHorizontalProgressBar mPbWebview;

    @BindView(R.style.Widget_AppCompat_Light_ActionBar)
    LinearLayout mllShareLay;

    /**
     * Created on the first showQrCode call and reused after that; onDestroy dismisses it if it is
     * still showing.
     */
    private QrCodeDialog mDialog;
    private ShareManager mShareManager;
    private BwtJsObj mJsObj;
    private InviteContract.Presenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets its view before initUI wires any click that could reach it.
        mPresenter = new InvitePresenter(this);
        mPresenter.attachView(this);
        mShareManager = new ShareManager(InviteActivity.this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
        // Detached after super.onDestroy, so presenter callbacks stop reaching this view from here
        // on.
        mPresenter.detachView();

    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_invite;
    }

    @Override
    public String getPageTitle() {
        return "邀请奖励";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is RESULT_CANCELED; canceled results are not forwarded to UMShareAPI.
        if (resultCode != 0) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initUI() {
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });

        mWvTop.loadUrl(ConstantsUtils.getInviteUrl());

        mJsObj = new BwtJsObj(this);
        WebSettings webSettings = mWvTop.getSettings();
        // Script is enabled so the page can reach mJsObj, which is exposed to it as
        // window.bwtJsObj; DOM storage stays off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(false);
        mWvTop.addJavascriptInterface(mJsObj, "bwtJsObj");
        mWvTop.requestFocus();
        mWvTop.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress 1–99 shows the bar at that value. 100 hides the bar and reveals the
                // share row, and 0 or less does the same. The null checks skip all of this if the
                // views are not bound.
                if (progress > 0 && mPbWebview != null && mllShareLay != null) {
                    if (progress == 100) {
                        mPbWebview.setVisibility(View.GONE);
                        mllShareLay.setVisibility(View.VISIBLE);
                    } else {
                        mPbWebview.setVisibility(View.VISIBLE);
                        mPbWebview.setProgress(progress);
                    }
                } else if (mPbWebview != null && mllShareLay != null) {
                    mPbWebview.setVisibility(View.GONE);
                    mllShareLay.setVisibility(View.VISIBLE);
                }
            }
        });
        mWvTop.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-site links stay in this WebView. Other links go to whatever app handles
                // ACTION_VIEW, and if no app can handle one the click is simply dropped. Returning
                // true means the WebView never loads a link by itself.
                if (isInviteSite(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        InviteActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this link
                    }
                }
                return true;
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error, so such a page is not
                // shown.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    private static boolean isInviteSite(String url) {
        String inviteUrl = ConstantsUtils.getInviteUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(inviteUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(inviteUrl);
        return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme());
    }

    /**
     * Each share button maps to one presenter action; the share layout is registered too but
     * matches no branch here.
     */
    @OnClick({R.id.tv_wx, R.id.tv_pyq, R.id.tv_qq, R.id.tv_copy, R.id.ll_shareLay, R.id.tv_qrcode})
    public void onClick(View view) {

        if (view.getId() == R.id.tv_wx) {
            mPresenter.clickWeixin();
        } else if (view.getId() == R.id.tv_pyq) {
            mPresenter.clickWeixinCircle();
        } else if (view.getId() == R.id.tv_qq) {
            mPresenter.clickQQ();
        } else if (view.getId() == R.id.tv_copy) {
            mPresenter.clickCopyLink();
        } else if (view.getId() == R.id.tv_qrcode) {
            mPresenter.clickQRCode();
        }
    }

    /**
     * The presenter supplies title, text, link and icon resource; ShareManager does the actual
     * sharing.
     */
    @Override
    public void shareToWeixin(String title, String content, String shareUrl, int icon) {
        mShareManager.shareToWeiXin(title, content, shareUrl, icon);
    }

    @Override
    public void shareToWeixinCircle(String title, String content, String shareUrl, int icon) {
        mShareManager.shareToWeiXinCircle(title, content, shareUrl, icon);
    }

    @Override
    public void shareToQQ(String title, String content, String shareUrl, int icon) {
        mShareManager.shareToQQ(title, content, shareUrl, icon);
    }

    /**
     * The first call builds a cancelable dialog. Later calls reuse it, overwrite its contents and
     * show it again.
     */
    @Override
    public void showQrCode(String phone, String nickname, String avatar, Bitmap bitmap) {
        if (mDialog == null) {
            mDialog = new QrCodeDialog(InviteActivity.this);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
        }
        mDialog.showQrCode(phone, nickname, avatar, bitmap, getString(R.string.mine_invite_qrcode_hint));
        mDialog.show();
    }

    /**
     * Static nested, so its only link to the activity is the context passed to it.
     */
    static class QrCodeDialog extends BaseDialog {
        private TextView mTvPhone;
        private TextView mTvNickname;
        private SimpleDraweeView mIvAvatar;
        private ImageView mIvQrCode;
        private TextView mTvHint;

        public QrCodeDialog(Context context) {
            super(context);
            setContentView(R.layout.mine_dialog_invite);
            mTvPhone = (TextView) findViewById(R.id.tv_phone);
            mTvNickname = (TextView) findViewById(R.id.tv_metro);
            mIvAvatar = (SimpleDraweeView) findViewById(R.id.sdv);
            mIvQrCode = (ImageView) findViewById(R.id.iv_scan);
            mTvHint = (TextView) findViewById(R.id.tv_scan_hint);
        }

        /**
         * The hint row is hidden when the text is empty or null.
         */
        public void showQrCode(String phone, String nickname, String avatar, Bitmap bitmap, String hint) {
            mTvPhone.setText(phone);
            mTvNickname.setText(nickname);
            mIvAvatar.setImageURI(Uri.parse(avatar));
            mIvQrCode.setImageBitmap(bitmap);
            mTvHint.setText(hint);
            mTvHint.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        }
    }
}
