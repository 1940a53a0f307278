/*
 * Module init that reads its config map, picks the debug or release API domain, and sets up
 * routing, the HTTP client, logging, tracing and Fresco. When a user is signed in, their token and
 * user id are copied into the HTTP client. It then registers lifecycle callbacks on the
 * Application. Those callbacks share mStartedCount with this module and flip BaseModule.IS_ACTIVE
 * as the app moves between foreground and background.
 */
package com.torderix.metro.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.logger.LoggerConfig;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.BackToForegroundEvent;
import com.torderix.metro.sharedata.event.EnterBackgroundEvent;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Sets up what every other module stands on: route table, network (base URL, app keys, the
 * server's public key, the signed-in user), logger, trace, Fresco, and the foreground/background
 * events. Listed first in bwtconfig.json, so it runs before the modules that send requests.
 */
public class AppBaseModule extends BaseModule {
    /**
     * Number of activities between onStart and onStop. It changes only on the main thread through
     * the callbacks below.
     */
    private int mStartedCount;

    @Override
    public void init(Context context) {
        // Debug is on only for the exact string "true"; any other value, or none, selects release
        // settings.
        boolean debug = "true".equals(mConfigMap.get("debug"));
        Router.init(context);

        // The chosen domain and apiServerModulePath are joined as plain strings, so the domain
        // must not end in a stray separator if the path starts with one.
        String domain = mConfigMap.get(debug ? "apiDomainDebug" : "apiDomain");
        HttpReqManager.getInstance().init(context, domain + mConfigMap.get("apiServerModulePath"),
                mConfigMap.get("appId"), mConfigMap.get("appKey"), mConfigMap.get("appSecret"),
                mConfigMap.get("serverPublicKey"), CommonUtil.getVersion(context));
        UserManager userManager = UserManager.getInstance(context);
        if (userManager.isLogin()) {
            // Runs after HttpReqManager.init so the restored token lands in a set-up client; a
            // signed-out start leaves token and user id unset.
            HttpReqManager.getInstance().setToken(userManager.getToken());
            BwtUserInfo userInfo = userManager.getUserInfo();
            // A signed-in state may still have no stored user info; the user id is then left
            // unset.
            if (userInfo != null) {
                HttpReqManager.getInstance().setUserId(userInfo.getUserId());
            }
        }

        Logger.init(new LoggerConfig.Builder(context)
                .setDebug(debug)
                .fileLogger(true)
                .fileDirectory(context.getFilesDir() + File.separator + "log")
                .build());
        TraceManager.init(context);

        // Images use buffer memory chunks, and native code in the pipeline is disabled.
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());

        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new LifecycleCallbacks());
    }

    /**
     * Counts started activities: the first one posts BackToForegroundEvent, the last one to stop
     * posts EnterBackgroundEvent.
     */
    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // Post-increment tests the old value: only the move from 0 to 1 counts as returning to
            // the foreground. With A started, then B started, then A stopped, the count goes 1, 2,
            // 1, and only the first start posts.
            if (mStartedCount++ == 0) {
                IS_ACTIVE = true;
                EventBus.getDefault().post(new BackToForegroundEvent());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Pre-decrement tests the new value, so only the final stop that brings the count to 0
            // posts the background event.
            if (--mStartedCount == 0) {
                IS_ACTIVE = false;
                EventBus.getDefault().post(new EnterBackgroundEvent());
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
