/*
 * Adds a debit card for a real-named user with an open wallet. It fills the card form and waits
 * for the bank web page to be started. It then plays the bank page's confirmation and expects both
 * pages to finish with one more card on the server.
 */
package com.torderix.metro.authid.business.addbankcard;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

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
import static com.torderix.metro.wallet.WalletTestSupport.data;
import static com.torderix.metro.wallet.WalletTestSupport.open;
import static com.torderix.metro.wallet.WalletTestSupport.started;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddBankActivityTest {

    @Test
    public void addsCardThroughTheBankPage() throws Exception {
        // Real-named and wallet open, which the card page needs.
        signIn(0, true, true);
        AddBankActivity a = open("msx://m.torderix.com/authid/addcard", AddBankActivity.class).get();
        // The real name is shown masked, first character kept and the rest replaced by two
        // asterisks.
        assertEquals("真实姓名: 张**", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        type(a, R.id.etCardNo, DEBIT_CARD);
        type(a, R.id.etCardPhone, PHONE);
        ((CheckBox) a.findViewById(R.id.cbAgreement)).setChecked(true);
        shot(a, "addbank");
        // Card count before submitting, compared after to prove exactly one card was added.
        int before = data("bank_cards").size();
        click(a, R.id.btn_confirm);

        // The form submits asynchronously; the test waits until an activity start is queued.
        waitFor("bank page", 5000, () -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
        // Builds the bank page from the intent the form started, since Robolectric does not launch
        // it.
        PayActivity page = Robolectric.buildActivity(PayActivity.class, started(PayActivity.class)).setup().get();
        WebView webView = page.findViewById(R.id.base_webview);
        // The page must hold the bank's HTML form, identified by its 快捷支付开通 heading.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("快捷支付开通"));
        shot(page, "bankpage");
        // Posts the bank form with the SMS code and hands the return URL to the page's
        // WebViewClient.
        confirmBankPage(webView, PHONE);

        // The return URL closes the bank page and the card form, and the card form reports
        // RESULT_OK.
        assertTrue(page.isFinishing());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(before + 1, data("bank_cards").size());
    }
}
