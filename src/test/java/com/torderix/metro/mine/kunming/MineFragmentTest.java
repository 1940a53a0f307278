/*
 * Tests the 我的 tab of the main screen, with each test starting signed out. The signed-in test
 * seeds user 10001 with money and rides and checks the header and figures against the server. It
 * counts the user's coupons with status 1 to get the expected figure, then checks the message dot
 * and that a menu row opens its route. Another test drives the unread dots from the server's read
 * list across two openings. The last test checks the signed-out prompt and that login, logout and
 * city-change events redraw the tab.
 */
package com.torderix.metro.mine.kunming;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.torderix.metro.R;
import com.torderix.metro.mine.common.business.views.InviteActivity;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.tabindicator.widget.TabPageIndicatorBigIcon;
import com.torderix.metro.usermanager.business.register.views.RegisterActivity;
import com.torderix.metro.mine.MineTestSupport;
import com.torderix.msx.kmb.AppTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.torderix.metro.mine.MineTestSupport.openMineTab;
import static com.torderix.metro.mine.MineTestSupport.tab;
import static com.torderix.metro.mine.MineTestSupport.text;
import static com.torderix.metro.mine.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MineFragmentTest {

    @Before
    public void signedOut() throws Exception {
        // UserManager's instance outlives each test's app, so every test clears it first.
        MineTestSupport.signedOut();
    }

    /** Job 1, signed in: header, account figures from the server, menu rows with the message dot; a row opens its route. */
    @Test
    public void signedInShowsAccountFiguresAndMenu() throws Exception {
        // 1234 fen and 5 rides; the money figure should read 12.34, which is the fen divided by
        // 100 with two decimals.
        MineTestSupport.signIn(1234, 5);
        SharePreference.getInstance().setMsgReadStatus(true);
        MainTabActivity main = openMineTab();
        final View root = tab(main, MineFragment.class).getView();
        int coupons = 0;
        // The coupon figure comes from server state rather than a fixed number: only user 10001's
        // coupons with coupon_status 1 count, so three such coupons give "3".
        for (JsonElement c : AppTestSupport.startServer().getState().data.getAsJsonArray("coupons")) {
            coupons += "10001".equals(c.getAsJsonObject().get("user_id").getAsString())
                    && c.getAsJsonObject().get("coupon_status").getAsInt() == 1 ? 1 : 0;
        }
        final String couponText = String.valueOf(coupons);
        // The figures arrive from server requests, so both are polled under the app clock; the
        // rides figure and the header are checked only after that.
        waitFor("account figures", 8000, () -> "12.34".equals(text(root, R.id.mine_tv_money))
                && couponText.equals(text(root, R.id.mine_tv_ticker)));
        assertEquals("5", text(root, R.id.mine_tv_meter));
        assertEquals("138****0001", text(root, R.id.tv_phone));
        assertEquals("未认证", text(root, R.id.tv_metro));
        // text() returns "" for a view that isn't shown, so this means the sign-in prompt is
        // hidden.
        assertEquals("", text(root, R.id.tv_login));
        View messages = MineTestSupport.find(root, "消息中心");
        assertNotNull(messages);
        // The dot is looked up in the row holding the 消息中心 text, which is that text view's parent.
        assertEquals(View.VISIBLE, ((View) messages.getParent()).findViewById(R.id.iv_mine_reddot).getVisibility());
        MineTestSupport.shot(main.getWindow().getDecorView(), "kunming");

        MineTestSupport.row(root.findViewById(R.id.recycler_mine), "邀请有礼").performClick();
        MineTestSupport.started(InviteActivity.class);
    }

    /** A signed-in start asks for the unread count: the 消息中心 row and the 我的 tab show a dot; with all read, the next start shows neither. */
    @Test
    public void unreadMessagesShowDotsFromTheStart() throws Exception {
        MineTestSupport.signIn(0, 0);
        MainTabActivity main = openMineTab();
        waitFor("both dots", 5000, () -> "[true, true]".equals(dots(main)));

        // the user has read every message
        JsonArray read = new JsonArray();
        // Putting every message id under user 10001 in message_read makes the next start find no
        // unread messages.
        for (JsonElement m : AppTestSupport.startServer().getState().data.getAsJsonArray("messages")) {
            read.add(m.getAsJsonObject().get("msg_id"));
        }
        AppTestSupport.startServer().getState().data.getAsJsonObject("message_read").add("10001", read);
        // A second opening counts as a new start, so it asks for the unread count again.
        MainTabActivity again = openMineTab();
        waitFor("no dots", 5000, () -> "[false, false]".equals(dots(again)));
    }

    /** [the 消息中心 row's dot shown, the 我的 tab's dot shown] */
    private static String dots(MainTabActivity main) {
        View row = MineTestSupport.find(tab(main, MineFragment.class).getView(), "消息中心");
        TabPageIndicatorBigIcon tabs = main.findViewById(R.id.tab_indicator);
        // Tab 3's content holds its dot as the second child; isShown is true only when the dot and
        // every parent are visible.
        View tabDot = ((ViewGroup) tabs.getTabContentView(3)).getChildAt(1);
        return "[" + (row != null && ((View) row.getParent()).findViewById(R.id.iv_mine_reddot).isShown())
                + ", " + tabDot.isShown() + "]";
    }

    /** Job 1, signed out: sign-in prompt, no account header; sign-in, sign-out and city change redraw the tab. */
    @Test
    public void signedOutPromptsSignInAndEventsRedraw() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final MainTabActivity main = openMineTab();
        final View root = tab(main, MineFragment.class).getView();
        waitFor("menu", 5000, () -> MineTestSupport.find(root, "设置") != null);
        assertEquals("登录/注册", text(root, R.id.tv_login));
        assertEquals("", text(root, R.id.tv_phone));
        // Signed out, the money block is absent from the view tree, not merely hidden.
        assertNull(root.findViewById(R.id.mine_ll_money));
        root.findViewById(R.id.tv_login).performClick();
        MineTestSupport.started(RegisterActivity.class);

        MineTestSupport.signIn(0, 0);
        // The checks follow straight after the post with no waiting, so the fragment redraws
        // within the post call.
        EventBus.getDefault().post(new LoginSuccEvent());
        assertEquals("138****0001", text(root, R.id.tv_phone));
        assertEquals("", text(root, R.id.tv_login));

        // The user is logged out before the event is posted, so the redraw finds nobody signed in.
        UserManager.getInstance(app).logout();
        EventBus.getDefault().post(new LogoutEvent());
        assertEquals("登录/注册", text(root, R.id.tv_login));

        // the page's modules change on the server; a city change loads them again
        JsonArray page = AppTestSupport.startServer().getState().data.getAsJsonObject("pages").getAsJsonArray("BWTMinePage");
        JsonElement invite = null;
        for (JsonElement m : page) {
            if ("30000000620".equals(m.getAsJsonObject().get("module_code").getAsString())) {
                invite = m;
            }
        }
        // Removes the module whose code matched, so a reload of the page's modules can be told
        // apart from the old view by the 邀请有礼 row being gone.
        page.remove(invite);
        // the city list is opened from the home tab; the main screen then builds its tabs anew
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(0);
        EventBus.getDefault().post(new CityChangedEvent(5301, "昆明", "msx://m.torderix.com/home/kunming"));
        // A reload shows up as a new fragment view (not root) that has 设置 but no 邀请有礼, so the
        // modules were fetched again after the removal.
        waitFor("menu reloaded", 5000, () -> {
            MineFragment mine = tab(main, MineFragment.class);
            return mine.getView() != root && MineTestSupport.find(mine.getView(), "设置") != null
                    && MineTestSupport.find(mine.getView(), "邀请有礼") == null;
        });
    }
}
