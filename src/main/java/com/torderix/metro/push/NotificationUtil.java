/*
 * Builds and posts system notifications for push messages, and tells whether the ride-code page is
 * the top Activity. BwtIntentService.showNotification calls createNotification with a ready
 * PendingIntent. BwtIntentService uses equalTopActivity to hold back ad notifications while that
 * page is visible.
 */
package com.torderix.metro.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;

import java.util.List;

public class NotificationUtil {
    public static void createNotification(Context context, String header, String content,
                                          String ticker, int smallIcon, int largeIconId, PendingIntent pendingIntent) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The accent color and icons are fixed per call. The large icon bitmap is decoded from
        // resources every time a notification is built.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(header)//设置通知栏标题
                .setContentText(content)
                .setContentIntent(pendingIntent) //设置通知栏点击意图
                .setTicker(ticker) //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setPriority(Notification.PRIORITY_DEFAULT) //设置该通知优先级
                .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                .setOngoing(false)//true，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setDefaults(Notification.DEFAULT_ALL)//使用当前的用户默认设置添加声音、闪灯和振动效果
                .setSmallIcon(smallIcon)//设置通知小ICON
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId))//大图标会自动覆盖小图标
                .setColor(Color.parseColor("#21d9cf"));

        Notification notify = mBuilder.build();

        // The LED fields are set on the built Notification object. The 300 ms on / 300 ms off
        // pattern gives a 600 ms cycle, about 1.7 blinks per second, on devices that honour custom
        // LED settings.
        notify.flags |= Notification.FLAG_SHOW_LIGHTS;
        notify.ledARGB = Color.BLUE;
        /*灯光闪烁的时长*/
        notify.ledOnMS = 300;
        /*两灯闪烁的间隔时间*/
        notify.ledOffMS = 300;
        // The notification id is the current time cast to int, so each call posts a new entry
        // rather than replacing an earlier one, unless two calls fall in the same millisecond.
        int requestCode = (int) System.currentTimeMillis();
        mNotificationManager.notify(requestCode, notify);
    }

    //判断栈顶Activity是否为乘车码页
    public static boolean equalTopActivity(Context context){
        // Stays false when the route, its class name, the ActivityManager or the top task
        // information is unavailable.
        boolean rideCodeOnTop = false;
        RouteInfo routeInfo = Router.getInstance().buildWithUrl("msx://m.torderix.com/ridecode/index?serviceid=1");

        if(routeInfo != null) {
            String className = routeInfo.getRouteClass().activityClass;
            if(!TextUtils.isEmpty(className)){
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if(manager != null){
                    // getRunningTasks(1) reads only the foremost task. On newer platform versions
                    // it returns only the caller's own tasks, which covers this app's page.
                    List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
                    if(runningTaskInfos != null && !runningTaskInfos.isEmpty() && runningTaskInfos.get(0) != null && runningTaskInfos.get(0).topActivity != null
                            && !TextUtils.isEmpty(runningTaskInfos.get(0).topActivity.toShortString())){
                        // This is a substring test on the component text. If the route class is
                        // "a.RideCode", a top Activity "a.RideCodeFoo" also counts as a match.
                        rideCodeOnTop = runningTaskInfos.get(0).topActivity.toString().contains(className);
                    }
                }
            }
        }
        return rideCodeOnTop;
    }
}
