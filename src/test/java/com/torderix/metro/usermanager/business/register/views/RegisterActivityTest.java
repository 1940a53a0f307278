/*
 * Tests the sign-in screen against the in-process server. A new phone signs up, and the test
 * checks the local profile, the server's record, the password stored as its MD5 and one login
 * event. After signing out it signs in again with the same phone: a wrong password shows an error
 * and a correct one restores the same user id. A second test checks the form's messages for
 * mismatched passwords, no agreement and a wrong code.
 */
package com.torderix.metro.usermanager.business.register.views;

import android.app.Application;

import com.hjy.encryption.Hash;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.msx.kmb.AppTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.torderix.metro.usermanager.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * An EventBus subscriber that counts login-success events; the class and its method are public
     * so that EventBus can call the annotated method.
     */
    public static class Logins {
        public int count;

        @Subscribe
        public void on(LoginSuccEvent e) {
            count++;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts signed out with a recreated UserManager.
        signedOut(app);
    }

    @Test
    public void newUserSignsUpThenSignsInAgainWithItsPassword() throws Exception {
        Logins logins = new Logins();
        EventBus.getDefault().register(logins);
        String phone = newPhone();
        signUp(app, phone, "abc123");
        UserManager um = UserManager.getInstance(app);
        assertEquals(phone, um.getUserInfo().getMobile());
        assertEquals(phone, state().userByToken(um.getToken()).getAsJsonObject("user").get("mobile_phone").getAsString());
        // The server stores the MD5 of the password as Hash.getMD5 computes it, not the password
        // itself.
        assertEquals(Hash.getMD5("abc123"), state().userByToken(um.getToken()).get("password").getAsString());
        // Exactly one login event follows the sign-up.
        assertEquals(1, logins.count);
        String userId = um.getUserInfo().getUserId();

        signedOut(app);
        RegisterActivity a = openSignIn(app);
        // Signing in again needs a new SMS code for the same phone.
        getCode(a, phone);
        submit(a, null, "wrong1", "wrong1", true);
        // The error arrives with the server's reply, so the test waits for the toast instead of
        // checking at once.
        AppTestSupport.waitFor("error", 5000, () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance(app).isLogin());

        submit(a, null, "abc123", "abc123", true);
        AppTestSupport.waitFor("signed in", 5000, () -> UserManager.getInstance(app).isLogin());
        assertEquals(userId, UserManager.getInstance(app).getUserInfo().getUserId());
        assertTrue(a.isFinishing());
        // The second successful sign-in raises the count from 1 to 2, and the failed attempt adds
        // nothing.
        assertEquals(2, logins.count);
    }

    @Test
    public void wrongCodeMismatchedPasswordsAndNoAgreementShowTheirMessages() throws Exception {
        RegisterActivity a = openSignIn(app);
        String phone = newPhone();
        getCode(a, phone);
        String code = smsCode(phone);
        submit(a, code, "abc123", "abc124", true);
        // Checked right after submit with no wait, so this message comes from the screen itself
        // with no server round trip.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        submit(a, code, "abc123", "abc123", false);
        assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot be the real one: "111111" if the server sent "000000",
        // otherwise "000000".
        submit(a, code.equals("000000") ? "111111" : "000000", "abc123", "abc123", true);
        AppTestSupport.waitFor("error", 5000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance(app).isLogin());
        // After a wrong code the screen stays open for another try.
        assertFalse(a.isFinishing());
    }
}
