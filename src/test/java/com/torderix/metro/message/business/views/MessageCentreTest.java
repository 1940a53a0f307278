/*
 * Robolectric tests of the message centre. Before each test the fake server's read list is seeded
 * for user 10001 and a user is signed in. The first test reaches the type list through the mine
 * page's module routing and checks each type's title, latest content and unread dot, the unread
 * count posted on EventBus and the saved read flag, then taps a type. The second opens a type's
 * list, pages through it by scrolling, returns to the centre and sees that type's dot cleared.
 * recycler and findRecycler find the RecyclerView under R.id.recycler, and text reads a row's
 * TextView.
 */
package com.torderix.metro.message.business.views;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.message.R;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.msx.kmb.AppTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed 360x640dp xhdpi screen with native graphics lays the rows out, so getChildAt and view
 * holders are available.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageCentreTest {

    /**
     * Contents of each unread-count event received while registered, in arrival order; the first
     * one is checked.
     */
    private final List<String> mUnreadEvents = new ArrayList<>();

    @Before
    public void signInWithUnreadMessages() throws Exception {
        // the seed: of user 10001's messages only the activity message (id 16) has been read
        JsonArray read = new JsonArray();
        read.add(16);
        // The read ids go into the server state under the user's id in "message_read" before
        // sign-in, so every message fetch in the tests sees them.
        AppTestSupport.startServer().getState().data.getAsJsonObject("message_read").add("10001", read);
        WalletTestSupport.signIn(0, 0);
    }

    @Subscribe
    public void onEvent(CommBizEvent event) {
        // CommBizEvents with other keys are ignored, so only unread-count updates are recorded.
        if ("BWTUnreadMsgCount".equals(event.key)) {
            mUnreadEvents.add(event.content);
        }
    }

    /** Job 1: the mine menu's message module opens the types with their latest message and unread dot; a tap opens that type's list. */
    @Test
    public void messageCentreListsTypesAndOpensAType() throws Exception {
        // Registered before anything loads, so the count posted while the centre fills in is
        // caught.
        EventBus.getDefault().register(this);
        // the mine menu's modules, as the mine tab loads them, and its message module's navigation
        final Application app = RuntimeEnvironment.getApplication();
        CommBizManager.getInstance().getModuleInfoByPageName(app, "BWTMinePage", 0L);
        // Polls up to 5000 ms until the mine page's module with this code has a module code,
        // because routing needs the filled module.
        AppTestSupport.waitFor("mine modules", 5000,
                () -> CommBizManager.getInstance().getModuleByModuleCode(app, "BWTMinePage", "30000000002").getModule_code() != null);
        RouterUtil.navigateByModuleInfo(app, CommBizManager.getInstance().getModuleByModuleCode(app, "BWTMinePage", "30000000002"));
        // Built from the intent the routing started, so the centre gets the routed extras.
        MessageTypeActivity centre = Robolectric.buildActivity(MessageTypeActivity.class,
                WalletTestSupport.started(MessageTypeActivity.class)).setup().get();

        final RecyclerView types = recycler(centre);
        // Rows arrive asynchronously; at least three must be laid out before any is read.
        AppTestSupport.waitFor("message types", 5000, () -> types.getChildCount() >= 3);
        assertEquals("系统消息", text(types.getChildAt(0), R.id.tv_title));
        // The system type's row shows the text of its newest message.
        assertEquals("乘车记录 第12笔", text(types.getChildAt(0), R.id.tv_content));
        assertEquals(View.VISIBLE, types.getChildAt(0).findViewById(R.id.iv_red_dot).getVisibility());
        assertEquals("活动消息", text(types.getChildAt(2), R.id.tv_title));
        // The activity type's dot is GONE, which matches the seed marking its message as read,
        // while the system type has unread messages.
        assertEquals(View.GONE, types.getChildAt(2).findViewById(R.id.iv_red_dot).getVisibility());
        assertTrue(SharePreference.getInstance().getMsgReadStatus());
        // The count arrives as a String, and "15" must be the first one posted.
        assertEquals("15", mUnreadEvents.get(0));
        WalletTestSupport.shot(centre, "msg-centre");

        // The tap starts MessageListActivity with the type's id and title as the string extras
        // "msgtype" and "titlestr"; for the system type these are "1" and its title.
        types.getChildAt(0).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("msgtype"));
        assertEquals("系统消息", next.getStringExtra("titlestr"));
        EventBus.getDefault().unregister(this);
    }

    /** Job 2: the list pages on scroll; opened messages stop counting as unread (centre and mine red dot). */
    @Test
    public void messageListPagesAndReadMessagesStopCountingAsUnread() throws Exception {
        ActivityController<MessageTypeActivity> centre = WalletTestSupport.open("msx://m.torderix.com/message/index", MessageTypeActivity.class);
        final RecyclerView types = recycler(centre.get());
        AppTestSupport.waitFor("message types", 5000, () -> types.getChildCount() >= 3);
        types.getChildAt(0).performClick();
        Intent open = shadowOf(centre.get()).getNextStartedActivity();
        // Built from the intent the tap started, so the list gets the same type and title extras.
        MessageListActivity detail = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
        assertEquals("系统消息", ((BwtTopBarView) detail.findViewById(R.id.topbar_header)).getTitle().toString());
        final RecyclerView rows = recycler(detail);
        // the first page of 10 and the "more" row, which asks for the rest when scrolled into view
        AppTestSupport.waitFor("first page", 5000, () -> rows.getAdapter().getItemCount() == 11);
        WalletTestSupport.shot(detail, "msg-list");
        rows.scrollToPosition(10);
        // Bringing the "more" row into view fetches the rest: 12 messages plus the trailing row
        // make 13 items.
        AppTestSupport.waitFor("all 12 messages", 5000, () -> rows.getAdapter().getItemCount() == 13);
        rows.scrollToPosition(12);
        // findViewHolderForAdapterPosition stays null until item 12 is laid out, so it is checked
        // before the last row's text is read.
        AppTestSupport.waitFor("no more row", 5000, () -> rows.findViewHolderForAdapterPosition(12) != null
                && "没有更多了".equals(((TextView) rows.findViewHolderForAdapterPosition(12).itemView).getText().toString()));

        // The two activities are built separately, so going back delivers nothing; the test hands
        // RESULT_OK to the centre itself, which makes it reload the types.
        detail.onBackPressed();
        shadowOf(centre.get()).receiveResult(open, Activity.RESULT_OK, null);
        // After the reload the system type's dot is GONE because its messages were opened, while
        // the second type still has unread ones and keeps its dot.
        AppTestSupport.waitFor("types reloaded", 5000, () -> types.getChildCount() >= 3
                && types.getChildAt(0).findViewById(R.id.iv_red_dot).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, types.getChildAt(1).findViewById(R.id.iv_red_dot).getVisibility());
        assertTrue(SharePreference.getInstance().getMsgReadStatus());
    }

    /**
     * R.id.recycler may be the RecyclerView itself or a container around one.
     */
    private static RecyclerView recycler(Activity activity) {
        return findRecycler(activity.findViewById(R.id.recycler));
    }

    /**
     * Depth-first, returning the first RecyclerView found; a null or non-group view without one
     * yields null.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /**
     * A missing id gives a NullPointerException, and a view that is not a TextView gives a
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
