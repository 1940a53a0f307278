/*
 * ViewPager with one flag that can switch off its own touch handling. When the flag is set, the
 * pager neither intercepts nor consumes touches, so child views get every gesture and pages change
 * only through code.
 */
package com.torderix.metro.tabindicator.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主页 tab 的 ViewPager。触摸交给页面模式（setViewTouchMode(true)）下不能左右滑动切页，
 * 触摸事件全部留给页面里的视图，只能通过 tab 切换。
 */
public class ViewPagerCompat extends ViewPager {

    /**
     * Defaults to false, which keeps normal ViewPager swiping.
     */
    private boolean mViewTouchMode;

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewTouchMode(boolean viewTouchMode) {
        mViewTouchMode = viewTouchMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so super is not called while the mode is on. Returning false
        // leaves the whole gesture to the children.
        return !mViewTouchMode && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mViewTouchMode && super.onTouchEvent(ev);
    }
}
