/*
 * Drives the password reset screen under Robolectric in two ways. A signed-out user reaches it
 * from the sign-in screen's forgotten-password link, and a signed-in user reaches it by route.
 * Each test signs up a fresh phone number with the UserTestSupport helpers and fills the screen's
 * code and password fields. It then checks the toast and requires the password that the server
 * state holds for the account's token to equal the MD5 of the new password.
 */
package com.torderix.metro.usermanager.business.resetpwd.views;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.hjy.encryption.Hash;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.business.register.views.RegisterActivity;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.torderix.metro.usermanager.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test starts from a signed-out app.
        signedOut(app);
    }

    /**
     * Types the same password into both fields and submits. The wait of up to 5 seconds ends once
     * the activity is finishing, which is the sign that the save went through.
     */
    private static void setPwd(ResetPwdActivity a, String pwd) throws Exception {
        type(a, R.id.ed_pwd_1, pwd);
        type(a, R.id.ed_pwd_2, pwd);
        click(a, R.id.btn_login);
        AppTestSupport.waitFor("saved", 5000, a::isFinishing);
    }

    @Test
    public void forgottenPasswordIsResetByPhoneAndCode() throws Exception {
        String phone = newPhone();
        signUp(app, phone, "abc123");
        // The token is read before signing out because the stored password is looked up by it at
        // the end.
        String token = UserManager.getInstance(app).getToken();
        signedOut(app);

        RegisterActivity signIn = openSignIn(app);
        click(signIn, R.id.login_tv_find_pwd);
        // The forgotten-password tap only queues an intent, and building the activity from that
        // intent is what runs the screen.
        ResetPwdActivity a = Robolectric.buildActivity(ResetPwdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("找回密码", a.mTopBar.getTitle().toString());
        getCode(a, phone);
        setPwd(a, "new456");
        assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Hash.getMD5("new456"), password(token));
    }

    @Test
    public void signedInUserChangesItsPassword() throws Exception {
        String phone = newPhone();
        signUp(app, phone, "abc123");
        Router.getInstance().buildWithUrl("msx://m.torderix.com/user/modifypwd").navigation(app);
        // ModifyPwdActivity is assigned to a ResetPwdActivity variable, so it is a subclass and
        // shares mTopBar and the view ids used below.
        ResetPwdActivity a = Robolectric.buildActivity(ModifyPwdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("修改密码", a.mTopBar.getTitle().toString());
        assertEquals(View.GONE, a.findViewById(R.id.rl_edit_phone).getVisibility());
        assertEquals(phone, ((TextView) a.findViewById(R.id.et_phone)).getText().toString());
        click(a, R.id.btn_get_code);
        // The code is read from the server's state rather than from the screen, so the test polls
        // until the server has issued one for this phone.
        AppTestSupport.waitFor("sms code", 5000, () -> smsCode(phone) != null);
        type(a, R.id.et_code, smsCode(phone));
        setPwd(a, "new789");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Hash.getMD5("new789"), password(UserManager.getInstance(app).getToken()));
    }

    /**
     * Reads the stored password of the user holding the token while holding the state's monitor,
     * so the read does not overlap other code that locks the same object.
     */
    private static String password(String token) {
        synchronized (state()) {
            return state().userByToken(token).get("password").getAsString();
        }
    }
}
