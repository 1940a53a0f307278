package com.torderix.metro.authid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderix.metro.usermanager.UserTestSupport;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.msx.kmb.AppTestSupport;

import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real-name and cashier tests: user 10001 signed in with a balance and a real-name state on the server.
 */
public class AuthPayTestSupport {
    public static final String NAME = "张三";
    public static final String ID_NO = "530102199001011231";
    public static final String DEBIT_CARD = "6228480402564890018";
    public static final String CREDIT_CARD = "4367420012345673";
    public static final String PHONE = "13900000002";

    /** Signs user 10001 in with the balance (fen), real-named as NAME/ID_NO or not, wallet open or not. */
    public static void signIn(int money, boolean realNamed, boolean walletOpen) throws Exception {
        JsonObject profile = WalletTestSupport.user().getAsJsonObject("user");
        synchronized (AppTestSupport.startServer().getState()) {
            profile.addProperty("user_name", realNamed ? NAME : "");
            profile.addProperty("id_no", realNamed ? ID_NO : "");
            profile.addProperty("real_name_auth", realNamed ? 1 : 0);
            profile.addProperty("real_name_open", walletOpen ? 1 : 0);
        }
        WalletTestSupport.signIn(money, 0);
    }

    /**
     * Does what the browser does on the bank's card page: posts the form with the SMS code the bank
     * sent, then follows the bank's return address, which the page's WebViewClient sees.
     */
    public static void confirmBankPage(WebView webView, String phone) throws Exception {
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        Matcher bindNo = Pattern.compile("name=\"bind_no\" value=\"(\\w+)\"").matcher(html);
        assertTrue(html, bindNo.find());
        FormBody form = new FormBody.Builder().add("bind_no", bindNo.group(1))
                .add("sms_code", UserTestSupport.smsCode(phone)).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + AppTestSupport.PORT + "/bank/bindcard/confirm").post(form).build()).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(reply.toString(), "0000", reply.get("errcode").getAsString());
            String returnUrl = reply.getAsJsonObject("result").get("return_url").getAsString();
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, returnUrl);
        }
    }

    /** Draws the screen into /tmp/authpay-<name>.png. */
    public static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window's view (a dialog's or popup's) into /tmp/authpay-<name>.png. */
    public static void shot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/authpay-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
