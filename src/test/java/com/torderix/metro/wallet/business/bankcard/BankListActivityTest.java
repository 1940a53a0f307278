/*
 * Exercises the bank card list with the seeded user signed in. It covers swiping a card row to
 * unbind it, the add-card footer's real-name prompt, and the refusal to unbind while a trip is
 * open. Touches are built by hand and dispatched straight to the RecyclerView in its own
 * coordinates, each followed by 100 ms of app clock. Results are checked both on screen and in the
 * server's bank_cards array.
 */
package com.torderix.metro.wallet.business.bankcard;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.WalletManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.torderix.metro.wallet.WalletTestSupport.*;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BankListActivityTest {

    private BankListActivity openCards() throws Exception {
        final BankListActivity a = open(WalletManager.WALLET_BANKCARD_LIST, BankListActivity.class).get();
        // two cards and the add-card footer
        waitFor("cards", 8000, () -> a.rvList.getAdapter().getItemCount() == 3);
        // Lets the rows finish laying out before their positions are read.
        idle(300);
        return a;
    }

    @Test
    public void swipeUnbindsAndFooterAddsCard() throws Exception {
        signIn(3250, 12);
        BankListActivity a = openCards();
        // Hides the guide view before the screenshot and the touches.
        a.mLLGuide.setVisibility(View.GONE);
        shot(a, "bankcard");
        assertNotNull(text(a.rvList, "招商银行"));

        View row = a.rvList.getChildAt(0);
        // Row top and height are in the list's coordinates, which are the ones dispatchTouchEvent
        // on rvList expects. The press starts 20 px in from the right edge and moves 400 px to the
        // left.
        float y = row.getTop() + row.getHeight() / 2f;
        float right = row.getRight() - 20;
        touch(a, MotionEvent.ACTION_DOWN, right, y);
        touch(a, MotionEvent.ACTION_MOVE, right - 100, y);
        touch(a, MotionEvent.ACTION_MOVE, right - 400, y);
        touch(a, MotionEvent.ACTION_UP, right - 400, y);
        idle(500);
        shot(a, "bankcard-swiped");
        // tap the unbind option the swipe shows, then confirm
        View delete = row.findViewById(R.id.delete);
        Rect r = new Rect();
        delete.getDrawingRect(r);
        // The option's rect starts in its own coordinates and is moved into the list's, so the tap
        // lands where the option sits after the swipe.
        a.rvList.offsetDescendantRectToMyCoords(delete, r);
        touch(a, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(a, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        clickDialog("确定");
        waitFor("unbound", 5000, () -> a.rvList.getAdapter().getItemCount() == 2);
        assertEquals(1, data("bank_cards").size());
        // The seed has two cards and the one left is 880002, so the swiped first row was the other
        // one.
        assertEquals(880002, data("bank_cards").get(0).getAsJsonObject().get("external_id").getAsInt());

        // not real-name verified: adding a card offers verification first
        click(a.findViewById(R.id.llFootView));
        clickDialog("去认证");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("AutonymVerifyActivity"));
    }

    @Test
    public void unbindDuringTripIsRefused() throws Exception {
        signIn(3250, 12);
        JsonObject trip = new JsonObject();
        trip.addProperty("user_id", USER_ID);
        trip.addProperty("trip_no", "T1");
        trip.addProperty("trip_status", 1);
        // Added after signIn, because signIn puts the trips array back to its seed.
        data("trips").add(trip);
        BankListActivity a = openCards();
        a.mLLGuide.setVisibility(View.GONE);

        View row = a.rvList.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // A press with no movement, held for over a second of main-looper time (idle(1000) plus
        // the 100 ms after the down event), rather than a swipe.
        touch(a, MotionEvent.ACTION_DOWN, 100, y);
        idle(1000);
        touch(a, MotionEvent.ACTION_UP, 100, y);
        clickDialog("确定");
        waitFor("refusal", 5000, () -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看行程") != null);
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您有正在进行的行程，请出站后再解绑"));
        assertEquals(2, data("bank_cards").size());
        // Neither the server nor the list lost a card: two cards remain, plus the footer.
        assertEquals(3, a.rvList.getAdapter().getItemCount());
    }

    private static void touch(BankListActivity a, int action, float x, float y) throws Exception {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime. The event is recycled once
        // dispatched because obtain takes it from a pool.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        a.rvList.dispatchTouchEvent(e);
        e.recycle();
        idle(100);
    }
}
