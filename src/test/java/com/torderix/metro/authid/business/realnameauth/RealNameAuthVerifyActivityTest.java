/*
 * A single Robolectric test walks the general real-name verification page for a passport holder.
 * It opens the ID type list, picks the second of three entries, and fills name, passport number,
 * debit card and phone. It then submits and types the SMS code the server sent to the phone. It
 * expects the page to finish with RESULT_OK and the server profile to show real-name status 1,
 * id_type "03" and the passport number.
 */
package com.torderix.metro.authid.business.realnameauth;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torderix.metro.authid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.torderix.metro.authid.AuthPayTestSupport.*;
import static com.torderix.metro.usermanager.UserTestSupport.click;
import static com.torderix.metro.usermanager.UserTestSupport.smsCode;
import static com.torderix.metro.usermanager.UserTestSupport.type;
import static com.torderix.metro.wallet.WalletTestSupport.open;
import static com.torderix.metro.wallet.WalletTestSupport.user;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RealNameAuthVerifyActivityTest {

    @Test
    public void passportHolderIsVerifiedWithCardAndCode() throws Exception {
        signIn(0, false, false);
        RealNameAuthVerifyActivity a = open("msx://m.torderix.com/authid/realnameauth", RealNameAuthVerifyActivity.class).get();
        // the ID types the server supports, picked from the list
        shadowOf(Looper.getMainLooper()).idle();
        click(a, R.id.authid_tv_id_type);
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        RecyclerView types = popup.getContentView().findViewById(R.id.authid_dialog_rv_dialog_list);
        // The popup's list fills asynchronously, so the wait is for all three rows to exist before
        // one is clicked.
        waitFor("id types", 5000, () -> types.getChildCount() == 3);
        shot(popup.getContentView().getRootView(), "realnameauth-types");
        // Index 1 is the second row, which the next assertion shows is 护照.
        types.getChildAt(1).performClick();
        assertEquals("护照", ((TextView) a.findViewById(R.id.authid_tv_id_type)).getText().toString());

        type(a, R.id.authid_et_name, NAME);
        type(a, R.id.authid_et_id_num, "E12345678");
        type(a, R.id.authid_et_bankcard_no, DEBIT_CARD);
        type(a, R.id.authid_et_phone_no, PHONE);
        // The wait lets the four typed fields take effect before the confirm is clicked.
        waitFor("submit enabled", 5000, () -> a.findViewById(R.id.authid_btn_confirm).isEnabled());
        click(a, R.id.authid_btn_confirm);
        waitFor("code dialog", 5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.authid_et_code) != null);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.authid_et_code)).setText(smsCode(PHONE));
        // Entering the code alone completes verification, and the page then finishes itself. The
        // check polls until it does.
        waitFor("verified", 5000, a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject profile = user().getAsJsonObject("user");
        assertEquals(1, profile.get("real_name_auth").getAsInt());
        // "03" is the id type the server stores for the passport choice, the same value the
        // bind-card test writes for a passport user.
        assertEquals("03", profile.get("id_type").getAsString());
        assertTrue(profile.get("id_no").getAsString().equals("E12345678"));
    }
}
