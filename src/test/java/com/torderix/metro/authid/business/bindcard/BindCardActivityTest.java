/*
 * Robolectric tests of the add-bank-card page against the test server. The first test types a
 * credit card number and then a debit one, and watches the server's card check show and hide the
 * credit-only row. It then submits, has a wrong SMS code refused, enters the right code, and
 * expects exactly one bound card and an OK result. The second test turns the signed-in user into a
 * passport holder on the server and refreshes the app's copy of the profile. It then checks that
 * both the bind page and the real-name page show the ID only as asterisks.
 */
package com.torderix.metro.authid.business.bindcard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.torderix.metro.authid.R;
import com.torderix.metro.authid.business.setrealname.SetRealNameActivity;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.router.RouteConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.torderix.metro.authid.AuthPayTestSupport.*;
import static com.torderix.metro.usermanager.UserTestSupport.click;
import static com.torderix.metro.usermanager.UserTestSupport.smsCode;
import static com.torderix.metro.usermanager.UserTestSupport.type;
import static com.torderix.metro.wallet.WalletTestSupport.clickDialog;
import static com.torderix.metro.wallet.WalletTestSupport.data;
import static com.torderix.metro.wallet.WalletTestSupport.open;
import static com.torderix.metro.wallet.WalletTestSupport.text;
import static com.torderix.metro.wallet.WalletTestSupport.user;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BindCardActivityTest {

    @Test
    public void checksCardTypeAndBindsWithTheSmsCode() throws Exception {
        signIn(0, true, false);
        BindCardActivity a = open(RouteConsts.URL_ADD_BANK_CARD, BindCardActivity.class).get();
        View creditRow = a.findViewById(R.id.authid_ll_date);
        // the server's card check: a credit card asks for month, year and CVN, a debit card does not
        type(a, R.id.authid_verify_card_no, CREDIT_CARD);
        // The row changes only after the server answers, so the test polls rather than asserting
        // straight after typing.
        waitFor("credit fields", 5000, () -> creditRow.getVisibility() == View.VISIBLE);
        type(a, R.id.authid_verify_card_no, DEBIT_CARD);
        // Retyping the field with a debit number must hide the row again, so the result follows
        // the latest number and not the first one.
        waitFor("debit card", 5000, () -> creditRow.getVisibility() == View.GONE);
        type(a, R.id.authid_verify_phone, PHONE);
        ((CheckBox) a.findViewById(R.id.cbAgreement)).setChecked(true);
        // Waits until phone and agreement are both in place and the button has turned enabled,
        // since clicking a disabled button would do nothing.
        waitFor("submit enabled", 5000, () -> a.findViewById(R.id.authid_btn_confirm).isEnabled());
        click(a, R.id.authid_btn_confirm);

        // 2011: the code went to the card's phone; a wrong code is refused
        waitFor("code dialog", 5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.authid_et_code) != null);
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        shot(codeDialog.getWindow().getDecorView(), "bindcard-code");
        String code = smsCode(PHONE);
        TextView codeField = codeDialog.findViewById(R.id.authid_et_code);
        // The wrong code is chosen to always differ from the real one: if the sent code is
        // "000000" it types "111111", otherwise it types "000000".
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        waitFor("wrong code refused", 5000, () -> "短信验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code must leave the server with no bound copy of the card.
        assertEquals(0, cards());

        // The right code goes into the same field, so the dialog must still accept input after a
        // refusal.
        codeField.setText(code);
        waitFor("bound", 5000, () -> ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "银行卡绑定成功") != null);
        assertEquals(1, cards());
        // Confirming the success dialog closes the page, and the page hands RESULT_OK back to
        // whatever opened it.
        clickDialog("确定");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void opensForAPassportUserWithTheNumberMasked() throws Exception {
        signIn(0, true, false);
        Application app = RuntimeEnvironment.getApplication();
        // real-named with a passport: a 9-character number
        synchronized (AppTestSupport.startServer().getState()) {
            user().getAsJsonObject("user").addProperty("id_type", "03");
            user().getAsJsonObject("user").addProperty("id_no", "E12345678");
        }
        // The app keeps its own copy of the profile and refreshes it asynchronously. Without this
        // wait, the page would still be built from the old ID.
        CommBizManager.getInstance().refreshUserInfoAsync(app);
        waitFor("passport user", 5000, () -> "E12345678".equals(UserManager.getInstance(app).getUserInfo().getIdNo()));

        BindCardActivity a = open(RouteConsts.URL_ADD_BANK_CARD, BindCardActivity.class).get();
        // The mask is a fixed run of asterisks, not one per character of the 9-character number.
        assertEquals(a.getString(R.string.authid_bank_bind_idnum) + "******************",
                ((TextView) a.findViewById(R.id.authid_tv_idno)).getText().toString());
        // The real-name page must show the same masked value in its ID field.
        SetRealNameActivity realName = open("msx://m.torderix.com/authid/4e", SetRealNameActivity.class).get();
        assertEquals("******************", ((EditText) realName.findViewById(R.id.et_id_num)).getText().toString());
    }

    /**
     * Counts the server's bank_cards entries whose card_no equals DEBIT_CARD. Entries without
     * card_no are skipped before getAsString is called.
     */
    private static int cards() {
        int n = 0;
        for (JsonElement e : data("bank_cards")) {
            n += e.getAsJsonObject().has("card_no") && DEBIT_CARD.equals(e.getAsJsonObject().get("card_no").getAsString()) ? 1 : 0;
        }
        return n;
    }
}
