/*
 * Horizontal LinearLayout that takes its divider drawable, divider visibility and divider padding
 * from the style a theme attribute points to. It reads them once, in the constructor.
 */
package com.torderix.metro.tabindicator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.LinearLayout;

/**
 * 放 tab 的横向 LinearLayout，分割线（divider、showDividers、dividerPadding）取自主题中 defStyleAttr 指向的样式。
 */
public class IcsLinearLayout extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.divider, android.R.attr.showDividers, android.R.attr.dividerPadding};

    public IcsLinearLayout(Context context, int defStyleAttr) {
        super(context);
        // With a null AttributeSet, values come only from the style that defStyleAttr resolves to
        // in the theme. Indices 0 to 2 follow the order of ATTRS.
        TypedArray a = context.obtainStyledAttributes(null, ATTRS, defStyleAttr, 0);
        setDividerDrawable(a.getDrawable(0));
        // Dividers stay hidden when the style does not set showDividers.
        setShowDividers(a.getInt(1, SHOW_DIVIDER_NONE));
        setDividerPadding(a.getDimensionPixelSize(2, 0));
        // The TypedArray must be recycled after reading; no values are read from it afterwards.
        a.recycle();
    }
}
