/*
 * Checks the balance recharge screen. A preset amount and a custom amount each reach the cashier
 * with the amount in fen, and a custom amount over 1000 yuan is stopped with a toast. A payment
 * success posted on the event bus closes the screen with RESULT_OK. Each test signs in with 3250
 * fen before opening the screen.
 */
package com.torderix.metro.wallet.business.recharge.moneymeal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.wallet.WalletManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import torderix.com.bwtonpay.business.pay.ConfirmPayActivity;

import static com.torderix.metro.wallet.WalletTestSupport.*;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoneyMealActivityTest {

    private MoneyMealActivity openMeals() throws Exception {
        signIn(3250, 12);
        final MoneyMealActivity a = open(WalletManager.WALLET_RECHARGE_MONEY, MoneyMealActivity.class).get();
        // Waits for the custom-amount choice, whose text is what the custom test taps.
        waitFor("meals", 8000, () -> text(a.mRgMoney, "其他金额") != null);
        return a;
    }

    @Test
    public void presetAmountGoesToCashierAndPaymentClosesWithOk() throws Exception {
        MoneyMealActivity a = openMeals();
        shot(a, "moneymeal");
        // 3250 fen is shown here as 32.5 yuan, without a trailing zero.
        assertEquals("余额：32.5元", a.mTvRemainMoney.getText().toString());
        click(text(a.mRgMoney, "¥50"));
        click(a.mBtnPay);
        Intent cashier = started(ConfirmPayActivity.class);
        assertEquals(2, cashier.getIntExtra("business_type", 0));
        // The ¥50 choice becomes 5000 fen.
        assertEquals(5000, cashier.getIntExtra("amount", 0));
        assertEquals(3, cashier.getIntExtra("meal_id", 0));
        assertEquals("00", cashier.getStringExtra("service_id"));

        // the cashier reports success on the event bus
        EventBus.getDefault().post(new CommBizEvent("BWTPaySuccess", ""));
        // isFinishing is checked right after post with no idling, so the screen's handler must run
        // inside post on the test thread.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void customAmountUpTo1000() throws Exception {
        MoneyMealActivity a = openMeals();
        click(text(a.mRgMoney, "其他金额"));
        // Choosing the other-amount option shows the field for typing an amount.
        assertEquals(View.VISIBLE, a.mRlMoney.getVisibility());

        a.mEdMoney.setText("1000.01");
        click(a.mBtnPay);
        assertEquals("充值金额不能大于1000", ShadowToast.getTextOfLatestToast());
        // No intent was queued, so the over-limit check stops the flow before the cashier.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        a.mEdMoney.setText("1000");
        click(a.mBtnPay);
        Intent cashier = started(ConfirmPayActivity.class);
        // 1000 yuan is still allowed and becomes 100000 fen.
        assertEquals(100000, cashier.getIntExtra("amount", 0));
        assertEquals(6, cashier.getIntExtra("meal_id", 0));

        // yuan to fen is rounded, not cut: 0.53 is 53 fen, where a float times 100 gives 52.99...
        a.mEdMoney.setText("0.53");
        click(a.mBtnPay);
        assertEquals(53, started(ConfirmPayActivity.class).getIntExtra("amount", 0));
    }
}
