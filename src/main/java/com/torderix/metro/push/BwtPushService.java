/*
 * onBind returns null, so the service can be started but never bound. The class adds no other
 * behaviour.
 */
package com.torderix.metro.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的推送服务：推送SDK在其中保持与推送服务器的连接，消息经 BwtIntentService 交给应用
 */
public class BwtPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
