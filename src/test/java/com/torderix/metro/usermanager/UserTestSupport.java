package com.torderix.metro.usermanager;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.usermanager.business.register.views.RegisterActivity;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

import standin.server.State;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up/sign-in through the app's own sign-in screen, against the in-process stand-in server.
 */
public class UserTestSupport {

    /** Nobody signed in, as after a sign-out (UserManager's instance outlives Robolectric's apps: made anew). */
    public static void signedOut(Application app) throws Exception {
        Field f = UserManager.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, null);
        UserManager.getInstance(app).logout();
        HttpReqManager.getInstance().setToken("");
        HttpReqManager.getInstance().setUserId("");
    }

    /** A phone number no user has yet. */
    public static String newPhone() {
        String n = String.valueOf(System.nanoTime());
        return "139" + n.substring(n.length() - 8);
    }

    public static State state() {
        return AppTestSupport.startServer().getState();
    }

    /** The code the server last sent to the phone, as its SMS log shows it. */
    @SuppressWarnings("unchecked")
    public static String smsCode(String phone) throws Exception {
        Field f = State.class.getDeclaredField("smsCodes");
        f.setAccessible(true);
        synchronized (state()) {
            return ((Map<String, String>) f.get(state())).get(phone);
        }
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view as a person can: only when it is enabled. */
    public static void click(Activity a, int id) {
        assertTrue("enabled", a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view under root that shows the text (a dialog's button). */
    public static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types the phone, asks for a code and types the code the server sent. */
    public static void getCode(Activity a, String phone) throws Exception {
        type(a, R.id.et_phone, phone);
        click(a, R.id.btn_get_code);
        AppTestSupport.waitFor("sms code", 5000, () -> smsCode(phone) != null);
        AppTestSupport.waitFor("countdown", 5000, () -> ((TextView) a.findViewById(R.id.btn_get_code)).getText().toString().endsWith("s"));
        type(a, R.id.et_code, smsCode(phone));
    }

    /** The sign-in route's screen, opened as the app opens it. */
    public static RegisterActivity openSignIn(Application app) {
        Router.getInstance().buildWithUrl(RouteConsts.URL_LOGIN).navigation(app);
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Fills the sign-in form and submits it. */
    public static void submit(Activity a, String code, String pwd1, String pwd2, boolean agree) {
        if (code != null) {
            type(a, R.id.et_code, code);
        }
        type(a, R.id.ed_pwd_1, pwd1);
        type(a, R.id.ed_pwd_2, pwd2);
        ((CheckBox) a.findViewById(R.id.cbAgreement)).setChecked(agree);
        click(a, R.id.btn_login);
    }

    /** Signs up (or in) with the phone and password; returns once the user is signed in. */
    public static void signUp(Application app, String phone, String pwd) throws Exception {
        RegisterActivity a = openSignIn(app);
        getCode(a, phone);
        submit(a, null, pwd, pwd, true);
        AppTestSupport.waitFor("signed in", 5000, () -> UserManager.getInstance(app).isLogin());
    }
}
