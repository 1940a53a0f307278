/*
 * Shows a horizontally scrolling row of tabs kept in step with a ViewPager. setTabObjects must run
 * first: it stores the tab entities and builds the shared layout params, giving each tab an equal
 * share of a width taken from Utils.getWidth. setViewPager then makes this view the pager's
 * page-change listener and calls notifyDataSetChanged, which rebuilds one TabContentView per
 * entity and marks the current one selected. A tab click moves the pager, the pager reports the
 * page back through onPageSelected, and setCurrentItem recolors every tab and swaps its icon. The
 * other pager events go on to the listener set through setOnPageChangeListener.
 */
package com.torderix.metro.tabindicator.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.tabindicator.MainTabManager;
import com.torderix.metro.tabindicator.util.ImageFileUtil;
import com.torderix.metro.tabindicator.util.Utils;
import com.torderix.metro.tools.DensityUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TabPageIndicator extends HorizontalScrollView implements
        PageIndicator {
    /**
     * Pending centering scroll, kept so it can be cancelled on detach, re-posted on attach and
     * replaced by a newer request.
     */
    private Runnable mTabSelector;

    /**
     * Upper bound on a tab's width, computed in onMeasure and read by TabView.onMeasure; -1 means
     * no bound.
     */
    private int mMaxTabWidth;
    /**
     * Last selected position, kept within the tab count by notifyDataSetChanged.
     */
    private int mSelectedTabIndex;

    private List<TabEntity> mTabObjects = new ArrayList<>();
    private Context mContext;

    private OnTabReselectedListener mTabReselectedListener;

    /**
     * The pager's current item is read before the pager moves, so a tap on the already selected
     * tab can be reported as a reselection. Only TabContentView instances get this listener, which
     * makes the cast hold.
     */
    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            TabContentView tabContentView = (TabContentView) view;
            final int oldSelected = mViewPager.getCurrentItem();
            final int newSelected = tabContentView.getIndex();
            mViewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * Row holding one TabContentView per tab; every selection and dot lookup indexes into it.
     */
    private final IcsLinearLayout mTabLayout;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Width from Utils.getWidth, split evenly across the tabs by setTabObjects.
     */
    private int mWdith;

    /**
     * Shared by all tabs; these stay null until setTabObjects runs, so it must precede the first
     * rebuild.
     */
    LinearLayout.LayoutParams mParams;
    RelativeLayout.LayoutParams mParamsTextView;
    RelativeLayout.LayoutParams mParamsImageView;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWdith = Utils.getWidth(context);

        mContext = context;
        // 去除默认滚动条
        setHorizontalScrollBarEnabled(false);

        mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        // A wrap-content width lets the row grow wider than this view so it can scroll.
        addView(mTabLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabObjects(List<TabEntity> tabObjects) {
        mTabObjects = tabObjects;
        if (tabObjects != null) {
            int size = tabObjects.size();
            // Each tab gets an equal share of the width, e.g. 1080 over 4 tabs gives 270 per tab.
            // An empty list throws ArithmeticException at this division, and a null list keeps the
            // old params.
            mParams = new LinearLayout.LayoutParams(mWdith / size, LayoutParams.MATCH_PARENT);

            mParamsTextView = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            // Pins the title block to the bottom of each tab cell.
            mParamsTextView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            mParamsImageView = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // Centers the dot across the top of the cell; its left padding then shifts the image
            // right of center.
            mParamsImageView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    /**
     * Stretches the row to fill the view only when the width is exact. Tab width is capped at 40
     * percent of that width for more than two tabs or at half for two, e.g. 1000 with 5 tabs gives
     * 400. One tab, or an unspecified width, means no cap.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = mTabLayout.getChildCount();
        if (childCount > 1
                && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(mSelectedTabIndex);
        }
    }

    /**
     * Replaces any pending scroll with one that centers the tab in the view: scroll = tab left -
     * (view width - tab width) / 2, e.g. 600 - (1000 - 200) / 2 = 200. Posting defers the math
     * until layout has placed the tab.
     */
    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                final int scrollPos = tabView.getLeft()
                        - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Clearing the field stops onAttachedToWindow from re-posting a finished scroll.
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTabSelector != null) {
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            // Removing the callback keeps a detached view from scrolling; the field stays set so a
            // later attach resumes the scroll.
            removeCallbacks(mTabSelector);
        }
    }

    private void addTab(int index, CharSequence text, String unSelectPic,
                        String selectPic, String unSelectColor,
                        String selectColor) {
        final TabContentView tabContentView = new TabContentView(
                getContext());
        // Every field is copied in before initTab, which hands colors and icons on to the inner
        // TabIconView; values set afterwards would not reach it.
        tabContentView.mIndex = index;
        tabContentView.mSelectColor = selectColor;
        tabContentView.mUnSelectColor = unSelectColor;
        tabContentView.mSelectPic = selectPic;
        tabContentView.mUnSelectPic = unSelectPic;
        tabContentView.title = text;
        tabContentView.setOnClickListener(mTabClickListener);
        tabContentView.initTab();
        // Uses the shared even-width params from setTabObjects.
        mTabLayout.addView(tabContentView, mParams);
    }

    /**
     * 在底部中间增加一个提示图标
     * @param show
     *              控制显示或者不显示
     * @param position
     *              标签索引
     */
    public void showOrHideDot(boolean show, int position) {
        // getChildAt returns null past the end, so an out-of-range position does nothing.
        View view = mTabLayout.getChildAt(position);
        TabContentView tabContentView = (TabContentView) view;
        if(tabContentView != null){
            tabContentView.showOrHideDot(show);
        }
    }
    

	@Override
	public void onPageScrollStateChanged(int state) {
		if(mListener != null) {
		    mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if(mListener != null) {
		    mListener.onPageScrolled(arg0, arg1, arg2);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Tabs are updated before the outside listener hears of the change.
		setCurrentItem(position);
		
		if(mListener != null) {
		    mListener.onPageSelected(position);
		}
	}
	
	
	
	@Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing; the old pager loses this listener before the new
        // one is taken.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
        }

        mViewPager = view;
        // ViewPager keeps a single listener set this way, so this replaces any set earlier;
        // outside code should listen through this view's setOnPageChangeListener.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
	    // Nothing is rebuilt until a pager is bound and a non-empty tab list is set.
	    if(mTabLayout == null || mViewPager == null || mTabObjects == null || mTabObjects.isEmpty()) {
	    	return;
	    }
        // Tabs are rebuilt from scratch, so dot visibility set through showOrHideDot does not
        // survive a rebuild.
        mTabLayout.removeAllViews();
        int count = mTabObjects.size();
        for (int i = 0; i < count; i++) {
            TabEntity tabObject = mTabObjects.get(i);
            if (tabObject != null) {
                CharSequence title = tabObject.getTitle();
                // Null or empty titles become EMPTY_TITLE.
                if (TextUtils.isEmpty(title)) {
                    title = EMPTY_TITLE;
                }
                String unSelectPic = tabObject.getUnSelectPic();
                String selectPic = tabObject.getSelectPic();
                String unSelectColor = tabObject.getUnSelectColor();
                String selectColor = tabObject.getSelectColor();
                addTab(i, title, unSelectPic, selectPic, unSelectColor,
                        selectColor);

            }
        }
        // Keeps the selection inside the new list, e.g. a selection of 5 with 3 tabs becomes 2.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // A pager must be bound first; calling before setViewPager throws.
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        // When the page changes, the pager reports it through onPageSelected, which calls back
        // here with the same position.
        mViewPager.setCurrentItem(item);

        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            // Every child is a TabContentView added by addTab, which makes the cast hold.
            TabContentView view = (TabContentView) child;
            if (isSelected) {
                view.setSelect(true);
            } else {
                view.setSelect(false);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Single text view with its icon drawn above the text. setSelect picks the selected or
     * unselected color and the bitmap from ImageFileUtil.getCacheBitmap, then sizes the icon,
     * while onMeasure keeps the view within mMaxTabWidth.
     */
    private class TabView extends AppCompatTextView {
        private String mUnSelectPic;
        private String mSelectPic;
        private String mSelectColor;
        private String mUnSelectColor;
        private Context mContext;

        public TabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            mContext = context;
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            setGravity(Gravity.CENTER);

        }

        public void setSelect(boolean isSelect) {
            if (isSelect) {
                // Colors must be strings that Color.parseColor accepts, or it throws
                // IllegalArgumentException.
                setTextColor(Color.parseColor(mSelectColor));
                Drawable bd = new BitmapDrawable(
                        mContext.getResources(),
                        ImageFileUtil.getCacheBitmap(mContext,
                                mSelectPic));

                // 城市 3601 使用更大的图标
                int wH = Utils.dip2px(mContext, MainTabManager.getCityId()==3601?30:20);
                if (bd != null)
                    bd.setBounds(0, 0, wH, wH);
                setCompoundDrawables(null, bd, null, null);
                setCompoundDrawablePadding(Utils.dip2px(mContext, 4));
            } else {
                setTextColor(Color.parseColor(mUnSelectColor));
                Drawable bd = new BitmapDrawable(
                        mContext.getResources(),
                        ImageFileUtil.getCacheBitmap(mContext,
                                mUnSelectPic));
                // Unselected icons are always sized from 20, whatever the city.
                int wH = Utils.dip2px(mContext, 20);
                if (bd != null)
                    bd.setBounds(0, 0, wH, wH);
                setCompoundDrawables(null, bd, null, null);
                setCompoundDrawablePadding(Utils.dip2px(mContext, 4));
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Re-measure if we went beyond our maximum size.
            if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth,
                        MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    /**
     * Vertical pair of a 20 by 20 icon over a single-line title, centered horizontally. setSelect
     * swaps both the title color and the icon between the selected and unselected values.
     */
    private class TabIconView extends LinearLayout {
        private SimpleDraweeView mIcon;
        private TextView mTitle;

        private View mParent;
        private String mUnSelectPic;
        private String mSelectPic;
        private String mSelectColor;
        private String mUnSelectColor;

        public TabIconView(Context context) {
            super(context);
            mIcon = new SimpleDraweeView(context);
            LayoutParams layoutParams = new LayoutParams(
                    DensityUtil.dp2px(context, 20),
                    DensityUtil.dp2px(context, 20));
            mIcon.setLayoutParams(layoutParams);

            mTitle = new TextView(context);
            LayoutParams layoutParams1 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(0, DensityUtil.dp2px(context, 4), 0, 0);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mTitle.setGravity(Gravity.CENTER);
            mTitle.setLayoutParams(layoutParams1);
            mTitle.setSingleLine(true);
            Utils.setTextViewCoustomLength(mTitle,5);
            setOrientation(VERTICAL);
            // 水平居中
            setGravity(Gravity.CENTER_HORIZONTAL);
            addView(mIcon);
            addView(mTitle);
        }

        public void setText(CharSequence text) {
            mTitle.setText(text);
        }

        public void setSelect(boolean isSelect){
            if(isSelect) {
                mTitle.setTextColor(Color.parseColor(mSelectColor));
                // Icon strings are parsed as URIs and loaded by the Fresco SimpleDraweeView.
                mIcon.setImageURI(Uri.parse(mSelectPic));
            }else {
                mTitle.setTextColor(Color.parseColor(mUnSelectColor));
                mIcon.setImageURI(Uri.parse(mUnSelectPic));
            }
        }

    }

    /**
     * Cell for one tab: the icon-and-title block pinned to the bottom plus a dot image at the top.
     * addTab fills the fields and index, then initTab builds both children.
     */
    private class TabContentView extends RelativeLayout {

        private CharSequence title;
        private String mSelectPic;
        private String mUnSelectPic;
        private String mSelectColor;
        private String mUnSelectColor;
        private TabIconView tabView;
        private ImageView dotView;


        public int getIndex() {
            return mIndex;
        }

        /**
         * Position of this tab in the tab list, read by the click listener to move the pager.
         */
        private int mIndex;

        private Context mContext;

        public TabContentView(Context context) {
            super(context);
            mContext = context;
        }


        public void initTab(){
            tabView = new TabIconView(mContext);
            tabView.mSelectColor = mSelectColor;
            tabView.mUnSelectColor = mUnSelectColor;
            tabView.mSelectPic = mSelectPic;
            tabView.mUnSelectPic = mUnSelectPic;
            tabView.setFocusable(true);
            tabView.setText(title);
            addView(
                    tabView,
                    mParamsTextView);
            // Added after the title block so the dot draws over it.
            addHot();
        }

        private void addHot() {
            dotView = new ImageView(mContext);
            dotView.setImageResource(R.mipmap.tab_ic_bottom_dot);
            dotView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            dotView.setPadding(Utils.dip2px(mContext,20),0,0,0);
            dotView.setVisibility(View.INVISIBLE);
            addView(
                    dotView,
                    mParamsImageView);
        }

        public void setSelect(boolean isSelect) {
            // Before initTab there is no inner view, so selection is ignored.
            if (tabView != null) {
                tabView.setSelect(isSelect);
            }
        }

        public void showOrHideDot(boolean isShow) {

            if (dotView != null) {
                if (isShow) {
                    dotView.setVisibility(View.VISIBLE);
                } else {
                    dotView.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * Shown in place of a null or empty tab title.
     */
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Interface for a callback when the selected tab has been reselected.
     */
    public interface OnTabReselectedListener {
        /**
         * Callback when the selected tab has been reselected.
         *
         * @param position
         *            Position of the reselected tab.
         */
        void onTabReselected(int position);
    }

}
