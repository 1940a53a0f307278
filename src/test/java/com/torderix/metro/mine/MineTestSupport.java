package com.torderix.metro.mine;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torderix.metro.R;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.router.Router;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Mine tests: the seeded user signed in, screens opened by route, the app's clock run while the server answers.
 */
public class MineTestSupport {

    /** As after a fresh start with nobody signed in (UserManager's instance outlives Robolectric's apps). */
    public static void signedOut() throws Exception {
        Field f = UserManager.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, null);
        UserManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        HttpReqManager.getInstance().setToken("");
        HttpReqManager.getInstance().setUserId("");
    }

    /** Signs the seeded user 10001 in, as sign-in leaves it, with the money (fen) and rides on the server. */
    public static void signIn(int money, int rides) throws Exception {
        signedOut();
        JsonObject user = user();
        synchronized (AppTestSupport.startServer().getState()) {
            user.addProperty("remain_charge", money);
            user.addProperty("remain_card", rides);
        }
        Application app = RuntimeEnvironment.getApplication();
        String token = user.get("token").getAsString();
        UserManager.getInstance(app).setTokenAndLoginStatus(token, true);
        BwtUserInfo info = UserManager.getInstance(app).getUserInfo();
        info.setUserId("10001");
        UserManager.getInstance(app).updateOrSaveUserInfo(info);
        HttpReqManager.getInstance().setToken(token);
        HttpReqManager.getInstance().setUserId("10001");
        CommBizManager.getInstance().refreshUserInfoAsync(app);
        waitFor("user info", 5000, () -> UserManager.getInstance(app).getUserInfo().getMobile() != null);
    }

    /** The server's record of user 10001. */
    public static JsonObject user() {
        for (JsonElement e : AppTestSupport.startServer().getState().data.getAsJsonArray("users")) {
            if ("10001".equals(e.getAsJsonObject().getAsJsonObject("user").get("user_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user 10001");
    }

    /** Opens the route as the app's links do and starts the activity it asks for. */
    public static <T extends Activity> T open(String route, Class<T> cls) {
        Router.getInstance().buildWithUrl(route).navigation(RuntimeEnvironment.getApplication());
        return start(cls);
    }

    /** Starts the activity the app asked for last, checked to be of the class. */
    public static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The activity the app asked to start last, checked to be of the class the route table gives. */
    public static Intent started(Class<? extends Activity> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " started, got " + intent);
        }
        return intent;
    }

    /** The main screen as the app opens it, with its last tab (mine) chosen. */
    public static MainTabActivity openMineTab() {
        MainTabActivity main = open("msx://m.torderix.com/main/tab", MainTabActivity.class);
        // the tab bar measures to the full height; give it the bar's height
        View bar = main.findViewById(R.id.tab_indicator);
        bar.getLayoutParams().height = 108;
        bar.requestLayout();
        ViewPager pager = main.findViewById(R.id.vp_main);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        return main;
    }

    /** The main screen's tab fragment of the class. */
    public static <T extends Fragment> T tab(MainTabActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && !f.isRemoving()) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no tab " + cls.getName());
    }

    /** Runs the app's clock (frames, delays) until the condition holds, or fails after the timeout. */
    public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + timeoutMs; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Taps the view and lets the app react. ButterKnife drops a tap until the main thread has run once after the last
     * one; a test that ended before that (its queue dropped) would leave taps off, so they are switched back on first.
     */
    public static void click(View view) throws Exception {
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view with the id under root ("" when it isn't shown). */
    public static String text(View root, int id) {
        View v = root.findViewById(id);
        return v != null && v.isShown() ? ((TextView) v).getText().toString() : "";
    }

    /** The first visible view under root whose text is the given one, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row (adapter item) showing the title. */
    public static View row(View list, String title) {
        View v = find(list, title);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the button of the showing dialog that reads text. */
    public static void clickDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no dialog button " + text);
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the screen into /tmp/mine-<name>.png (tests run with native graphics). */
    public static void shot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/mine-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
