/*
 * Tests the recharge cashier. cashier() registers this object for EventBus success events, opens
 * the cashier through the router with a business type, amount and ride count, and waits for the
 * channels to load; choose() picks a channel in the pay-method dialog, and pay() taps confirm.
 * Each test then polls for the dialog or toast the outcome produces and checks the server's data.
 * That means the balance and ride count after a balance payment, the order statuses after outside
 * channels and a refused bank card, and an unchanged balance when it is too low for either the
 * app's own check or the server's.
 */
package torderix.com.bwtonpay.business.pay;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BwtUserInfo;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.business.unionpay.UnionPayActivity;

import static com.torderix.metro.authid.AuthPayTestSupport.shot;
import static com.torderix.metro.authid.AuthPayTestSupport.signIn;
import static com.torderix.metro.usermanager.UserTestSupport.smsCode;
import static com.torderix.metro.wallet.WalletTestSupport.clickDialog;
import static com.torderix.metro.wallet.WalletTestSupport.data;
import static com.torderix.metro.wallet.WalletTestSupport.started;
import static com.torderix.metro.wallet.WalletTestSupport.text;
import static com.torderix.metro.wallet.WalletTestSupport.user;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConfirmPayActivityTest {
    /**
     * Tests in which nothing should be paid assert that this list stays empty.
     */
    private final List<String> mPaySuccess = new ArrayList<>();

    @Subscribe
    public void onBiz(CommBizEvent event) {
        if ("BWTPaySuccess".equals(event.key)) {
            mPaySuccess.add(event.key);
        }
    }

    @Test
    public void balancePaysTheCountCardRecharge() throws Exception {
        // Amounts are in hundredths: a balance of 5000 paying 3800 leaves 1200, which the dialog
        // shows as 12.00.
        signIn(5000, true, true);
        // Business type 1 makes cashier() send service_id "01"; frequency 20 is the ride count
        // checked on remain_card afterwards.
        ConfirmPayActivity a = cashier(1, 3800, 20);
        choose(a, "余额支付");
        shot(a, "cashier");
        pay(a);
        waitFor("paid", 5000, () -> dialogShows("支付成功，余额剩余12.00元"));
        assertEquals(1, mPaySuccess.size());
        // Confirming the success dialog is what finishes the cashier with RESULT_OK.
        clickDialog("确认");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1200, user().get("remain_charge").getAsInt());
        assertEquals(20, user().get("remain_card").getAsInt());
        // lastOrder reads the newest order, which is the one this payment created.
        assertEquals("103", lastOrder().get("pay_status").getAsString());
    }

    @Test
    public void outsideChannelsLeaveTheOrderUnpaid() throws Exception {
        signIn(0, true, true);
        // WeChat: the real SDK finds no WeChat app here, sends nothing and reports the payment failed
        ConfirmPayActivity a = cashier(2, 5000, 0);
        choose(a, "微信支付");
        pay(a);
        // Both conditions must hold in the same poll: exactly one order on the server and the
        // failure dialog showing.
        waitFor("order", 5000, () -> data("orders").size() == 1 && dialogShows("支付失败 请核实支付结果是否成功，请勿重复充值"));
        clickDialog("确认");
        assertTrue(a.isFinishing());
        // UnionPay: its page; leaving it, the server still has the order unpaid
        ConfirmPayActivity u = cashier(2, 5000, 0);
        choose(u, "银联在线支付");
        pay(u);
        waitFor("unionpay page", 5000, () -> shadowOf(u).peekNextStartedActivity() != null);
        Intent page = shadowOf(u).getNextStartedActivity();
        assertEquals(UnionPayActivity.class.getName(), page.getComponent().getClassName());
        // Builds the channel page from the recorded intent and backs out of it; the cashier then
        // shows the cancelled dialog.
        UnionPayActivity union = Robolectric.buildActivity(UnionPayActivity.class, page).setup().get();
        union.onBackPressed();
        waitFor("not paid", 5000, () -> dialogShows("支付已取消 请核实支付结果是否成功，请勿重复充值"));
        clickDialog("确认");
        assertNotEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());

        // Alipay: the stand-in answers "cancelled by the user"
        ConfirmPayActivity b = cashier(2, 5000, 0);
        // choose() is skipped here, so the channel shown by default when the cashier loads is the
        // one used.
        pay(b);
        waitFor("alipay", 5000, () -> dialogShows("支付已取消 请核实支付结果是否成功，请勿重复充值"));
        // Every order created by the three attempts must still be in status 101.
        for (int i = 0; i < data("orders").size(); i++) {
            assertEquals("101", data("orders").get(i).getAsJsonObject().get("pay_status").getAsString());
        }
        assertTrue(mPaySuccess.isEmpty());
        assertEquals(0, user().get("remain_charge").getAsInt());
    }

    @Test
    public void bankCardIsAuthorisedThenRefusedByTheBank() throws Exception {
        signIn(0, true, true);
        ConfirmPayActivity a = cashier(2, 5000, 0);
        choose(a, "招商银行储蓄卡(6688)");
        pay(a);
        // authorised at the first tap, then the code dialog
        waitFor("code dialog", 5000, () -> dialogShows("获取验证码"));
        // The first pay tap has already marked the seeded card as authorised on the server before
        // the code dialog opens.
        assertTrue(data("bank_cards").get(0).getAsJsonObject().get("auth_status").getAsBoolean());
        Dialog code = ShadowDialog.getLatestDialog();
        code.findViewById(R.id.btn_get_code).performClick();
        waitFor("code sent", 5000, () -> dialogShows("验证码已发送"));
        ((TextView) code.findViewById(R.id.ed_code)).setText(smsCode("13800000001"));
        code.findViewById(R.id.btn_pos).performClick();
        waitFor("refused", 5000, () -> dialogShows("银行扣款未完成，订单未支付，请更换支付方式"));
        // The bank's refusal leaves the order in status 104, which differs from the 101 seen for
        // the outside channels.
        assertEquals("104", lastOrder().get("pay_status").getAsString());
        clickDialog("确认");
        assertTrue(a.isFinishing());
        assertTrue(mPaySuccess.isEmpty());
    }

    @Test
    public void balanceTooLowIsRefused() throws Exception {
        signIn(1000, true, true);
        ConfirmPayActivity a = cashier(1, 3800, 20);
        choose(a, "余额支付");
        pay(a);
        // No wait is needed here: the app compares 1000 with 3800 by itself and toasts, and no
        // order is created on the server.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, data("orders").size());
        // the app's balance is stale: the server's own check refuses
        Application app = RuntimeEnvironment.getApplication();
        // Only the locally stored balance is raised to 9000. That passes the app's check, so the
        // second tap reaches the server, which still holds 1000 and refuses.
        BwtUserInfo info = UserManager.getInstance(app).getUserInfo();
        info.setUserMoney(9000);
        UserManager.getInstance(app).updateOrSaveUserInfo(info);
        // Runs the queued main-thread work from saving the user info before the retry.
        shadowOf(Looper.getMainLooper()).idle();
        pay(a);
        waitFor("refused", 5000, () -> dialogShows("余额不足"));
        assertEquals(1000, user().get("remain_charge").getAsInt());
        assertTrue(mPaySuccess.isEmpty());
    }

    /** The cashier as the recharge screens open it. */
    private ConfirmPayActivity cashier(int businessType, int amount, int frequency) throws Exception {
        // Guards against registering twice, because one test opens three cashiers and EventBus
        // rejects a repeated registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().buildWithUrl("msx://m.torderix.com/cashier/pay")
                .withInt("business_type", businessType).withInt("amount", amount).withInt("frequency", frequency)
                .withInt("meal_id", 12).withString("service_id", businessType == 1 ? "01" : "00").navigation(app);
        ConfirmPayActivity a = Robolectric.buildActivity(ConfirmPayActivity.class, started(ConfirmPayActivity.class)).setup().get();
        waitFor("channels", 5000, () -> "支付宝".equals(((TextView) a.findViewById(R.id.tvPayMode)).getText().toString()));
        return a;
    }

    private static void choose(ConfirmPayActivity a, String channel) {
        a.findViewById(R.id.ll_pay_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The channel list sits in a dialog, so the text search starts at the latest dialog's
        // decor view.
        View row = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), channel);
        // Climbs to the view placed directly inside ll_paychannel, and that row is what gets
        // clicked.
        while (((View) row.getParent()).getId() != R.id.ll_paychannel) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(channel, ((TextView) a.findViewById(R.id.tvPayMode)).getText().toString());
    }

    private static void pay(ConfirmPayActivity a) {
        a.findViewById(R.id.btn_confirm).performClick();
        // Runs the work posted by the click, so the payment has started before callers begin
        // polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns false until a dialog exists and is showing; text() returning null means the
        // message is not in it.
        return d != null && d.isShowing() && text(d.getWindow().getDecorView(), text) != null;
    }

    private static JsonObject lastOrder() {
        // Assumes at least one order exists; callers use it only after a payment has created one.
        return data("orders").get(data("orders").size() - 1).getAsJsonObject();
    }
}
