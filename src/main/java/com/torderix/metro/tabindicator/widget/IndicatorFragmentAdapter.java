/*
 * Serves a ViewPager from a caller-supplied fragment list, while the tab entity list decides the
 * page count and titles. init caches the titles whenever the tab list changes.
 * notifyDataSetChanged records the count so that getItemPosition answers POSITION_NONE for that
 * many pages, making the pager drop and rebuild the pages it holds, and then refreshes the
 * big-icon indicator if one was given. The fragment list must be at least as long as the tab list,
 * since getItem indexes it with every position below getCount.
 */
package com.torderix.metro.tabindicator.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class IndicatorFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Each instance holds its own title array, set by its last init() call.
     */
    private String[] mTitles;

    /** 存取fragment */
    private FragmentManager mFm;

    /** fragment重载的变量 */
    private int mChildCount = 0;

    /** 存储得到的主显示的对象 */
    private List<TabEntity> mTabObject;

    public TabPageIndicatorBigIcon mIndicatorWithBigIcon;

    /**
     * The indicator argument is not kept here, so this adapter's notifyDataSetChanged refreshes no
     * indicator.
     */
    public IndicatorFragmentAdapter(FragmentManager fm, List<TabEntity> tabObjects, TabPageIndicator indicator,List<Fragment> fragments) {
        super(fm);
        mFm = fm;
        mFragments = fragments;
        mTabObject = tabObjects;
        init();
    }

    public IndicatorFragmentAdapter(FragmentManager fm, List<TabEntity> tabObjects, TabPageIndicatorBigIcon indicatorWithBigIcon,List<Fragment> fragments) {
        super(fm);
        mFm = fm;
        mFragments = fragments;
        mIndicatorWithBigIcon = indicatorWithBigIcon;
        mTabObject = tabObjects;
        init();
    }

    /**
     * 得到主显示的对象，重载viewpage
     * @param tabObjects 传入定好的对象
     */
    public void setTabObject(List<TabEntity> tabObjects) {
        mTabObject = tabObjects;
        init();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is captured before super runs because super's refresh asks getItemPosition
        // about each held page; e.g. with 4 tabs up to 4 calls return POSITION_NONE and any
        // further call falls back to super.
        mChildCount = getCount();
        super.notifyDataSetChanged();
        if (mIndicatorWithBigIcon != null) {
            mIndicatorWithBigIcon.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * 设置fragment 和显示菜单
     */
    public void setTabEntity(List<TabEntity> categoriesList,
                             List<Fragment> fragments) {
        mTabObject = categoriesList;
        mFragments = fragments;
        init();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the title cache from the current tab list; a null title throws at toString.
     */
    private void init() {
        int len = mTabObject.size();
        mTitles = new String[len];
        for (int i = 0; i < mTabObject.size(); i++) {
            mTitles[i] = mTabObject.get(i).getTitle().toString();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mTabObject.size();

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 获取当前fragment
        Fragment f = mFragments.get(position);
        // 利用父类方法，得到原始对象
        Fragment ret = (Fragment) super.instantiateItem(container, position);
        // 返回需要显示的对象
        return ret;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the cache, e.g. with 3 titles position 4 reads title
        // 1.
        return mTitles[position % mTitles.length];
    }


}
