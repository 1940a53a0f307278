/*
 * Reports display sizes in pixels two ways. Resource DisplayMetrics give the area the app gets,
 * which can leave out system bars. The display's real metrics give the whole panel. Comparing the
 * two heights detects a shown bottom navigation bar, and the status bar height comes from the
 * platform dimension resource.
 */
package com.torderix.metro.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸。getWidth/getHeight 为应用可用区域，getScreenWidth/getScreenHeight 为整块屏幕。
 */
public class ScreenUtil {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics includes the areas taken by system decorations.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * 底部虚拟导航栏存在且正在显示：整屏高度大于窗口可用高度。
     */
    public static boolean isBottomBarExistAndShow(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For example, a real height of 2340 and a window height of 2214 give 126 > 0, so the
        // result is true. Equal heights give false.
        return getRealMetrics(activity).heightPixels - metrics.heightPixels > 0;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, so the height is 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
