/*
 * Hosts a WebView with its own BwtJsObj inside another page. Arguments come from the fragment
 * Bundle, and the back icon is always hidden. The bridge lives from onCreateView until
 * onDestroyView, where it is detached before the WebView is destroyed.
 */
package com.torderix.metro.base.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torderix.R;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.uikit.BwtTopBarView;

/**
 * 嵌在页面里的网页（主页的发现、生活tab，站点详情）。参数：url 地址，title 标题，no_title 为 true 时不显示标题栏，
 * web_json 交给页面的数据（页面经 bwtJsObj.getWebJson() 读取）
 */
public class BwtWebFragment extends BaseFragment {
    private WebView mWebView;
    private BwtJsObj mJsObj;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_layout_webview, container, false);
        // Missing arguments become an empty Bundle, so no_title reads false and the bar shows,
        // while title, web_json and url read null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        BwtTopBarView topBar = (BwtTopBarView) view.findViewById(R.id.topbar_header);
        topBar.hideBackIcon();
        topBar.setVisibility(args.getBoolean("no_title") ? View.GONE : View.VISIBLE);
        mWebView = (WebView) view.findViewById(R.id.base_webview);
        mJsObj = new BwtJsObj(getActivity());
        mJsObj.attach(mWebView, topBar, args.getString("title"));
        // Stored before loadUrl, so getWebJson already answers when the page's scripts first run.
        mJsObj.setWebJson(args.getString("web_json"));
        String url = args.getString("url");
        // With no url, the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        mJsObj.detach();
        mWebView.destroy();
        super.onDestroyView();
    }
}
