/*
 * Covers the real-name page's two verification channels. openFilled signs in an unverified user,
 * waits for both channel rows and types name and ID. One test confirms with the default bank
 * channel and checks the card page's intent, then tries Alipay and checks the user stays
 * unverified. The other ticks Alipay, leaves and returns, and expects the reload to tick bank
 * again.
 */
package com.torderix.metro.authid.business.autonymverify;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.business.bindcard.BindCardActivity;
import com.torderix.metro.tools.SPUtil;
import com.torderix.router.RouteConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.torderix.metro.authid.AuthPayTestSupport.*;
import static com.torderix.metro.usermanager.UserTestSupport.click;
import static com.torderix.metro.usermanager.UserTestSupport.type;
import static com.torderix.metro.wallet.WalletTestSupport.open;
import static com.torderix.metro.wallet.WalletTestSupport.started;
import static com.torderix.metro.wallet.WalletTestSupport.user;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics at a fixed 720x1280 pixel screen, so screenshots have a known size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AutonymVerifyActivityTest {

    @Test
    public void bankChannelOpensCardPageAndAlipayStaysUnverified() throws Exception {
        ActivityController<AutonymVerifyActivity> controller = openFilled();
        AutonymVerifyActivity a = controller.get();
        RecyclerView channels = a.findViewById(R.id.authid_recyclerview);
        shot(a, "autonym");

        // bank, the server's default channel: the card page verifies name and ID
        click(a, R.id.authid_btn_confirm);
        // started returns the intent of the activity the page launched, here the card page.
        Intent bank = started(BindCardActivity.class);
        assertEquals(NAME, bank.getStringExtra("name"));
        assertEquals(ID_NO, bank.getStringExtra("idno"));
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(bank.getBooleanExtra("isbindcard", true));
        BindCardActivity card = Robolectric.buildActivity(BindCardActivity.class, bank).setup().get();
        // Either no dialog was created or the latest one is not showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no real-name prompt over the verifying card page", dialog == null || !dialog.isShowing());
        shot(card, "bindcard-verify");

        // Alipay: the server gives its link; with no Alipay app the check never passes
        channels.getChildAt(0).performClick();
        // Runs the row click's queued main-thread work, so the tick is applied before confirming.
        shadowOf(Looper.getMainLooper()).idle();
        click(a, R.id.authid_btn_confirm);
        // The zhima_biz_no preference is filled once the server returns the Alipay link.
        waitFor("alipay link", 5000, () -> !SPUtil.getString(a, "authid", "zhima_biz_no").isEmpty());
        // Pause then resume plays the user coming back from Alipay, which triggers the result
        // query.
        controller.pause().resume();
        // The stored number is cleared once the query has run.
        waitFor("result queried", 5000, () -> SPUtil.getString(a, "authid", "zhima_biz_no").isEmpty());
        // The server still has the user unverified, and the page stays open for another try.
        assertEquals(0, user().getAsJsonObject("user").get("real_name_auth").getAsInt());
        assertFalse(a.isFinishing());
    }

    @Test
    public void onReturnTheTickedChannelIsTheOneConfirmUses() throws Exception {
        ActivityController<AutonymVerifyActivity> controller = openFilled();
        AutonymVerifyActivity a = controller.get();
        RecyclerView channels = a.findViewById(R.id.authid_recyclerview);
        // Alipay ticked but not confirmed; on return the list is loaded again with the server's default, bank
        channels.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returning reloads the channel list, which resets the tick to the server default.
        controller.pause().resume();
        // Bank is row 1 and Alipay row 0; after the reload only bank may be ticked.
        waitFor("bank ticked", 5000, () -> ticked(channels, 1) && !ticked(channels, 0));
        click(a, R.id.authid_btn_confirm);
        // Confirm must start the card page, the bank channel's target, not the Alipay flow.
        started(BindCardActivity.class);
    }

    /** The real-name page of a signed-in user, its two channels loaded, with name and ID typed in. */
    private static ActivityController<AutonymVerifyActivity> openFilled() throws Exception {
        // Not real-named and wallet closed, so the page shows its channels.
        signIn(0, false, false);
        ActivityController<AutonymVerifyActivity> controller = open(RouteConsts.URL_REAL_NAME, AutonymVerifyActivity.class);
        AutonymVerifyActivity a = controller.get();
        RecyclerView channels = a.findViewById(R.id.authid_recyclerview);
        // The channel list loads asynchronously; two rows means both channels arrived.
        waitFor("channels", 5000, () -> channels.getChildCount() == 2);
        type(a, R.id.authid_autonym_name, NAME);
        type(a, R.id.authid_autonym_idno, ID_NO);
        return controller;
    }

    /**
     * A row counts as ticked when its TextView has a right-side compound drawable; index 2 of
     * getCompoundDrawables is the right one.
     */
    private static boolean ticked(RecyclerView channels, int row) {
        return ((TextView) channels.getChildAt(row).findViewById(R.id.authid_tv_verify_channel)).getCompoundDrawables()[2] != null;
    }
}
