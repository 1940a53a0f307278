/*
 * Opens the refund history for the seeded user, then opens the progress screen for two of its
 * refunds, one paid out and one refused, by tapping their rows. Each tap queues an intent that
 * started() checks and consumes, and the progress screen is built from that intent. The two taps
 * must therefore be read back in the order they were made.
 */
package com.torderix.metro.wallet.business.refund.refundhistroy;

import android.view.View;

import com.torderix.metro.wallet.WalletManager;
import com.torderix.metro.wallet.business.refund.refundschedule.RefundScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.torderix.metro.wallet.WalletTestSupport.*;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RefundSchduleListActivityTest {

    @Test
    public void historyListsRefundsAndOpensTheirProgress() throws Exception {
        signIn(3250, 12);
        final RefundSchduleListActivity a = open(WalletManager.WALLET_REFUND_HISTROY, RefundSchduleListActivity.class).get();
        // The refused status text is waited for as the sign that the list is filled, and the idle
        // then settles the layout.
        waitFor("refunds", 8000, () -> text(a.mRecycler, "审核未通过") != null);
        idle(300);
        shot(a, "refund-history");
        assertNotNull(text(a.mRecycler, "2024-03-01 10:00:00"));

        // a refund paid out: every step done
        click((View) text(a.mRecycler, "已退款").getParent());
        // The tap was made on the parent of the status text rather than on the text itself.
        RefundScheduleActivity done = Robolectric.buildActivity(RefundScheduleActivity.class,
                started(RefundScheduleActivity.class)).setup().get();
        shot(done, "refund-schedule");
        assertNotNull(text(done.getWindow().getDecorView(), "已退款"));
        // The step time is split over two lines.
        assertNotNull(text(done.getWindow().getDecorView(), "2024-03-03\n14:00:00"));

        // a refused one: the review step shows why
        click((View) text(a.mRecycler, "审核未通过").getParent());
        RefundScheduleActivity refused = Robolectric.buildActivity(RefundScheduleActivity.class,
                started(RefundScheduleActivity.class)).setup().get();
        // The refused refund's progress shows the refusal reason text.
        assertNotNull(text(refused.getWindow().getDecorView(), "收款人姓名与实名信息不符"));
    }
}
