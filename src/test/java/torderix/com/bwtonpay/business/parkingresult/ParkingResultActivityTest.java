/*
 * Opens the payment result page through the router with the extras the cashier passes, after
 * seeding the server's order list with one order in a chosen pay status. An order left in status
 * 102 lets the page's countdown run out to the unknown-result title, with only refresh events
 * posted on EventBus, and a countdown of 0 shows 10. An order in status 103 reaches the success
 * title, and finishing then opens the trade-detail web page, whose URL must point at the local
 * test server.
 */
package torderix.com.bwtonpay.business.parkingresult;

import android.app.Application;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torderix.metro.base.webview.BwtWebviewActivity;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import torderix.com.bwtonpay.R;

import static com.torderix.metro.authid.AuthPayTestSupport.shot;
import static com.torderix.metro.authid.AuthPayTestSupport.signIn;
import static com.torderix.metro.wallet.WalletTestSupport.data;
import static com.torderix.metro.wallet.WalletTestSupport.click;
import static com.torderix.metro.wallet.WalletTestSupport.idle;
import static com.torderix.metro.wallet.WalletTestSupport.started;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ParkingResultActivityTest {
    /**
     * Records every CommBizEvent except the popup-ad key, so the timeout test can require that all
     * the events left are refresh requests.
     */
    private final List<CommBizEvent> mEvents = new ArrayList<>();

    @Subscribe
    public void onBiz(CommBizEvent event) {
        // every page also posts its popup-ad event as it comes to the front
        if (!"BWTPopBanner".equals(event.key)) {
            mEvents.add(event);
        }
    }

    @Test
    public void unpaidOrderTimesOutWithoutSuccess() throws Exception {
        signIn(0, true, true);
        EventBus.getDefault().register(this);
        // a ticket paid by bank card: the bank never answers, the order stays "paying"
        order("102");

        ParkingResultActivity a = result(3);
        TextView title = a.findViewById(R.id.tvTitle);
        // The countdown is 3 s and the wait is 8 s, so the title must turn to the unknown-result
        // string before the wait gives up.
        waitFor("timed out", 8000, () -> a.getString(R.string.bwtpay_payresult_unknow_title).equals(title.getText().toString()));
        shot(a, "result-timeout");
        // At least one event must have arrived, so the loop below cannot pass on an empty list.
        assertTrue(mEvents.size() > 0);
        for (CommBizEvent e : mEvents) {
            assertEquals("BWTRefreshParkingPay", e.key);
        }

        // a countdown of 0 takes the default 10 s instead of dividing by zero
        ParkingResultActivity zero = result(0);
        // Lets the page run its setup before the countdown field is read.
        idle(1000);
        shot(zero, "result-countdown");
        assertEquals("10", ((TextView) zero.findViewById(R.id.tvSecond)).getText().toString());
    }

    @Test
    public void finishOnAPaidTicketOpensTheTradeDetailAtAFullUrl() throws Exception {
        signIn(0, true, true);
        order("103");

        ParkingResultActivity a = result(10);
        TextView title = a.findViewById(R.id.tvTitle);
        waitFor("paid", 8000, () -> a.getString(R.string.bwtpay_payresult_success_title).equals(title.getText().toString()));
        click(a.findViewById(R.id.tvFinish));
        // the server's address with its scheme (the config's apiDomain, host swapped by the debug interceptor)
        String url = started(BwtWebviewActivity.class).getStringExtra("url");
        // The assertion message is the whole URL, so a failure prints it. The host must be the
        // loopback address.
        assertEquals(url, "127.0.0.1", Uri.parse(url).getHost());
        // The path must end with the order id passed in as ticket_order_id, on AppTestSupport's
        // port.
        assertTrue(url, url.endsWith(":" + AppTestSupport.PORT + "/api_h5/msx-v2/dlmetro/#/TicketDetail?orderId=T202401010001"));
    }

    /** The result page as the ticket cashier opens it. */
    private static ParkingResultActivity result(int countDownSecond) {
        Application app = RuntimeEnvironment.getApplication();
        // pay_flow_no matches the value that order() writes, which ties this page to the seeded
        // order.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/cashier/result")
                .withString("countDownDesc", "正在确认支付结果，请稍候").withString("pay_flow_no", "PF20240101000000TEST")
                .withString("ticket_order_id", "T202401010001").withInt("countDownSecond", countDownSecond)
                .navigation(app);
        // Builds the activity from the intent the router recorded, instead of letting Robolectric
        // start it.
        return Robolectric.buildActivity(ParkingResultActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The user's order of the ticket, in the given pay status, on the server. */
    private static void order(String payStatus) {
        // Each call appends one more order to the server's "orders" list.
        JsonObject order = new JsonObject();
        order.addProperty("pay_flow_no", "PF20240101000000TEST");
        order.addProperty("user_id", "10001");
        order.addProperty("pay_status", payStatus);
        order.addProperty("fail_reason", "");
        data("orders").add(order);
    }
}
