/*
 * Shows an HTML payment or binding page in a WebView and turns the page's navigations into a
 * result reported through a static PayManager.OnPayListener. The HTML comes from the launching
 * intent, or from saved state when the activity is recreated without it. shouldOverrideUrlLoading
 * reports 1 and finishes when a URL carries transNumber before its first "="; it reports -1 when
 * the URL points at the configured base URL or a known host. Back navigation reports 1 or 0 from
 * mIsPaySucc. The listener and alertMsg are static, so setOnPayListener must be called before the
 * activity starts, and the values it sets carry over to later instances.
 */
package com.torderix.metro.authid.business.bindcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.api.ApiConstants;
import com.torderix.metro.authid.business.PayManager;
import com.torderix.metro.base.webview.BwtWebviewActivity;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

public class PayActivity extends BwtWebviewActivity {
    private static final String TAG = "PayActivity";

    /**
     * Also used as the key for the HTML in saved instance state.
     */
    public static final String EXTRA_KEY_HTML = "html";
    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_PAY_FLOW_NO = "pay_flow_no";

    /**
     * Message for the cancel dialog; when it is empty, showCancelDialog replaces it with the
     * default text, and because the field is static that text stays for later instances.
     */
    private static String alertMsg = "";
    //回调告诉外界支付状态
    private static PayManager.OnPayListener mOnPayListener;
    //支付成功标识
    private boolean mIsPaySucc = false;
    /**
     * Set true on the first finished page load; later loads leave it unchanged.
     */
    protected boolean mInited = false;
    protected boolean mNetworkError = false;
    protected String mHtmlData;

    /**
     * the file chooser request code
     */
    private static final int REQ_CODE_FILE_CHOOSER = 100;

    /**
     * the file chooser callback
     */
    private ValueCallback mUploadMessage;

    /**
     * full screen container that contains the custom view
     */
    private FrameLayout mFullScreenContainer;

    /**
     * the custom view shown in full screen
     */
    private View mCustomView;

    /**
     * Replaces any earlier listener but leaves alertMsg as it was.
     */
    public static void setOnPayListener(PayManager.OnPayListener onPayListener) {
        mOnPayListener = onPayListener;
    }

    public static void setOnPayListener(String msg, PayManager.OnPayListener onPayListener) {
        mOnPayListener = onPayListener;
        alertMsg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHtmlData = getIntent().getStringExtra(EXTRA_KEY_HTML);
        // The saved copy is used only when the intent no longer carries the HTML, as after the
        // system recreates the activity.
        if (savedInstanceState != null && mHtmlData == null) {
            mHtmlData = savedInstanceState.getString(EXTRA_KEY_HTML);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_HTML, mHtmlData);
    }

    @Override
    public void onBackPressed() {
        // A full-screen custom view is closed first; that back press reports nothing and keeps the
        // activity open.
        if (mCustomView != null) {
            hideCustomView();
        } else {
            // Reports 1 only if a success URL was already seen; otherwise the user is treated as
            // cancelling and 0 is reported.
            if (mIsPaySucc) {
                if (mOnPayListener != null) {
                    mOnPayListener.onPayState(1, getString(R.string.authid_bind_succ));
                }
            } else {
                if (mOnPayListener != null) {
                    mOnPayListener.onPayState(0, getString(R.string.authid_bind_cancel));
                }
            }

            finish();
        }
    }

    private void showCancelDialog() {
        if (alertMsg.equals("")) {
            alertMsg = getString(R.string.authid_bwtpay_confirm_cancel_pay);
        }

        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.authid_hint))
                .setMessage(alertMsg)
                .setButtons(getResources().getStringArray(R.array.cancel_dialog_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogMsg, int which) {
                        // Only the button at index 1 reports cancel and finishes; index 0 just
                        // closes the dialog.
                        if (which != 0 && 1 == which) {
                            if (mOnPayListener != null) {
                                mOnPayListener.onPayState(0, getString(R.string.authid_bind_cancel));
                            }

                            finish();
                        }
                    }
                });
        builder.create().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQ_CODE_FILE_CHOOSER) {
            if (null != mUploadMessage) {
                // The callback receives null when the picker was cancelled or returned no data,
                // which lets the page's file input finish.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result == null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                } else {
                    // compatible for android 4.x
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mUploadMessage.onReceiveValue(new Uri[]{result});
                    } else {
                        mUploadMessage.onReceiveValue(result);
                    }
                    mUploadMessage = null;
                }
            }
        }
    }

    /**
     * @see android.app.Activity#onConfigurationChanged(Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initViews() {
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                onBackPressed();
            }

            @Override
            public void onClickRight() {

            }
        });
        initWebview();
        if (mWebView != null) {
            // The HTML is loaded with no base URL; all further navigation from it goes through the
            // WebViewClient set in initWebview.
            mWebView.loadDataWithBaseURL(null, mHtmlData, "text/html", "UTF-8", null);
        }
    }

    private void initWebview() {
        if (mWebView != null) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    if (mInited || mNetworkError) {
                    } else {
                        mInited = true;
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // the default implementation cancels the load
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The success check runs before the host check, so a success URL on the
                    // payment host is still reported as success. Overriding defaults to true, so
                    // only file, http(s) and about:blank URLs stay in the WebView.
                    boolean overriding = true;
                    Log.d(TAG, "-->URL " + url);
                    //支付完成后URL带有transNumber标识代表支付成功
                    if (!TextUtils.isEmpty(url) && url.length() > 16 && url.indexOf("=") > 10) {
                        String transNumber = url.substring(url.indexOf("=") - 11, url.indexOf("="));
                        Log.d(TAG, "-->transnumber " + transNumber);
                        if ("transNumber".equals(transNumber)) {

                            mIsPaySucc = true;

                            if (mOnPayListener != null) {
                                mOnPayListener.onPayState(1, getString(R.string.authid_bind_succ));
                            }
                            finish();
                            return true;
                        }
                    }

                    //返回url判断，只对返回baseurl做支付成败判断
                    if (!TextUtils.isEmpty(url) && callbackUrlContainsBwtUrl(url)) {
                        //支付失败
                        mIsPaySucc = false;
                        // Any other URL on the payment host counts as a failure; it is reported as
                        // -1 and the activity finishes.
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayState(-1, getString(R.string.authid_bind_fail));
                        }
                        finish();
                    } else if (Uri.parse(url).getScheme().startsWith("file")) {
                        overriding = false;
                    } else if (Uri.parse(url).getScheme().startsWith("http")) {
                        overriding = false;
                    } else if ("about:blank".equals(url)) {
                        overriding = false;
                    } else {
                        // Any other scheme is handed to an external app through
                        // CommonUtil.launchBrowser and kept out of the WebView.
                        CommonUtil.launchBrowser(PayActivity.this, url);
                    }

                    return overriding;
                }
            });
        }
    }

    /**
     * With no configured base URL, the check matches a fixed list of hosts; otherwise it checks
     * whether the URL contains the configured base URL as a substring.
     */
    private boolean callbackUrlContainsBwtUrl(String url) {
        //baseurl为空返回常见通道地址，否则按用户设定baseurl判断支付成败
        return StringUtil.isEmpty(ApiConstants.getInstance().getBaseUrl()) ?
                url.contains("api.metro.example") || url.contains("cs.metro.example") ||
                        url.contains("203.0.113.165") || url.contains("llx.transit.example") :
                url.contains(ApiConstants.getInstance().getBaseUrl());
    }

    /**
     * Restores the status bar, removes the full-screen container from the decor view and makes the
     * WebView visible again; it does nothing if no custom view is shown.
     */
    private void hideCustomView() {
        if (mCustomView != null) {
            setStatusBarVisibility(true);
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(mFullScreenContainer);
            mFullScreenContainer = null;
            mCustomView = null;
            // Show the content view.
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }

    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as the mask changes only that flag: visible clears it and
        // hidden sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
