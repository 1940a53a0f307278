/*
 * Opens the balance account screen for a user holding 3250 fen and checks that the balance reads
 * 32.50 yuan and the help link is shown. It also checks that the module list keeps two entries,
 * one of them recharge, and that the trade-detail text in the top bar starts the trade record
 * screen.
 */
package com.torderix.metro.wallet.business.moneymain;

import android.view.View;

import com.torderix.metro.wallet.WalletManager;
import com.torderix.metro.wallet.business.traderecord.traderecord.TradeRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.torderix.metro.wallet.WalletTestSupport.*;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoneyAccountActivityTest {

    @Test
    public void balanceRisesToTheAccountsAndOpensTradeDetail() throws Exception {
        signIn(3250, 12);
        final MoneyAccountActivity a = open(WalletManager.WALLET_MONEY_DETAIL, MoneyAccountActivity.class).get();
        // 3250 fen divided by 100, shown with two decimals, gives 32.50. The 8 second wait also
        // covers the server round trip.
        waitFor("balance", 8000, () -> "32.50".equals(a.mTvBalance.getText().toString()));
        shot(a, "moneymain");
        assertEquals(View.VISIBLE, a.mTvHelp.getVisibility());
        // the help and trade-detail modules are taken out of the list
        assertEquals(2, a.mRecyclerView.getAdapter().getItemCount());
        assertNotNull(text(a.mRecyclerView, "余额充值"));

        click(text(a.mTopBar, "交易明细"));
        // started() throws unless the next queued intent names TradeRecordActivity.
        started(TradeRecordActivity.class);
    }
}
