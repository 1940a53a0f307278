/*
 * Checks the payment order screen, where the user ranks the ways a ride is charged. One test drags
 * the first bank card above the balance by its handle and checks the order the server stores under
 * the user's id. The other turns on the intelligent-fee switch, then checks the user's pay type on
 * the server and in UserManager, and the result the screen returns. Touches go straight to the
 * RecyclerView in its own coordinates.
 */
package com.torderix.metro.wallet.business.payorder;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.WalletManager;
import com.torderix.msx.kmb.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.torderix.metro.wallet.WalletTestSupport.*;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayOrderActivityTest {

    private PayOrderActivity openOrder() throws Exception {
        signIn(3250, 12);
        final PayOrderActivity a = open(WalletManager.WALLET_PAYORDER, PayOrderActivity.class).get();
        // four ways to pay (count card, balance, two bank cards) and the save footer
        waitFor("pay order", 8000, () -> a.rvList.getAdapter() != null && a.rvList.getAdapter().getItemCount() == 5
                && a.mLayoutIntelligentPay.getVisibility() == View.VISIBLE);
        // Settles layout so row positions and heights are final before they are read.
        idle(300);
        return a;
    }

    @Test
    public void dragCardAboveBalanceAndSave() throws Exception {
        PayOrderActivity a = openOrder();
        shot(a, "payorder");
        // Row 0 is the count card, so the balance and the first bank card start at rows 1 and 2.
        assertEquals("余额", name(a, 1));
        assertEquals("招商银行", name(a, 2));

        // drag the first bank card by its handle above the balance
        View handle = a.rvList.getChildAt(2).findViewById(R.id.iv_order_drag);
        Rect r = new Rect();
        handle.getDrawingRect(r);
        a.rvList.offsetDescendantRectToMyCoords(handle, r);
        float x = r.centerX();
        float y = r.centerY();
        // The drag moves up 1.3 row heights in six even steps. With a 100 px row, each step is
        // about 21.7 px and the last lands 130 px higher, past the balance row above.
        int h = a.rvList.getChildAt(2).getHeight();
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 6; i++) {
            touch(a, MotionEvent.ACTION_MOVE, x, y - h * 1.3f * i / 6);
        }
        touch(a, MotionEvent.ACTION_UP, x, y - h * 1.3f);
        idle(600);
        assertEquals("招商银行", name(a, 1));

        click(a.findViewById(R.id.btn_save));
        waitFor("saved", 5000, a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // signIn emptied charge_sequences, so this entry is what the save just wrote. It lists the
        // count card, the dragged card, the balance and the second card, by the names the server
        // gives them.
        JsonArray order = AppTestSupport.startServer().getState().data.getAsJsonObject("charge_sequences").getAsJsonArray(USER_ID);
        assertEquals("[\"meter\",\"card-880001\",\"money\",\"card-880002\"]", order.toString());
    }

    @Test
    public void intelligentFeeSwitchIsSaved() throws Exception {
        PayOrderActivity a = openOrder();
        a.mSwitchAIPay.setChecked(true);
        click(a.findViewById(R.id.btn_save));
        waitFor("saved", 5000, a::isFinishing);
        // signIn sets pay_type to 1, and saving with the switch on turns it to 2.
        assertEquals(2, user().get("pay_type").getAsInt());
        assertTrue(UserManager.getInstance(a).getUserInfo().isIntelligentFee());
        assertEquals("智能支付", shadowOf(a).getResultIntent().getStringExtra("payway"));
    }

    /**
     * Reads the row by child index, which matches the list position only while the list is not
     * scrolled.
     */
    private static String name(PayOrderActivity a, int row) {
        return ((TextView) a.rvList.getChildAt(row).findViewById(R.id.tvPayName)).getText().toString();
    }

    private static void touch(Activity a, int action, float x, float y) throws Exception {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        ((PayOrderActivity) a).rvList.dispatchTouchEvent(e);
        e.recycle();
        // idle(100) is a single step: 100 ms of main-looper time plus a 20 ms sleep that gives the
        // server time to answer.
        idle(100);
    }
}
