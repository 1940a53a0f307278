/*
 * Holds one process-wide flag for status bar handling.
 */
package com.torderix.metro.base;

/**
 * 页面公共设置：needSeftStatusBar 为 true 时页面自己绘制状态栏（状态栏透明）
 */
public class ActivityManager {

    /**
     * Static and false by default. BaseActivity reads it in onCreate, so it must be set before a
     * page is created to take effect.
     */
    private static boolean sNeedSeftStatusBar;

    public static void setNeedSeftStatusBar(boolean need) {
        sNeedSeftStatusBar = need;
    }

    public static boolean isNeedSeftStatusBar() {
        return sNeedSeftStatusBar;
    }
}
