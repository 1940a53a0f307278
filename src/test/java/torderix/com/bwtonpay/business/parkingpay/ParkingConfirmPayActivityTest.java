/*
 * Runs the ticket cashier end to end under Robolectric, with native graphics and a fixed 360x640dp
 * screen. A scanned code goes to the scan manager, which starts the cashier; the test builds that
 * activity from the recorded intent, picks a pay channel in its list and taps pay. In the success
 * case the test follows the result page until its title reads success, feeds that page's result
 * back to the cashier, and checks the server's balance and order status. In the refusal case it
 * checks the toast and that nothing changed. choose must follow scan, because it needs the channel
 * list that scan waits for.
 */
package torderix.com.bwtonpay.business.parkingpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torderix.metro.qrcode.BwtScanCodeManager;
import com.torderix.metro.sharedata.event.CommBizEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.business.parkingresult.ParkingResultActivity;

import static com.torderix.metro.authid.AuthPayTestSupport.shot;
import static com.torderix.metro.authid.AuthPayTestSupport.signIn;
import static com.torderix.metro.wallet.WalletTestSupport.data;
import static com.torderix.metro.wallet.WalletTestSupport.started;
import static com.torderix.metro.wallet.WalletTestSupport.text;
import static com.torderix.metro.wallet.WalletTestSupport.user;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ParkingConfirmPayActivityTest {
    /**
     * onBiz fills this list only once the test has registered with EventBus, and the success test
     * expects exactly one entry.
     */
    private final List<String> mPaySuccess = new ArrayList<>();

    @Subscribe
    public void onBiz(CommBizEvent event) {
        if ("BWTPaySuccess".equals(event.key)) {
            mPaySuccess.add(event.key);
        }
    }

    @Test
    public void scannedTicketIsPaidByBalanceAndTheResultPageConfirmsIt() throws Exception {
        // The starting balance is in hundredths: paying the ¥5.00 ticket later leaves
        // remain_charge at 500 out of 1000.
        signIn(1000, true, true);
        EventBus.getDefault().register(this);
        ParkingConfirmPayActivity a = scan("YGP202401010002");
        assertEquals("¥5.00", ((TextView) a.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("昆明地铁单程票 6元", ((TextView) a.findViewById(R.id.tvOrderInfo)).getText().toString());
        choose(a, "余额支付");
        shot(a, "ticket-cashier");
        a.findViewById(R.id.btnPay).performClick();

        // The result page starts after the server call returns, so the test polls for up to 5 s
        // instead of asserting at once. peek leaves the intent queued.
        waitFor("result page", 5000, () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent resultIntent = started(ParkingResultActivity.class);
        assertEquals(10, resultIntent.getIntExtra("countDownSecond", 0));
        assertEquals(500, user().get("remain_charge").getAsInt());
        ParkingResultActivity result = Robolectric.buildActivity(ParkingResultActivity.class, resultIntent).setup().get();
        TextView title = result.findViewById(R.id.tvTitle);
        // The result page checks the order on its own; waiting up to 8 s gives it time to see the
        // paid order and switch its title to the success string.
        waitFor("polled", 8000, () -> result.getString(R.string.bwtpay_payresult_success_title).equals(title.getText().toString()));
        shot(result, "ticket-result");
        // Exactly one success event is required, so a repeated post would fail the test just as a
        // missing one would.
        assertEquals(1, mPaySuccess.size());

        result.findViewById(R.id.tvFinish).performClick();
        Intent back = shadowOf(result).getResultIntent();
        assertEquals("103", back.getStringExtra("payResult"));
        // Robolectric does not deliver the result page's result back to the cashier, so the test
        // passes the code and intent in by hand. The cashier then finishes with RESULT_OK.
        shadowOf(a).receiveResult(resultIntent, shadowOf(result).getResultCode(), back);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Index 1 is the order for the code scanned here; the refusal test reads index 0, which
        // belongs to the other code.
        assertEquals("103", data("ticket_orders").get(1).getAsJsonObject().get("pay_status").getAsString());
    }

    @Test
    public void balanceTooLowForTheTicketIsRefusedByTheServer() throws Exception {
        signIn(100, true, true);
        ParkingConfirmPayActivity a = scan("YGP202401010001");
        choose(a, "余额支付");
        a.findViewById(R.id.btnPay).performClick();
        // With only 100 in balance the server refuses, and the refusal shows as a toast rather
        // than a dialog. The test then checks that the balance and the order at index 0 are
        // unchanged and that the cashier stays open.
        waitFor("refused", 5000, () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, user().get("remain_charge").getAsInt());
        assertEquals("101", data("ticket_orders").get(0).getAsJsonObject().get("pay_status").getAsString());
        assertTrue(!a.isFinishing());
    }

    /** Scans the code as the scanner page hands it on: the "bwtpay" rule opens the ticket cashier. */
    private static ParkingConfirmPayActivity scan(String code) throws Exception {
        // Hands the code to the same matcher the scanner page uses. It starts the cashier
        // asynchronously, so the test waits for the start before building the activity from that
        // intent.
        BwtScanCodeManager.getInstance().matchCodeRule(code);
        waitFor("cashier", 5000, () -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ParkingConfirmPayActivity a = Robolectric.buildActivity(ParkingConfirmPayActivity.class,
                started(ParkingConfirmPayActivity.class)).setup().get();
        // Waits until the channels have loaded and the default channel label is filled in; choose
        // depends on that.
        waitFor("channels", 5000, () -> "支付宝".equals(((TextView) a.findViewById(R.id.tvPayStyle)).getText().toString()));
        return a;
    }

    /** Opens the pay-method list and taps the row. */
    private static void choose(ParkingConfirmPayActivity a, String channel) {
        a.findViewById(R.id.rlPayStyle).performClick();
        // Idling the main looper runs the posted work that lays out the opened list, so its rows
        // have bounds before they are measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        View row = text(list, channel);
        // Climbs from the matched text view to the list's direct child, the item view whose bounds
        // are in list coordinates.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // Aims at the centre of the row; for example, a row at left 0 with width 720 gives x =
        // 360.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sends a down/up pair 50 ms apart at that point through the list's own touch dispatch, so
        // the item is hit the way a finger would hit it.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(channel, ((TextView) a.findViewById(R.id.tvPayStyle)).getText().toString());
    }
}
