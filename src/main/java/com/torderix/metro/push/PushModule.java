/*
 * Starts the push SDK when the module initializes and registers BwtIntentService to receive its
 * callbacks. It then saves the current client id as the push token and copies the adAppType config
 * value into PushConstants.
 */
package com.torderix.metro.push;

import android.content.Context;

import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.modulemanager.BwtModule;
import com.igexin.sdk.PushManager;

/**
 * 推送初始化模块
 */
public class PushModule extends BwtModule {

    @Override
    public void init(Context application) {
        Context context = application.getApplicationContext();
        // Initialization runs before the intent-service registration and the client id lookup. If
        // no id is available yet, BwtIntentService.onReceiveClientId replaces the stored token
        // when one arrives.
        PushManager.getInstance().initialize(context, BwtPushService.class);
        // 注册自定义的消息集成服务
        PushManager.getInstance().registerPushIntentService(context, BwtIntentService.class);

        // 获取个推Clientid，保存到SharePreference
        String clientid = PushManager.getInstance().getClientid(context);
        SharePreference.getInstance().setPushToken(clientid);
        PushConstants.setApplicationType(mConfigMap.get("adAppType"));
    }
}
