/*
 * Bridges page JavaScript and the native page. Calls arrive on the WebView's JavaScript thread,
 * where they store the page's callback function name under a tag and post an EventBus event.
 * Main-thread subscribers then update the top bar, or, through H5ObjCallbackEvent, run the stored
 * function with evaluateJavascript. Every subscriber ignores events whose id differs from
 * mCurrentId, so bridges registered at the same time do not act on each other's events. attach
 * must run before the page calls in, and detach ends the EventBus registration.
 */
package com.torderix.metro.base.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.router.Router;
import com.torderix.share.R;
import com.torderix.share.ShareManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页与原生的桥，页面里名为 bwtJsObj。页面可设置右上角按钮或菜单、分享、打开路由、关闭页面；
 * 结果经 H5ObjCallbackEvent 交给页面登记的 JS 函数。桥的调用在 JS 线程上，事件把它们带回主线程，
 * 并按 currentId 只交给本页面。
 */
public class BwtJsObj {
    /**
     * The right button and the right menu share TAG_RIGHT, so whichever the page set last decides
     * which function a tap calls.
     */
    private static final String TAG_RIGHT = "right";
    private static final String TAG_SHARE = "share";

    private final Activity mActivity;
    /**
     * Id stamped on every event this bridge posts and compared by each subscriber.
     */
    private final long mCurrentId = System.identityHashCode(this);
    /**
     * Written from the JavaScript thread and read on the main thread, hence the synchronized
     * wrapper.
     */
    private final Map<String, String> mCallbacks = Collections.synchronizedMap(new HashMap<String, String>());
    private WebView mWebView;
    private BwtTopBarView mTopBar;
    /**
     * Options shown when the right side is tapped; null means the right side acts as a plain
     * button.
     */
    private List<String> mMenu;
    private String mWebJson;

    public BwtJsObj(Activity activity) {
        mActivity = activity;
    }

    /**
     * 挂到网页上：开启 JS，页面里的 msx:// 链接走路由，标题为 title（没有时用网页标题），接收桥的事件
     */
    void attach(WebView webView, BwtTopBarView topBar, String title) {
        mWebView = webView;
        mTopBar = topBar;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, "bwtJsObj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("msx://")) {
                    Router.getInstance().buildWithUrl(url).navigation(mActivity);
                    return true;
                }
                return false;
            }
        });
        // A given title stays fixed; otherwise the WebChromeClient copies each page title the
        // WebView reports into the top bar.
        if (!TextUtils.isEmpty(title)) {
            topBar.setTitle(title);
        } else {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String pageTitle) {
                    mTopBar.setTitle(pageTitle);
                }
            });
        }
        topBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                mActivity.onBackPressed();
            }

            @Override
            public void onClickRight() {
                clickRight();
            }
        });
        // Registered last, after mWebView and mTopBar are set, because the subscribers use both.
        EventBus.getDefault().register(this);
    }

    /**
     * Without this, EventBus keeps a reference to the bridge and keeps delivering events after the
     * host has destroyed the WebView.
     */
    void detach() {
        EventBus.getDefault().unregister(this);
    }

    void setWebJson(String webJson) {
        mWebJson = webJson;
    }

    @JavascriptInterface
    public String getWebJson() {
        return mWebJson;
    }

    /**
     * 右上角文字按钮，点击时调用 callback()
     */
    @JavascriptInterface
    public void setRightButton(String text, String callback) {
        // This runs on the JavaScript thread, so the top bar changes later on the main thread
        // through the event.
        mCallbacks.put(TAG_RIGHT, callback);
        EventBus.getDefault().post(new RightButtonEvent(text, mCurrentId));
    }

    /**
     * 右上角菜单：options 为选项的 JSON 数组，选中时调用 callback(下标)
     */
    @JavascriptInterface
    public void setRightMenu(String options, String title, String callback) throws JSONException {
        // For example, ["Edit","Delete"] becomes a two-item list. A malformed string throws
        // JSONException before the callback or the menu changes.
        JSONArray array = new JSONArray(options);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        mCallbacks.put(TAG_RIGHT, callback);
        EventBus.getDefault().post(new RightMenuChangeEvent(list, title, mCurrentId));
    }

    /**
     * 分享，结束时调用 callback({"success":…,"result":平台})
     */
    @JavascriptInterface
    public void share(final String title, final String desc, final String url, final String icon, String callback) {
        // Error and cancel both report success false, so the page gets one callback for every
        // outcome.
        mCallbacks.put(TAG_SHARE, callback);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // the share board: QQ, 微信, 朋友圈, 复制链接
                new ShareManager(mActivity).addButton(mActivity.getString(R.string.umeng_socialize_text_qq_key), "QQ")
                        .addButton(mActivity.getString(R.string.umeng_socialize_text_weixin_key), "微信")
                        .addButton(mActivity.getString(R.string.umeng_socialize_text_weixin_circle_key), "微信朋友圈")
                        .addButton("复制链接", "复制链接", "share_copy", "share_copy")
                        .toShare(title, desc, url, icon, new ShareManager.TordeRixShareListener() {
                    @Override
                    public void onResult(String platform) {
                        EventBus.getDefault().post(new ShareCallbackEvent(true, platform, mCurrentId));
                    }

                    @Override
                    public void onError(String platform, Throwable t) {
                        EventBus.getDefault().post(new ShareCallbackEvent(false, platform, mCurrentId));
                    }

                    @Override
                    public void onCancel(String platform) {
                        EventBus.getDefault().post(new ShareCallbackEvent(false, platform, mCurrentId));
                    }
                }).open(null);
            }
        });
    }

    @JavascriptInterface
    public void openRoute(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Router.getInstance().buildWithUrl(url).navigation(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void closePage() {
        mActivity.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRightButtonEvent(RightButtonEvent event) {
        // Switching to a button clears the menu, so the next tap calls the function directly
        // instead of opening the sheet.
        if (event.currentId == mCurrentId) {
            mMenu = null;
            mTopBar.setRightText(event.btnText);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRightMenuChangeEvent(RightMenuChangeEvent event) {
        if (event.getCurrentId() == mCurrentId) {
            mMenu = event.getOptions();
            mTopBar.setRightText(event.getTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareCallbackEvent(ShareCallbackEvent event) throws JSONException {
        if (event.getCurrentId() == mCurrentId) {
            // The JSON is passed as text: with success true and result "X", the page function
            // receives the string {"success":true,"result":"X"} and must parse it.
            callback(TAG_SHARE, new JSONObject().put("success", event.isSuccess()).put("result", event.getResult()).toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5ObjCallbackEvent(H5ObjCallbackEvent event) {
        if (event.getCurrentId() == mCurrentId) {
            // quote turns the parameter into a JavaScript string literal, so the name onMenu with
            // the parameter 2 runs onMenu("2").
            mWebView.evaluateJavascript(event.getFunctionName() + "(" + JSONObject.quote(event.getParam()) + ")", null);
        }
    }

    private void clickRight() {
        // Without a menu the tap sends an empty string; with one it sends the chosen index as
        // text, so the third option gives "2".
        if (mMenu == null) {
            callback(TAG_RIGHT, "");
            return;
        }
        new BwtActionSheetDialog.Builder(mActivity).setOptions(mMenu.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback(TAG_RIGHT, String.valueOf(which));
            }
        }).create().show();
    }

    private void callback(String tag, String param) {
        // A tag the page never registered, or an empty name, posts nothing.
        String functionName = mCallbacks.get(tag);
        if (!TextUtils.isEmpty(functionName)) {
            EventBus.getDefault().post(new H5ObjCallbackEvent(tag, functionName, param, mCurrentId));
        }
    }
}
