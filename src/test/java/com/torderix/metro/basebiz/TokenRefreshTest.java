/*
 * Robolectric tests of how the app handles session tokens against the test server. Before each
 * test the app is signed out and a new phone number is signed up, so each test begins with its own
 * signed-in user. One test posts a "BWTRefreshToken" event and expects a new token that the server
 * maps to the same user, while the old token maps to no one. The other test makes the app's token
 * unknown to the server and then saves a change on the user center page. The failed request must
 * sign the user out and post exactly one TokenOverdueEvent. It must also show an alert whose 确定
 * leads through the main tab to sign-in.
 */
package com.torderix.metro.basebiz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.NumberPicker;

import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.TokenOverdueEvent;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.userinfo.R;
import com.torderix.metro.userinfo.business.views.UserInfoActivity;
import com.torderix.metro.usermanager.business.register.views.RegisterActivity;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.torderix.metro.usermanager.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    /**
     * Counts TokenOverdueEvent deliveries from the default EventBus. The class and its subscriber
     * method are public because EventBus finds subscriber methods by reflection and needs them
     * public.
     */
    public static class Overdue {
        public int count;

        @Subscribe
        public void on(TokenOverdueEvent e) {
            count++;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Signs out first, so signing up the new number leaves only this test's user logged in.
        signedOut(app);
        signUp(app, newPhone(), "abc123");
    }

    @Test
    public void refreshTokenEventReplacesAnOldToken() throws Exception {
        UserManager um = UserManager.getInstance(app);
        // The old token is captured before the event, so the wait can tell when it has been
        // replaced.
        String old = um.getToken();
        EventBus.getDefault().post(new CommBizEvent("BWTRefreshToken", ""));
        AppTestSupport.waitFor("new token", 5000, () -> !old.equals(um.getToken()));
        // Server lookups are made while holding the state's monitor, which the server thread also
        // uses.
        synchronized (state()) {
            // The server no longer knows the old token, and the new one resolves to the same user
            // id the app holds.
            assertNull(state().userByToken(old));
            assertEquals(um.getUserInfo().getUserId(),
                    state().userByToken(um.getToken()).getAsJsonObject("user").get("user_id").getAsString());
        }
    }

    @Test
    public void answer0005SignsTheUserOutAndLeadsToSignIn() throws Exception {
        Overdue overdue = new Overdue();
        // Registered before any UI runs, so no overdue event can be missed.
        EventBus.getDefault().register(overdue);
        Router.getInstance().buildWithUrl("msx://m.torderix.com/main/tab").navigation(app);
        // The main tab is kept as a controller so that the sign-in intent can be delivered to it
        // later with newIntent.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Router.getInstance().buildWithUrl("msx://m.torderix.com/user/center").navigation(app);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // the user signed in elsewhere: this token is no longer known
        synchronized (state()) {
            // The user record is looked up by the app's current token, and a new token is issued
            // to that user.
            state().issueToken(state().userByToken(UserManager.getInstance(app).getToken()));
        }
        click(a, R.id.ll_sex);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(1);
        // The positive button saves the picked value, which sends a request carrying the stale
        // token.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out happens asynchronously after the server's answer, so the test polls the login
        // flag.
        AppTestSupport.waitFor("signed out", 5000, () -> !UserManager.getInstance(app).isLogin());
        // Runs the main-thread work left from the sign-out, such as event delivery and the alert,
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one overdue event, even though the app's state changed in several ways.
        assertEquals(1, overdue.count);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof BwtAlertDialog && alert.isShowing());
        // clickText returns whether it found a view with that text and clicked it.
        assertTrue(clickText(alert.getWindow().getDecorView(), "确定"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // The intent targets the main tab and carries the sign-in route in its "url" extra,
        // instead of starting sign-in directly.
        assertEquals("msx://m.torderix.com/login/code", next.getStringExtra("url"));
        // The user center page is left open; only the main tab is brought forward.
        assertFalse(a.isFinishing());
        // Android hands the intent to the main screen already in the task, as its launch mode says; it opens sign-in
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
        // Delivers the intent the way Android would to the existing single-task main screen. The
        // main screen then starts the sign-in (register) page.
        main.newIntent(next);
        assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
