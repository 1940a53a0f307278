/*
 * Drives the pay-password page that opens the wallet against the test server. One test types
 * matching passwords and checks the result code, the server flag, the local user info and the
 * stored PIN block. The other shows a mismatch is refused before any request, then that a wallet
 * the server already has open still closes the page with RESULT_OK.
 */
package com.torderix.metro.authid.business.accountopen;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.business.accountopen.AccountOpenActivity;
import com.torderix.metro.sharedata.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import torderix.com.bwtonpay.PayConstants;

import static com.torderix.metro.authid.AuthPayTestSupport.shot;
import static com.torderix.metro.authid.AuthPayTestSupport.signIn;
import static com.torderix.metro.wallet.WalletTestSupport.open;
import static com.torderix.metro.wallet.WalletTestSupport.user;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics with a fixed 360x640dp xhdpi screen, so the screenshots are a defined 720x1280
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountOpenActivityTest {

    @Test
    public void setsPayPasswordAndOpensWallet() throws Exception {
        signIn(0, true, false);
        // Opened through the router URL that PayConstants defines for account opening.
        AccountOpenActivity a = open(PayConstants.URL_OPEN_ACCOUNT, AccountOpenActivity.class).get();
        type(a, "123456", "123456");
        // Writes the filled form to /tmp/authpay-openaccount.png before submitting.
        shot(a, "openaccount");
        a.findViewById(R.id.btn_confirm).performClick();
        // The page finishes only after the server call returns, so the test polls for it.
        waitFor("wallet opened", 5000, a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, user().getAsJsonObject("user").get("real_name_open").getAsInt());
        // the PIN block: the digits RSA-encrypted under the key in the code, never the digits
        String pinBlock = user().get("pay_pwd").getAsString();
        // The stored block must be non-empty and must not contain the typed digits in plain form.
        assertFalse(pinBlock.isEmpty() || pinBlock.contains("123456"));
        // The local cached user info must agree with the server that the wallet is open.
        assertTrue(UserManager.getInstance(RuntimeEnvironment.getApplication()).getUserInfo().isRealNameOpen());
    }

    @Test
    public void mismatchedPasswordsAreRefusedAndAnOpenWalletCountsAsDone() throws Exception {
        signIn(0, true, false);
        // A second route reaches the same activity.
        AccountOpenActivity a = open("msx://m.torderix.com/authid/paypasswordset", AccountOpenActivity.class).get();
        // Confirmation has the last two digits swapped.
        type(a, "123456", "123465");
        a.findViewById(R.id.btn_confirm).performClick();
        // The mismatch is caught on the page: an error toast, the page stays open and the server
        // flag stays 0.
        assertEquals(a.getString(R.string.authid_pay_pw_error), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(0, user().getAsJsonObject("user").get("real_name_open").getAsInt());
        // Runs pending main-thread work left by the first attempt before the second one starts.
        shadowOf(Looper.getMainLooper()).idle();

        // 0412 from the server: already open is treated as done
        user().getAsJsonObject("user").addProperty("real_name_open", 1);
        // The passwords now match, so the request reaches the server, which already has the wallet
        // open.
        type(a, "123456", "123456");
        a.findViewById(R.id.btn_confirm).performClick();
        waitFor("page closed", 5000, a::isFinishing);
        // The already-open reply shows this toast and still ends with RESULT_OK.
        assertEquals("钱包账户已开通", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /**
     * Sets both password fields directly, with no key events.
     */
    private static void type(Activity a, String password, String confirm) {
        ((TextView) a.findViewById(R.id.tv_set_password)).setText(password);
        ((TextView) a.findViewById(R.id.tv_set_password_confirm)).setText(confirm);
    }
}
