/*
 * Robolectric tests of the in-app web page opened through router routes. The target address
 * travels percent-encoded in the "url" query parameter, and the "title" extra becomes the top
 * bar's title. Two tests call the "bwtJsObj" JavaScript bridge directly, as the page's script
 * would. They then idle the main looper and read back the callback the WebView was asked to
 * evaluate. open() routes and builds the page, and find() searches a view tree for a TextView by
 * its exact text.
 */
package com.torderix.metro.base.webview;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BwtWebviewActivityTest {
    /**
     * The application comes from Robolectric's runtime, and open() uses it both to navigate and to
     * read the started intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void webRouteOpensItsPageOnTheConfiguredHost() {
        BwtWebviewActivity page = open("msx://m.torderix.com/webview/ui?url=http%3A%2F%2Fapi.transit.example%2Fapi_h5%2Fnews.html");
        assertEquals("http://127.0.0.1:18080/api_h5/news.html", shadowOf(page.mWebView).getLastLoadedUrl());
        // The title comes from the "title" extra that open() adds to every route.
        assertEquals("资讯", page.mTopBar.getTitle().toString());
    }

    @Test
    public void pageSetsTheRightButtonThroughTheBridgeAndHearsItsClick() {
        BwtWebviewActivity page = open("msx://m.torderix.com/webview?url=http%3A%2F%2F127.0.0.1%3A18080%2Fapi_h5%2Fshare.html");
        BwtJsObj bridge = (BwtJsObj) shadowOf(page.mWebView).getJavascriptInterface("bwtJsObj");
        // the page's script calls the bridge on the JS thread
        bridge.setRightButton("分享", "onShare");
        // The bridge's work is done on the main thread, so the button exists only after the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();

        // The button is found by its text in the top bar's view tree, because the bridge call
        // shows no id for it.
        find(page.mTopBar, "分享").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking evaluates the callback named in setRightButton, passing an empty string
        // argument.
        assertEquals("onShare(\"\")", shadowOf(page.mWebView).getLastEvaluatedJavascript());
    }

    @Test
    public void pageShareOpensTheShareBoardAndHearsTheResult() throws Exception {
        final BwtWebviewActivity page = open("msx://m.torderix.com/webview?url=http%3A%2F%2F127.0.0.1%3A18080%2Fapi_h5%2Fshare.html");
        BwtJsObj bridge = (BwtJsObj) shadowOf(page.mWebView).getJavascriptInterface("bwtJsObj");
        bridge.share("资讯", "码上行资讯", "http://127.0.0.1:18080/api_h5/news.html", "http://127.0.0.1:18080/icon.png", "onShared");
        shadowOf(Looper.getMainLooper()).idle();

        // The share board is a plain AlertDialog list shown by the bridge call.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // Four targets in this order, so item 1 is 微信.
        assertArrayEquals(new CharSequence[]{"QQ", "微信", "朋友圈", "复制链接"}, shadowOf(board).getItems());
        // The result comes back asynchronously. The callback receives a JSON string with success
        // false and result "WEIXIN", escaped as a JavaScript string literal.
        shadowOf(board).clickOnItem(1);
        // no WeChat here: the share ends as cancelled
        AppTestSupport.waitFor("share result", 3000, () -> "onShared(\"{\\\"success\\\":false,\\\"result\\\":\\\"WEIXIN\\\"}\")"
                .equals(shadowOf(page.mWebView).getLastEvaluatedJavascript()));
    }

    /**
     * Every route gets the "title" extra, and the page is built from the intent that navigation
     * recorded on the shadow application.
     */
    private BwtWebviewActivity open(String route) {
        Router.getInstance().buildWithUrl(route).withString("title", "资讯").navigation(app);
        return Robolectric.buildActivity(BwtWebviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Depth-first, in pre-order: it returns the first TextView whose text equals the given string,
     * or null when none matches. With two buttons of the same text, the earlier one in child order
     * wins.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
