/*
 * Turns a page type into a web view URL: the returned processor builds the address from the
 * captured type each time generateUrl is called.
 */
package com.torderix.metro.base.webview.process;

import android.content.Context;
import android.text.TextUtils;

/**
 * 按 type 取内置网页（assets 下的 &lt;type&gt;.html）的地址处理器；没有 type 时为空白页
 */
public class ProcesserFactory {

    public static IWebViewUriProcesser getProcess(final String type, Context context) {
        return new IWebViewUriProcesser() {
            @Override
            public String generateUrl() {
                return TextUtils.isEmpty(type) ? "about:blank" : "file:///android_asset/" + type + ".html";
            }
        };
    }
}
