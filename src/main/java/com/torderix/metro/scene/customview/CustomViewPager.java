/*
 * A ViewPager whose swipe handling can be switched off. While it is disabled, both touch overrides
 * return false without calling the parent, so the pager neither takes touches from its children
 * nor drags. Only setCurrentItem then changes the page.
 */
package com.torderix.metro.scene.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的ViewPager：canScroll(false)后只能通过setCurrentItem（如点击tab）切换页面
 */
public class CustomViewPager extends ViewPager {

    /**
     * Starts as true, so the pager swipes normally until canScroll(false) is called.
     */
    private boolean mCanScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void canScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
