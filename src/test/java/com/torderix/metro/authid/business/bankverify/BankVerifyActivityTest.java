/*
 * Robolectric tests drive the bank-card identity check page against the test server and read the
 * server's user record through user() before and after the UI steps. One test submits a valid ID,
 * closes the first code dialog, confirms again and verifies with the code the server stored under
 * "auth_sms". The other changes the ID's last character and expects the server's refusal alert,
 * with no code sent. Both tests start through fill().
 */
package com.torderix.metro.authid.business.bankverify;

import android.app.Application;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torderix.metro.authid.R;
import com.torderix.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.torderix.metro.authid.AuthPayTestSupport.*;
import static com.torderix.metro.usermanager.UserTestSupport.click;
import static com.torderix.metro.usermanager.UserTestSupport.type;
import static com.torderix.metro.wallet.WalletTestSupport.text;
import static com.torderix.metro.wallet.WalletTestSupport.user;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BankVerifyActivityTest {

    @Test
    public void verifiesWithTheFourDigitCode() throws Exception {
        signIn(0, false, false);
        BankVerifyActivity a = fill(ID_NO);
        // Passes once the server has recorded a code, which means the first send happened.
        waitFor("code dialog", 5000, () -> user().has("auth_sms"));
        // closed, the code dialog comes back with the next confirm
        waitFor("first dialog", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Closing the dialog leaves the page ready to be confirmed again.
        ShadowDialog.getLatestDialog().findViewById(R.id.authid_iv_dialog_close).performClick();
        // The stored code is dropped so that the next wait can only pass on a fresh send caused by
        // the second confirm, not on the first one.
        user().remove("auth_sms");
        click(a, R.id.authid_btn_confirm);
        waitFor("code sent again", 5000, () -> user().has("auth_sms"));
        // The stored value is split on ":" and the second field is the code. A value with no colon
        // would throw ArrayIndexOutOfBoundsException here.
        String code = user().get("auth_sms").getAsString().split(":")[1];
        waitFor("dialog shown", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "bankverify-code");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.authid_et_code)).setText(code);
        // Typing the code into the dialog's field is enough to start verification, and no button
        // is pressed. The wait ends on the success toast.
        waitFor("verified", 5000, () -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        // The profile is checked on the server's side: the real-name flag becomes 1 and the user
        // name becomes the name typed in fill().
        assertEquals(1, user().getAsJsonObject("user").get("real_name_auth").getAsInt());
        assertEquals(NAME, user().getAsJsonObject("user").get("user_name").getAsString());
    }

    @Test
    public void refusedIdShowsTheServersAlert() throws Exception {
        signIn(0, false, false);
        // the check digit of ID_NO is 1
        fill(ID_NO.substring(0, 17) + "2");
        // text() searches the whole dialog view tree, so the alert passes wherever in its layout
        // the message sits.
        waitFor("alert", 5000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && text(d.getWindow().getDecorView(), "证件号码校验未通过，请核对后重试") != null;
        });
        // The refusal stops the flow before any SMS code is sent, and the real-name flag stays at
        // 0.
        assertFalse(user().has("auth_sms"));
        assertEquals(0, user().getAsJsonObject("user").get("real_name_auth").getAsInt());
    }

    /** The verify page opened by its route for the ID, filled in and submitted. */
    private static BankVerifyActivity fill(String idNo) {
        // Clears any code left from an earlier step, so later waits on "auth_sms" only see a code
        // sent by this submission.
        user().remove("auth_sms");
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric, navigation only records the started intent on the shadow application.
        // The next line builds the activity from that intent and runs it through setup().
        Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/bankverify").withString("idno", idNo).navigation(app);
        BankVerifyActivity a = Robolectric.buildActivity(BankVerifyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        type(a, R.id.authid_verify_name, NAME);
        type(a, R.id.authid_verify_card_no, DEBIT_CARD);
        type(a, R.id.authid_verify_phone, PHONE);
        ((CheckBox) a.findViewById(R.id.cbAgreement)).setChecked(true);
        // Submits with name, card, phone and agreement already set, because the confirm needs all
        // four in place first.
        click(a, R.id.authid_btn_confirm);
        return a;
    }
}
