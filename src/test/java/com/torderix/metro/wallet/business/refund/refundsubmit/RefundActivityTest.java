/*
 * Covers the refund application screen, always reached the way a user reaches it: the wallet home
 * is opened by route, and the test waits for its refund button and taps it. A successful
 * application must deduct the whole balance on the server and add a refund record. After the
 * confirming dialog, it must start the refund history for a result. Refusals are checked for a
 * balance over the limit the wallet page configures, for a refund already in progress, and for the
 * package default limit when the page configures none.
 */
package com.torderix.metro.wallet.business.refund.refundsubmit;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.metro.wallet.WalletManager;
import com.torderix.metro.wallet.business.refund.refundhistroy.RefundSchduleListActivity;
import com.torderix.metro.wallet.business.wallet.WalletIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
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
public class RefundActivityTest {

    /** The wallet home's refund button, as the user reaches it. */
    private RefundActivity openFromWallet() throws Exception {
        final WalletIndexActivity index = open(WalletManager.WALLET_INDEX, WalletIndexActivity.class).get();
        waitFor("refund button", 8000, () -> text(index.getWindow().getDecorView(), "退款") != null);
        click(text(index.getWindow().getDecorView(), "退款"));
        // started() checks that the queued intent names RefundActivity. Building the activity from
        // it runs the screen, and the idle lets its server calls return.
        Intent intent = started(RefundActivity.class);
        RefundActivity a = Robolectric.buildActivity(RefundActivity.class, intent).setup().get();
        idle(500);
        return a;
    }

    @Test
    public void appliesForTheBalanceThenShowsHistory() throws Exception {
        signIn(3250, 12);
        RefundActivity a = openFromWallet();
        // The refundable sum is the whole balance: 3250 fen, shown as 32.50 yuan.
        assertEquals("￥32.50", a.mTvRefundMoney.getText().toString());
        a.mEdName.setText("昆明乘客");
        a.mEdAlipayAccount.setText("13800000001");
        a.mEdReason.setText("不再使用");
        shot(a, "refund");
        click(a.mBtnConfirm);
        waitFor("applied", 5000, () -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退款申请已提交") != null);
        // The new record is taken as the last in the refunds array. Its amount must be the full
        // 3250 fen, and the user's balance must drop to 0.
        JsonObject refund = data("refunds").get(data("refunds").size() - 1).getAsJsonObject();
        assertEquals(1, refund.get("refund_status").getAsInt());
        assertEquals(3250, refund.get("refund_amount").getAsInt());
        assertEquals("101", refund.get("refund_channel").getAsString());
        assertEquals(0, user().get("remain_charge").getAsInt());

        clickDialog("确定");
        ShadowActivity.IntentForResult history = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RefundSchduleListActivity.class.getName(), history.intent.getComponent().getClassName());
        // The history is started for a result with request code 1010, not as a plain start.
        assertEquals(1010, history.requestCode);
    }

    @Test
    public void refusedWhenNotAllowed() throws Exception {
        // over the wallet page's limit of 50 yuan: the page only explains
        signIn(6000, 0);
        // 6000 fen is 60 yuan, which is over the limit of 50, so the limit text shows and
        // confirming just closes the screen.
        RefundActivity a = openFromWallet();
        assertEquals(View.VISIBLE, a.mTvRefundLimit.getVisibility());
        assertTrue(a.mTvRefundLimit.getText().toString().contains("50"));
        click(a.mBtnConfirm);
        assertTrue(a.isFinishing());

        // a refund still in review: no second one
        signIn(3250, 0);
        // The second signIn puts refunds back to the seed and resets the balance, so the pending
        // record is added after it.
        JsonObject pending = new JsonObject();
        pending.addProperty("refund_id", "RF1");
        pending.addProperty("user_id", USER_ID);
        pending.addProperty("refund_amount", 500);
        pending.addProperty("refund_status", 2);
        pending.addProperty("refund_apply_time", "2024-06-01 10:00:00");
        data("refunds").add(pending);
        int before = data("refunds").size();
        a = openFromWallet();
        a.mEdName.setText("昆明乘客");
        a.mEdAlipayAccount.setText("13800000001");
        a.mEdReason.setText("不再使用");
        click(a.mBtnConfirm);
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "存在正在处理的退款订单，请等待处理完成后再提交"));
        // No new refund record and no deduction: the count and the 3250 fen balance are unchanged.
        assertEquals(before, data("refunds").size());
        assertEquals(3250, user().get("remain_charge").getAsInt());
    }

    /** With no limit configured on the wallet page, this package's default of 6 yuan holds: 10 yuan is over it. */
    @Test
    public void withoutAConfiguredLimitThePackageDefaultHolds() throws Exception {
        // Index 1 of the wallet page's modules is the refund module, and its remark holds the
        // limit. signIn does not reset pages, so the remark is put back to 50 in finally, even
        // when an assertion fails.
        JsonObject refundModule = AppTestSupport.startServer().getState().data.getAsJsonObject("pages")
                .getAsJsonArray("BWTWalletPage").get(1).getAsJsonObject();
        refundModule.addProperty("remark", "");
        try {
            // 1000 fen is 10 yuan, which is over the 6 yuan default.
            signIn(1000, 0);
            RefundActivity a = openFromWallet();
            assertEquals(View.VISIBLE, a.mTvRefundLimit.getVisibility());
            assertEquals("余额不超过6元时可申请退款", a.mTvRefundLimit.getText().toString());
        } finally {
            refundModule.addProperty("remark", "50");
        }
    }
}
