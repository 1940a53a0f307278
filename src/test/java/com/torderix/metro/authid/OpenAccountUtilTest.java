/*
 * Checks wallet opening through OpenAccountUtil against the test server. It first checks the
 * module's base URL. Then a direct attempt by a user without a real name is refused, and a
 * dialog-led attempt succeeds once the server marks the user real-named.
 */
package com.torderix.metro.authid;

import android.app.Activity;

import com.torderix.metro.authid.api.ApiConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.torderix.metro.authid.AuthPayTestSupport.signIn;
import static com.torderix.metro.wallet.WalletTestSupport.clickDialog;
import static com.torderix.metro.wallet.WalletTestSupport.user;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OpenAccountUtilTest {

    @Test
    public void moduleSetsBaseUrlAndOtherScreensOpenTheWallet() throws Exception {
        // AuthidModule.init, from bwtconfig.json's apiServer
        assertEquals("http://127.0.0.1:18080/api_v3/", ApiConstants.getInstance().getBaseUrl());

        // Zero balance, not real-named and wallet closed, the starting state the first refusal
        // needs.
        signIn(0, false, false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> done = new ArrayList<>();
        // Each callback is recorded as "opened code", so one string checks both values.
        OpenAccountUtil.OpenAccountListener listener = (opened, code, msg) -> done.add(opened + " " + code);
        // without a real name the server refuses
        new OpenAccountUtil().openAccount(host, listener);
        waitFor("refused", 5000, () -> done.size() == 1);
        // The refusal returns opened false with code 0144.
        assertEquals("false 0144", done.get(0));

        // Flips the server-side flag directly, so the second attempt passes without signing in
        // again.
        user().getAsJsonObject("user").addProperty("real_name_auth", 1);
        new OpenAccountUtil().openAccountByDialog(host, listener);
        // openAccountByDialog first asks for confirmation; the test taps the dialog's 去开通 button
        // to continue.
        clickDialog("去开通");
        waitFor("opened", 5000, () -> done.size() == 2);
        // Success comes back with a null code, and the server's real_name_open then reads 1.
        assertEquals("true null", done.get(1));
        assertEquals(1, user().getAsJsonObject("user").get("real_name_open").getAsInt());
    }
}
