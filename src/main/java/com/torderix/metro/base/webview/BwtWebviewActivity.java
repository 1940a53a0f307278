/*
 * Full-screen web page. onCreate binds the bridge to the WebView and top bar, asks generateUrl for
 * the address and loads it unless it is empty. Back steps through the WebView history before
 * leaving, and onDestroy detaches the bridge before destroying the WebView.
 */
package com.torderix.metro.base.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.uikit.BwtTopBarView;

/**
 * 网页页面（路由 webview、webview/ui、webview/wk）：extra "url" 为地址，"title" 为标题（没有时用网页标题），
 * 页面可经 bwtJsObj 调用原生
 */
public class BwtWebviewActivity extends BaseActivity {
    protected String mUrl;
    protected WebView mWebView;
    protected BwtTopBarView mTopBar;
    private BwtJsObj mJsObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopBar = (BwtTopBarView) findViewById(R.id.topbar_header);
        mWebView = (WebView) findViewById(R.id.base_webview);
        mJsObj = new BwtJsObj(this);
        mJsObj.attach(mWebView, mTopBar, getIntent().getStringExtra("title"));
        // Subclasses override generateUrl to build mUrl another way. It runs after attach, so the
        // bridge is in place before any page loads.
        generateUrl();
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * 要打开的地址，默认为 extra "url"
     */
    protected void generateUrl() {
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        // After two link taps, the first two back presses return through the pages and the third
        // closes the activity. The top bar back icon reaches here through the bridge as well.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mJsObj.detach();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_webview;
    }

    @Override
    public String getPageTitle() {
        return "网页";
    }
}
