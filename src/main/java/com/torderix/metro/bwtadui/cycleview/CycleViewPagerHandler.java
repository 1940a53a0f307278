/*
 * Handler on the main looper, taken from the context when one is given and from
 * Looper.getMainLooper for null, so messages run on the UI thread.
 */
package com.torderix.metro.bwtadui.cycleview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 轮播计时用的主线程Handler，使用方覆写handleMessage
 */
public class CycleViewPagerHandler extends Handler {

    public CycleViewPagerHandler(Context context) {
        super(context != null ? context.getMainLooper() : Looper.getMainLooper());
    }
}
