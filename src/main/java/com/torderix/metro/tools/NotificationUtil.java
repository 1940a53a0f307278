/*
 * Posts one auto-cancelling notification that opens a caller-supplied PendingIntent when tapped,
 * using default sound, vibration and lights plus a custom LED blink. Each call picks a new id from
 * the clock, so earlier notifications normally stay in the shade instead of being replaced.
 */
package com.torderix.metro.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

public class NotificationUtil {
    public static void createNotification(Context context, String title, String summary, String ticker, int smallIcon, int largeIconId,
                                          PendingIntent notificationPendingIntent) {

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setContentTitle(title).setContentText(summary)
                .setContentIntent(notificationPendingIntent)//需要跳转的页面
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId))
                .setColor(Color.parseColor("#21d9cf"));//设置通知颜色

        Notification notify = mBuilder.build();
        // The flag and LED fields are set on the built Notification: blue at full alpha, blinking
        // 300 ms on and 300 ms off.
        notify.flags |= Notification.FLAG_SHOW_LIGHTS;
        notify.ledARGB = 0xff0000ff;
        notify.ledOnMS = 300;
        notify.ledOffMS = 300;
        // The id is the current millisecond time cast to int. Calls in different milliseconds post
        // separate notifications, while two calls in the same millisecond share an id, so the
        // second replaces the first.
        int id = (int) System.currentTimeMillis();

        mNotificationManager.notify(id, notify);
    }
}
