/*
 * Static helpers for the tab bar: converting dp to pixels, reading the screen width in pixels, and
 * capping a TextView's width with a trailing ellipsis.
 */
package com.torderix.metro.tabindicator.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 底部 tab 用到的尺寸与文字工具。
 */
public class Utils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度（像素）。
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 最多显示 length 个字，超出部分以省略号结尾。
     */
    public static void setTextViewCoustomLength(TextView textView, int length) {
        // The limit is a width in ems, not an exact character count, so narrow Latin characters
        // may fit more than length.
        textView.setMaxEms(length);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
