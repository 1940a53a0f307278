/*
 * Checks the wallet home page in two ways. The first test covers the balance, ride count and
 * module list it loads after sign-in, and the balance fetched again when a payment event is
 * followed by the page resuming. The second covers the popup the page starts once when it is on
 * top of the app's task. Screens the page starts are checked only through the intents recorded on
 * the application's shadow.
 */
package com.torderix.metro.wallet.business.wallet;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torderix.metro.bwtadui.business.popup.PopDialogFixActivity;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.wallet.WalletManager;
import com.torderix.metro.wallet.business.recharge.moneymeal.MoneyMealActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import static com.torderix.metro.wallet.WalletTestSupport.*;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletIndexActivityTest {

    @Test
    public void showsAccountsModulesAndRefreshesAfterPayment() throws Exception {
        // The balance 3250 later shows as "32.5", and the count 12 as "12".
        signIn(3250, 12);
        ActivityController<WalletIndexActivity> controller = open(WalletManager.WALLET_INDEX, WalletIndexActivity.class);
        final WalletIndexActivity a = controller.get();
        // The accounts and the coupon row load separately, so both are waited for before any
        // assertion.
        waitFor("accounts and coupons", 8000, () -> "32.5".equals(a.mTvMoneyRecharge1.getText().toString())
                && text(a.mRecyclerView, "1张") != null);
        idle(300);
        shot(a, "index");
        assertEquals("12", a.mTvMeterRecharge1.getText().toString());
        assertEquals("计次卡", a.mTvCountLabel.getText().toString());
        assertEquals(View.VISIBLE, a.mTvRefund.getVisibility());
        // the meter and refund modules are buttons, the rest are rows
        assertEquals(6, a.mRecyclerView.getAdapter().getItemCount());
        // Rows repeat the balance with a ¥ sign and the count with its suffix.
        assertNotNull(text(a.mRecyclerView, "¥32.5"));
        assertNotNull(text(a.mRecyclerView, "12次"));

        click(a.mRlMoneyRecharge);
        // The tap on the balance area must have started MoneyMealActivity.
        started(MoneyMealActivity.class);

        // a payment elsewhere: the balance is fetched again when the page shows
        user().addProperty("remain_charge", 5250);
        EventBus.getDefault().post(new CommBizEvent("BWTPaySuccess", ""));
        // Only the resume after the event makes the page fetch again; the wait below passes once
        // the new balance is displayed.
        controller.pause().resume();
        waitFor("new balance", 8000, () -> "52.5".equals(a.mTvMoneyRecharge1.getText().toString()));
    }

    @Test
    public void showsItsPopupOnce() throws Exception {
        signIn(3250, 12);
        // the wallet home is on top of the app's task
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(app, WalletIndexActivity.class);
        // The activity manager now reports one task whose base and top are the wallet page, as
        // Android does while that page is showing.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ActivityController<WalletIndexActivity> controller = open(WalletManager.WALLET_INDEX, WalletIndexActivity.class);
        // peekNextStartedActivity leaves the intent queued, so `started` on the next line can take
        // it.
        waitFor("popup", 8000, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent popup = started(PopDialogFixActivity.class);
        assertEquals(WalletIndexActivity.class.getName(), popup.getStringExtra(PopDialogFixActivity.CLASSNAME));
        // Runs the popup and closes it, as a person dismissing it would.
        Robolectric.buildActivity(PopDialogFixActivity.class, popup).setup().get().finish();
        // back on the page the same day: no second popup
        controller.pause().resume();
        idle(2000);
        // getNextStartedActivity consumes the queue; null means nothing was started in the two
        // idle seconds after the resume.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
