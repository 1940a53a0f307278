package com.torderix.metro.wallet;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.router.Router;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.time.Duration;

import standin.server.State;

import static org.robolectric.Shadows.shadowOf;

/**
 * Wallet tests: the seeded user signed in, the server's wallet data back to its seed, screens opened by route.
 */
public class WalletTestSupport {

    public static final String USER_ID = "10001";

    /** Puts the wallet seed back, gives user 10001 the balance (fen) and rides, and signs the user in. */
    public static void signIn(int money, int rides) throws Exception {
        State state = AppTestSupport.startServer().getState();
        JsonObject seed = JsonParser.parseReader(new FileReader("stubs/standin/server/data-wallet.json")).getAsJsonObject();
        synchronized (state) {
            for (String key : new String[]{"bank_cards", "coupons", "refunds", "trips"}) {
                state.data.add(key, seed.get(key).deepCopy());
            }
            state.data.add("charge_sequences", new JsonObject());
            state.data.add("orders", new JsonArray());
            JsonObject user = user();
            user.addProperty("remain_charge", money);
            user.addProperty("remain_card", rides);
            user.addProperty("pay_type", 1);
        }
        // as sign-in leaves it: token kept, then the user record from the server
        Application app = RuntimeEnvironment.getApplication();
        String token = user().get("token").getAsString();
        UserManager.getInstance(app).setTokenAndLoginStatus(token, true);
        BwtUserInfo info = UserManager.getInstance(app).getUserInfo();
        info.setUserId(USER_ID);
        info.setUserMoney(-1);
        UserManager.getInstance(app).updateOrSaveUserInfo(info);
        HttpReqManager.getInstance().setToken(token);
        HttpReqManager.getInstance().setUserId(USER_ID);
        CommBizManager.getInstance().refreshUserInfoAsync(app);
        AppTestSupport.waitFor("user info", 5000,
                () -> UserManager.getInstance(app).getUserInfo().getUserMoney() == money);
    }

    /** The server's record of user 10001. */
    public static JsonObject user() {
        for (JsonElement e : AppTestSupport.startServer().getState().data.getAsJsonArray("users")) {
            if (USER_ID.equals(e.getAsJsonObject().getAsJsonObject("user").get("user_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + USER_ID);
    }

    public static JsonArray data(String key) {
        return AppTestSupport.startServer().getState().data.getAsJsonArray(key);
    }

    /** Opens the route as the app's links do and starts the activity it asks for. */
    public static <T extends Activity> ActivityController<T> open(String route, Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().buildWithUrl(route).navigation(app);
        return Robolectric.buildActivity(cls, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** The activity the app asked to start last, checked to be of the class the route table gives. */
    public static Intent started(Class<? extends Activity> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " started, got " + intent);
        }
        return intent;
    }

    /** Runs the app's clock for ms, letting the server answer meanwhile. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Taps the view and runs the main looper, which also lets ButterKnife take the next tap (its
     * debouncing stays closed across tests if the re-enable it posts never runs).
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view under root whose text is the given one, or null. */
    public static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button of the showing dialog that reads text. */
    public static void clickDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog == null || !dialog.isShowing() ? null : text(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no dialog button " + text);
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the screen into /tmp/wallet8-<name>.png (tests run with native graphics). */
    public static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/wallet8-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
