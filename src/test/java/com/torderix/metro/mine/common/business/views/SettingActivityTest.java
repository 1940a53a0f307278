/*
 * Tests the settings screen, whose rows are loaded asynchronously. In the first test, a newly
 * signed-up user sees their masked phone, and the agreement row opens the web view with its title
 * and URL. Sign-out through the confirm dialog then clears the user, posts one LogoutEvent and
 * starts the sign-in screen. Reopened while signed out, the page has no sign-out row. A second
 * test taps 检查更新 and waits for one of three Bugly toasts. The test registers itself on EventBus,
 * and onLogout collects the events in mLogouts.
 */
package com.torderix.metro.mine.common.business.views;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.torderix.metro.R;
import com.torderix.metro.base.webview.BwtWebviewActivity;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.usermanager.UserTestSupport;
import com.torderix.metro.usermanager.business.register.views.RegisterActivity;
import com.torderix.metro.mine.MineTestSupport;
import com.tencent.bugly.beta.Beta;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.torderix.metro.mine.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingActivityTest {

    /**
     * Filled by onLogout once the test registers on the default EventBus; exactly one event is
     * expected for one sign-out.
     */
    private final List<LogoutEvent> mLogouts = new ArrayList<>();

    @Subscribe
    public void onLogout(LogoutEvent event) {
        mLogouts.add(event);
    }

    /** Job 3: rows from the server, the agreement page, then sign-out clears the user and goes to sign-in. */
    @Test
    public void rowsAgreementUpdateAndSignOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MineTestSupport.signedOut();
        String phone = UserTestSupport.newPhone();
        UserTestSupport.signUp(app, phone, "abc12345");
        SettingActivity setting = MineTestSupport.open("msx://m.torderix.com/mine/setting", SettingActivity.class);
        final View list = setting.findViewById(R.id.recyclerview);
        waitFor("rows", 5000, () -> MineTestSupport.find(list, "关于我们") != null);
        View phoneRow = MineTestSupport.row(list, "手机号");
        // The mask keeps the first three and last four characters: for 13912345678, substring(0,
        // 3) + "****" + substring(7) gives 139****5678.
        assertNotNull(MineTestSupport.find(phoneRow, phone.substring(0, 3) + "****" + phone.substring(7)));
        MineTestSupport.shot(setting.getWindow().getDecorView(), "setting");

        MineTestSupport.row(list, "用户协议").performClick();
        // started() checks the class and also takes the intent off the queue, so the later
        // started() call sees the sign-in screen instead.
        Intent agreement = MineTestSupport.started(BwtWebviewActivity.class);
        assertEquals("用户协议", agreement.getStringExtra("title"));
        assertTrue(agreement.getStringExtra("url").contains("typeCode=yhxy&cityId=5301"));

        // Registering only here keeps any event posted during the earlier sign-out and sign-up out
        // of the count.
        EventBus.getDefault().register(this);
        MineTestSupport.find(list, "退出登录").performClick();
        // Sign-out happens only after the dialog's 确定, and clickDialog idles the main looper so
        // the logout completes before the checks.
        MineTestSupport.clickDialog("确定");
        assertFalse(UserManager.getInstance(app).isLogin());
        assertNull(UserManager.getInstance(app).getUserInfo().getUserId());
        assertEquals("", UserManager.getInstance(app).getToken());
        assertEquals(1, mLogouts.size());
        MineTestSupport.started(RegisterActivity.class);
        assertTrue(setting.isFinishing());

        // signed out, the page has no sign-out button
        SettingActivity again = MineTestSupport.open("msx://m.torderix.com/mine/setting", SettingActivity.class);
        final View list2 = again.findViewById(R.id.recyclerview);
        waitFor("rows", 5000, () -> MineTestSupport.find(list2, "关于我们") != null);
        assertNull(MineTestSupport.find(list2, "退出登录"));
    }

    /** 检查更新 runs the check of Bugly's upgrade module, initialised at the app's start, and shows Bugly's answer (its server can't be reached here). */
    @Test
    public void updateCheckShowsBuglysAnswer() throws Exception {
        MineTestSupport.signedOut();
        SettingActivity setting = MineTestSupport.open("msx://m.torderix.com/mine/setting", SettingActivity.class);
        final View list = setting.findViewById(R.id.recyclerview);
        waitFor("rows", 5000, () -> MineTestSupport.find(list, "检查更新") != null);
        MineTestSupport.row(list, "检查更新").performClick();
        // Bugly's check answers: checking (its server's answer follows when its own start-up check is done), failed or latest
        waitFor("Bugly's answer", 60000, () -> Arrays.asList(Beta.strToastCheckingUpgrade, Beta.strToastCheckUpgradeError,
                Beta.strToastYourAreTheLatestVersion).contains(ShadowToast.getTextOfLatestToast()));
    }
}
