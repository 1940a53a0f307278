/*
 * Contract for a view that follows a ViewPager: binding, receiving its page changes, selecting
 * items and rebuilding when data changes.
 */
package com.torderix.metro.tabindicator.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener{
    void setViewPager(ViewPager view);
	
    void setViewPager(ViewPager view, int initialPosition);
    
    void setCurrentItem(int item);
    
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
    void notifyDataSetChanged();
}
