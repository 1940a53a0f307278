/*
 * Checks the trade list and detail screens against orders added to the server's data: the full
 * list, a row's detail, a detail opened by order id through the router, and the list filtered to
 * recharges. Orders are built by `order` and stored under "orders". Robolectric records started
 * activities without running them, so each screen started by a click or a route is built by hand
 * from the intent that `started` returns.
 */
package com.torderix.metro.wallet.business.traderecord.traderecord;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.torderix.metro.wallet.WalletManager;
import com.torderix.metro.wallet.business.traderecord.tradedetail.TradeDetailActivity;
import com.torderix.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.torderix.metro.wallet.WalletTestSupport.*;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeRecordActivityTest {

    /** An order as the cashier's handlers keep it (PayHandlers). */
    private static void order(String id, int business, int channel, int amount, int frequency, int status, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("pay_flow_no", id);
        o.addProperty("user_id", USER_ID);
        o.addProperty("business_type", business);
        o.addProperty("pay_channel_id", channel);
        o.addProperty("amount", amount);
        o.addProperty("frequency", frequency);
        o.addProperty("pay_status", String.valueOf(status));
        o.addProperty("create_time", time);
        // Only status 103 gets a pay time; any other status leaves it empty.
        o.addProperty("pay_time", status == 103 ? time : "");
        data("orders").add(o);
    }

    @Test
    public void tradesAreTheOrdersMadeAndOpenTheirDetail() throws Exception {
        signIn(3250, 12);
        order("PO1", 2, 103, 5000, 0, 103, "2024-06-01 12:00:00");
        order("PO2", 1, 101, 3800, 20, 101, "2024-06-02 09:00:00");
        final TradeRecordActivity a = open(WalletManager.WALLET_TRADE_LIST, TradeRecordActivity.class).get();
        // two orders and the two seeded refunds, newest first
        waitFor("trades", 8000, () -> a.mRecycler.getAdapter().getItemCount() == 4);
        idle(300);
        shot(a, "trades");
        assertNotNull(text(a.mRecycler.getChildAt(0), "计次卡充值"));

        // The second row opens its detail, and the next line builds that started intent into a
        // running activity.
        click(a.mRecycler.getChildAt(1));
        Activity detail = Robolectric.buildActivity(TradeDetailActivity.class, started(TradeDetailActivity.class)).setup().get();
        shot(detail, "trade-detail");
        View root = detail.getWindow().getDecorView();
        // PO1's amount of 5000 shows as ¥50.00, so amounts are kept in hundredths; the balance
        // label and the paid status go with its channel and status 103.
        assertNotNull(text(root, "¥50.00"));
        assertNotNull(text(root, "余额"));
        assertNotNull(text(root, "支付成功"));

        // by order id, as a refund or a push links to it
        Router.getInstance().buildWithUrl(WalletManager.WALLET_TRADE_DETAIL).withInt("action", 2)
                .withString("orderid", "PO2").navigation(RuntimeEnvironment.getApplication());
        // Action 2 with an orderid makes the detail fetch that one order, which arrives later, so
        // the next line waits for it.
        final Activity byId = Robolectric.buildActivity(TradeDetailActivity.class, started(TradeDetailActivity.class)).setup().get();
        waitFor("order PO2", 5000, () -> text(byId.getWindow().getDecorView(), "购买计次卡20次") != null);
        // PO2 has status 101, shown as awaiting payment, and its frequency 20 appears in the
        // purchase title checked above.
        assertNotNull(text(byId.getWindow().getDecorView(), "待支付"));

        // recharge records only
        final TradeRecordActivity recharges = open(WalletManager.WALLET_TRADE_LIST + "?action=1", TradeRecordActivity.class).get();
        // With action=1, two of the four rows remain.
        waitFor("recharges", 8000, () -> recharges.mRecycler.getAdapter().getItemCount() == 2);
        idle(300);
        assertNull(text(recharges.mRecycler, "余额退款"));
        // Both rows are laid out as child views, not only counted by the adapter.
        assertEquals(2, recharges.mRecycler.getChildCount());
    }
}
