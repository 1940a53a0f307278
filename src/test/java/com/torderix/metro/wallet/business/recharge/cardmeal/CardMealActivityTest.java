/*
 * Opens the ride-count recharge screen for a user with 12 rides left, picks the 20-ride package
 * priced 38 yuan, and checks the intent the pay button sends to the cashier screen.
 */
package com.torderix.metro.wallet.business.recharge.cardmeal;

import android.content.Intent;

import com.torderix.metro.wallet.WalletManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import torderix.com.bwtonpay.business.pay.ConfirmPayActivity;

import static com.torderix.metro.wallet.WalletTestSupport.*;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardMealActivityTest {

    @Test
    public void cardMealGoesToCashier() throws Exception {
        signIn(3250, 12);
        final CardMealActivity a = open(WalletManager.WALLET_RECHARGE_CARD, CardMealActivity.class).get();
        waitFor("card meals", 8000, () -> text(a.mRgMoney, "20次\n38元") != null);
        shot(a, "cardmeal");
        // The 12 comes from the rides that signIn gave the user.
        assertEquals("余量：12次", a.mTvRemainMoney.getText().toString());
        click(text(a.mRgMoney, "20次\n38元"));
        click(a.mBtnPay);
        Intent cashier = started(ConfirmPayActivity.class);
        assertEquals(1, cashier.getIntExtra("business_type", 0));
        // 38 yuan is 3800 fen, and the frequency is the package's 20 rides.
        assertEquals(3800, cashier.getIntExtra("amount", 0));
        assertEquals(20, cashier.getIntExtra("frequency", 0));
        assertEquals(12, cashier.getIntExtra("meal_id", 0));
        assertEquals("01", cashier.getStringExtra("service_id"));
    }
}
