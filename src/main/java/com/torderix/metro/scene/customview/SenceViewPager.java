/*
 * Links page swiping to a background scroll. configureWithMyListener stores the
 * SenceHorizontalScrollView, and manageScrollWithMyListeners maps the pager's overall scroll
 * position onto the background's scrollable width.
 */
package com.torderix.metro.scene.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 卡片ViewPager：滑动时带动上方的背景图（SenceHorizontalScrollView）按比例滚动，形成视差效果
 */
public class SenceViewPager extends ViewPager {

    private SenceHorizontalScrollView mScrollView;

    public SenceViewPager(Context context) {
        super(context);
    }

    public SenceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configureWithMyListener(SenceHorizontalScrollView scrollView) {
        mScrollView = scrollView;
    }

    /**
     * @param scrollX  本页内的滑动偏移（position为0时即整个ViewPager的横向滚动量）
     * @param position 当前页
     */
    public void manageScrollWithMyListeners(int scrollX, int position) {
        // Returns early when there is no background, fewer than two pages or no measured width;
        // each case leaves nothing to scroll or makes the divisor pagerRange zero.
        if (mScrollView == null || mScrollView.getChildCount() == 0 || getAdapter() == null
                || getAdapter().getCount() < 2 || getWidth() == 0) {
            return;
        }
        View background = mScrollView.getChildAt(0);
        int range = background.getWidth() - mScrollView.getWidth();
        // E.g. a background 1500 wide in a 500-wide view gives range 1000, and three 400-wide
        // pages give pagerRange 800. Position 1 with scrollX 200 gives x 600 and a scroll of 1000
        // × 600 / 800 = 750.
        int pagerRange = (getAdapter().getCount() - 1) * getWidth();
        int x = position * getWidth() + scrollX;
        // The long cast keeps range × x from overflowing int before the division.
        mScrollView.scrollTo((int) ((long) range * x / pagerRange), 0);
    }
}
