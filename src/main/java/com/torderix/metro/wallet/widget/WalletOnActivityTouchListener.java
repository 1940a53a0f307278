/*
 * Single-method callback; the wallet list's swipe listener implements it and reads raw screen
 * coordinates from the event.
 */
package com.torderix.metro.wallet.widget;

import android.view.MotionEvent;

/**
 * 页面把收到的每个触摸事件先交给它，用于在列表外点击时收起已滑开的行
 */
public interface WalletOnActivityTouchListener {
    void getTouchCoordinates(MotionEvent ev);
}
