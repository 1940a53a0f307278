/*
 * A ProgressBar that always uses the platform horizontal style, in determinate mode, with a range
 * of 0 to 100.
 */
package com.torderix.metro.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条（系统横向样式，0-100）。
 */
public class BwtHorizontalProgressBar extends ProgressBar {

    public BwtHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public BwtHorizontalProgressBar(Context context, AttributeSet attrs) {
        // The default style attribute is always the horizontal one. Attributes given in XML are
        // still applied on top of it.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }
}
