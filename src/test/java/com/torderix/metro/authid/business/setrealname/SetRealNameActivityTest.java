/*
 * A Robolectric test of the four-element real-name page. The confirm button starts disabled and
 * becomes enabled once name, ID number, debit card, phone and agreement are all set. Its click
 * starts the bank's web page. The test builds that page from the started intent and lets
 * confirmBankPage drive its WebView with the phone. It then expects the first page to finish with
 * RESULT_OK and the server profile to be real-named with ID_NO.
 */
package com.torderix.metro.authid.business.setrealname;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.business.bindcard.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.torderix.metro.authid.AuthPayTestSupport.*;
import static com.torderix.metro.usermanager.UserTestSupport.click;
import static com.torderix.metro.usermanager.UserTestSupport.type;
import static com.torderix.metro.wallet.WalletTestSupport.open;
import static com.torderix.metro.wallet.WalletTestSupport.started;
import static com.torderix.metro.wallet.WalletTestSupport.user;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SetRealNameActivityTest {

    @Test
    public void fourElementsVerifyThroughTheBankPage() throws Exception {
        signIn(0, false, false);
        SetRealNameActivity a = open("msx://m.torderix.com/authid/4e", SetRealNameActivity.class).get();
        // No input yet, so the button must be disabled.
        assertTrue(!a.findViewById(R.id.btn_confirm).isEnabled());
        type(a, R.id.et_name, NAME);
        type(a, R.id.et_id_num, ID_NO);
        type(a, R.id.et_bankcard_no, DEBIT_CARD);
        type(a, R.id.et_phone_no, PHONE);
        ((CheckBox) a.findViewById(R.id.cbAgreement)).setChecked(true);
        // Checked right after the last input without waiting, so enabling happens on the main
        // thread as the fields change.
        assertTrue(a.findViewById(R.id.btn_confirm).isEnabled());
        shot(a, "setrealname");
        click(a, R.id.btn_confirm);

        // peekNextStartedActivity leaves the intent in place, so started(PayActivity.class) can
        // still take it on the next line.
        waitFor("bank page", 5000, () -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
        PayActivity page = Robolectric.buildActivity(PayActivity.class, started(PayActivity.class)).setup().get();
        confirmBankPage((WebView) page.findViewById(R.id.base_webview), PHONE);
        // The real-name page finishes only after the bank page confirms, and it reports RESULT_OK.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, user().getAsJsonObject("user").get("real_name_auth").getAsInt());
        assertEquals(ID_NO, user().getAsJsonObject("user").get("id_no").getAsString());
    }
}
