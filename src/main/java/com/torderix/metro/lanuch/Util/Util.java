/*
 * Window helper for full-screen detection, plus a callback type for splash loading results.
 */
package com.torderix.metro.lanuch.Util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class Util {
    /**
     * Masks the window flags with FLAG_FULLSCREEN, so the result is true only when that bit is
     * set, whatever other flags are present.
     */
    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) ==
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static void loadCacheSplash(final Context context,final int cityId,
                                          final OnSplashListener listener){
    }

    public interface OnSplashListener{
        void load(boolean isLoadSuccess,String imagePath,String jumpUrl);
    }
}
