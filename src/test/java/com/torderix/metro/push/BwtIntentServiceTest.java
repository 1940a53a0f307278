/*
 * Feeds pass-through push payloads to the push intent service and inspects what Robolectric's
 * shadow NotificationManager recorded. Each payload is JSON whose outer "type" the tests pair with
 * an outcome. For type 7, "content" is itself JSON, and its inner type decides whether anything is
 * posted. Type 6 opens the message list. Type 1 carries a "customInfo" JSON whose fields end up in
 * a station-ad URL. Assertions read the notification extras and unwrap the intent saved in its
 * PendingIntent to see where a tap would lead.
 */
package com.torderix.metro.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.igexin.sdk.message.GTTransmitMessage;
import com.torderix.metro.base.webview.BwtWebviewActivity;
import com.torderix.metro.message.business.views.MessageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BwtIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void consumeCodePushPostsANotificationOpeningTheTradeList() {
        // The escaped content decodes to an inner object with type 11 and a "tips" text; the
        // notification text is expected to be that tips string, not the outer content.
        deliver("{\"type\":7,\"title\":\"核销通知\",\"content\":\"{\\\"type\\\":11,\\\"tips\\\":\\\"您的核销码已使用\\\"}\"}");

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("核销通知", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的核销码已使用", n.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent unwraps the PendingIntent, so its target activity and extras can be
        // checked.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(BwtWebviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(PushConstants.URL_TRADE_LIST, open.getStringExtra("url"));
        assertEquals("核销通知", open.getStringExtra("title"));
    }

    @Test
    public void returnBikePushWithoutItsPageOpensTheMessageList() {
        deliver("{\"type\":6,\"title\":\"还车成功\",\"content\":\"您的单车已锁好\"}");

        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
        // msgtype is expected as the string "6", the outer type turned into text.
        assertEquals("6", open.getStringExtra("msgtype"));
    }

    @Test
    public void consumeCodeAdditionAndPayloadsWithoutTitleAreNotNotified() {
        // Inner type 10 must post nothing, unlike type 11, and a non-JSON payload must be dropped
        // without throwing; the single empty check covers both deliveries.
        deliver("{\"type\":7,\"title\":\"核销通知\",\"content\":\"{\\\"type\\\":10,\\\"tips\\\":\\\"已追加\\\"}\"}");
        deliver("not a push message");
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void stationAdPushWhileTheAppHasNoTaskIsNotified() {
        // the push started the process, so the app has no task: the running-task list is empty
        deliver("{\"type\":1,\"title\":\"进站\",\"content\":\"满30减5 & 更多#\","
                + "\"customInfo\":\"{\\\"in_out\\\":0,\\\"is_forwar_ad\\\":true,\\\"trip_no\\\":\\\"T1\\\"}\"}");

        Notification n = notifications().get(0);
        // Checked by bit mask, so other flags may also be set.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        String url = shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url");
        // The content holds spaces, "&" and "#", which would break the query unless encoded, so
        // the expected form uses Uri.encode. in_out and trip_no from customInfo follow as
        // parameters, and the trailing "&" allows more parameters after them.
        assertTrue(url, url.contains("/stationad/in.html?content=" + Uri.encode("满30减5 & 更多#") + "&in_out=0&trip_no=T1&"));
    }

    /**
     * Sets up a new service instance on every call, so no service state carries between
     * deliveries. The payload is handed over as UTF-8 bytes.
     */
    private void deliver(String payload) {
        // as the push host delivers a pass-through message
        Robolectric.setupService(BwtIntentService.class).onReceiveMessageData(app,
                new GTTransmitMessage("task", "message", payload.getBytes(StandardCharsets.UTF_8)));
    }

    private List<Notification> notifications() {
        // Returns every notification posted during the test, so earlier deliveries in the same
        // test are counted too.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
