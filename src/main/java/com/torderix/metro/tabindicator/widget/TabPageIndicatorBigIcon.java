/*
 * Shows a row of tabs tied to a ViewPager. Each tab is an icon above a title with an optional dot
 * badge, built from a list of TabEntity objects that carry titles, image URIs and color strings.
 * setTabObjects stores the list and tab count. setViewPager then registers this view as the
 * pager's page-change listener and calls notifyDataSetChanged, which rebuilds one TabContentView
 * per non-null entry inside an IcsRelativeLayout, each given a width of mWdith / mCount. Selection
 * flows both ways: a tab click moves the pager, and onPageSelected calls setCurrentItem, which
 * switches every tab between its selected and unselected colors and images. setTabObjects must
 * come before the tabs are built, because every tab width divides by mCount.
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
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tabindicator.util.ImageFileUtil;
import com.torderix.metro.tabindicator.util.Utils;
import com.torderix.metro.tools.DensityUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TabPageIndicatorBigIcon extends HorizontalScrollView implements PageIndicator {
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Pending scroll posted by animateToTab; it is kept so it can be cancelled when a newer scroll
     * replaces it or the view detaches, and posted again on attach.
     */
    private Runnable mTabSelector;
    /**
     * Index last passed to setCurrentItem; notifyDataSetChanged clamps it to the last list
     * position before reapplying it.
     */
    private int mSelectedTabIndex;
    private ViewPager mViewPager;
    /**
     * Divisor for every tab width; it stays zero until setTabObjects gets a non-empty list.
     */
    private int mCount;
    /**
     * Width cap computed in onMeasure and read only by TabView.onMeasure; -1 means no cap.
     */
    private int mMaxTabWidth;
    private Context mContext;
    private final IcsRelativeLayout mTabLayout;
    /**
     * Width from Utils.getWidth, read once in the constructor and not updated when the view is
     * measured.
     */
    private int mWdith;
    private List<TabEntity> mTabObjects = new ArrayList<TabEntity>();
    private static final CharSequence EMPTY_TITLE = "";
    private OnTabReselectedListener mTabReselectedListener;
    /**
     * Reassigned by each tab's addHot, so after a rebuild it holds the params of the last tab's
     * dot.
     */
    RelativeLayout.LayoutParams mParamsImageView;
    RelativeLayout.LayoutParams mParamsTextView;
    /**
     * Extra width in dp, added both to the icon width and to the dot margin.
     */
    private int mDiffValue = 27;

    /**
     * Called from mTabClickListener when the clicked tab's index equals the pager's current item
     * before the click.
     */
    public interface OnTabReselectedListener {

        /** Tab重复选择回调 */
        void onTabReselected(int position);
    }
    /**
     * Must run before notifyDataSetChanged, since every tab width divides by mCount. A null or
     * empty list leaves mCount and mParamsTextView as they were.
     */
    public void setTabObjects(List<TabEntity> mTabObjects) {
        this.mTabObjects = mTabObjects;
        if (mTabObjects!=null && !mTabObjects.isEmpty()) {
            mCount = mTabObjects.size();
            // Each tab gets mWdith / mCount, e.g. 1080 / 5 = 216. An empty list is skipped above,
            // so mCount is never zero here.
            mParamsTextView = new RelativeLayout.LayoutParams(mWdith / mCount, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParamsTextView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
    }



    private void addTab(int index, CharSequence text, String unSelectPic, String selectPic, String unSelectColor, String selectColor){
        TabContentView tabView = new TabContentView(getContext());
        tabView.mIndex = index;
        tabView.mSelectColor = selectColor;
        tabView.mUnSelectColor = unSelectColor;
        tabView.mSelectPic = selectPic;
        tabView.mUnSelectPic = unSelectPic;
        tabView.title = text;
        tabView.setOnClickListener(mTabClickListener);
        tabView.initTab();
        mTabLayout.addChildView(tabView, mWdith/mCount, false);
    }

    /**
     * Builds one tab. All style fields must be set before initTab, because initTab copies them
     * into the inner TabIconView. isBig goes both to the view and to addChildView along with the
     * mWdith / mCount width share.
     */
    private void addTab(int index, CharSequence text, String unSelectPic, String selectPic, String unSelectColor, String selectColor,boolean isBig){
        TabContentView tabView = new TabContentView(getContext());
        tabView.mIndex = index;
        tabView.mSelectColor = selectColor;
        tabView.mUnSelectColor = unSelectColor;
        tabView.mSelectPic = selectPic;
        tabView.mUnSelectPic = unSelectPic;
        tabView.title = text;
        tabView.mIsBig = isBig;
        tabView.setOnClickListener(mTabClickListener);
        tabView.initTab();
        mTabLayout.addChildView(tabView, mWdith/mCount, isBig);
    }
    /**
     * Vertical column with a Fresco image over a one-line title. TabContentView.initTab copies the
     * color and image fields in before it calls initIconView, which must run before setText or
     * setSelect.
     */
    private class TabIconView extends LinearLayout {
        private SimpleDraweeView mIcon;
        private TextView mTitle;
        private Context mContext;
        private boolean mIsBig;
        private String mSelectColor;
        private String mUnSelectColor;
        private String mSelectPic;
        private String mUnSelectPic;
        public TabIconView(Context context) {
            super(context);
            this.mContext = context;
        }
        public void initIconView() {
            mIcon = new SimpleDraweeView(mContext);
            mIcon.setId(R.id.tab_tab_bottom_icon);
            mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Big icons are 54 dp square and small ones 20 dp. Only small icons get a 4 dp gap
            // above the title.
            int iconW = mIsBig ?Utils.dip2px(mContext,54):Utils.dip2px(mContext,20);
            int iconH = mIsBig ?Utils.dip2px(mContext,54):Utils.dip2px(mContext,20);
            int title_margin_Top = mIsBig?0:Utils.dip2px(mContext,4);
            // For city id 3601 only the icon width grows, by mDiffValue dp; the height
            // stays square-sized.
            if (3601 == CityManager.getCurrCityId()){
               iconW+=Utils.dip2px(mContext,mDiffValue);
            }
            LinearLayout.LayoutParams iconparams = new LinearLayout.LayoutParams(iconW,iconH);
            mIcon.setLayoutParams(iconparams);

            mTitle = new TextView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,title_margin_Top,0,0);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mTitle.setGravity(Gravity.CENTER);
            mTitle.setSingleLine(true);
            Utils.setTextViewCoustomLength(mTitle,5);
            mTitle.setLayoutParams(params);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            addView(mIcon);
            addView(mTitle);

        }

        public void setText(CharSequence text){
            mTitle.setText(text);
        }


        /**
         * Swaps the title color and the image URI. Both color strings must be accepted by
         * Color.parseColor, for example "#FF0000"; otherwise it throws IllegalArgumentException.
         */
        public void setSelect(boolean isSelect) {

            if (isSelect) {
                mTitle.setTextColor(Color.parseColor(mSelectColor));
                mIcon.setImageURI(Uri.parse(mSelectPic));
            } else {
                mTitle.setTextColor(Color.parseColor(mUnSelectColor));
                mIcon.setImageURI(Uri.parse(mUnSelectPic));
            }

        }
    }
    /**
     * Clickable unit for one tab: a bottom-aligned TabIconView plus a dot image. mIndex is the
     * position the click listener sends to the pager.
     */
    private class TabContentView extends RelativeLayout {
        private ImageView dotView;
        private TabIconView tabView;
        private int mIndex;
        private CharSequence title;
        private Context mContext;
        private Boolean mIsBig;
        private String mSelectColor;
        private String mUnSelectColor;
        private String mSelectPic;
        private String mUnSelectPic;
        public int getIndex() {
            return mIndex;
        }
        public TabContentView(Context context) {
            super(context);
            this.mContext = context;
        }
        /**
         * Passes the style fields down, then builds the icon view at the same mWdith / mCount
         * width as the tab itself.
         */
        public void initTab() {
            tabView = new TabIconView(mContext);
            tabView.mSelectColor = mSelectColor;
            tabView.mUnSelectColor = mUnSelectColor;
            tabView.mSelectPic = mSelectPic;
            tabView.mUnSelectPic = mUnSelectPic;
            tabView.mIsBig = mIsBig;
            tabView.initIconView();
            tabView.setFocusable(true);
            tabView.setText(title);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWdith/mCount,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tabView.setLayoutParams(params);
            addView(tabView);
            // The dot is added after the icon view, so RelativeLayout draws it on top.
            addHot();
        }
        private void addHot() {
            dotView = new ImageView(mContext);
            dotView.setImageResource(R.mipmap.tab_ic_bottom_dot);
            dotView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            dotView.setPadding(Utils.dip2px(mContext,20),0,0,0);
            // INVISIBLE rather than GONE, matching showOrHideDot, which only switches between
            // VISIBLE and INVISIBLE.
            dotView.setVisibility(INVISIBLE);
            mParamsImageView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParamsImageView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            int defValueDot = 34;
            if (3601 == CityManager.getCurrCityId()){
                // Here mDiffValue is added in dp before conversion (34 + 27 = 61 dp), matching
                // the 27 dp added to the icon width in initIconView.
                defValueDot+=mDiffValue;
            }
            // Dot offsets from the tab's bottom-left: big tabs use 44 dp left and 50 dp bottom;
            // others use defValueDot (34, or 61 for city 3601) left and 32 dp bottom.
            int marginl = mIsBig ?DensityUtil.dp2px(mContext,44):DensityUtil.dp2px(mContext,defValueDot);
            int marginb = mIsBig?DensityUtil.dp2px(mContext,50):DensityUtil.dp2px(mContext,32);
            mParamsImageView.setMargins(marginl,0,0,marginb);
            addView(dotView,mParamsImageView);
        }


        public void setSelect(boolean isSelect) {
            if (tabView != null) {
                tabView.setSelect(isSelect);
            }
        }

        /**
         * Does nothing on a tab whose initTab has not run, since dotView is still null.
         */
        public void showOrHideDot(boolean isShow) {
            if (dotView != null) {
                if (isShow) {
                    dotView.setVisibility(VISIBLE);
                } else {
                    dotView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Reads the pager's item before changing it, so a click on the current tab is detected by
     * equality and reported as a reselection.
     */
    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabContentView tabView = (TabContentView)view;
            int oldSelected = mViewPager.getCurrentItem();
            int newSelected = tabView.getIndex();
            // When the page actually changes, the pager calls onPageSelected on this view, which
            // updates the tab visuals.
            mViewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    public TabPageIndicatorBigIcon(Context context) {
        this(context, null);
    }
    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    /**
     * The tab strip is the only direct child, which HorizontalScrollView requires; its width basis
     * mWdith is fixed here.
     */
    public TabPageIndicatorBigIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWdith = Utils.getWidth(context);
        mContext = context;
        setHorizontalScrollBarEnabled(false);

        mTabLayout = new IcsRelativeLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTabLayout.setLayoutParams(params);
        addView(mTabLayout);
    }
    /**
     * Casting null does not throw, so the null check covers the case where getChildViewAt gives
     * null for this index.
     */
    public void showOrHideDot(boolean isShow,int index){
         View view = mTabLayout.getChildViewAt(index);
         TabContentView content = (TabContentView)view;
        if (content!=null){
            content.showOrHideDot(isShow);
        }
    }
    public View getTabContentView(int index){
        return mTabLayout.getChildViewAt(index);
    }
    /**
     * Fills the viewport only under an EXACTLY width. With more than two tabs each is capped at
     * 40% of the spec size, e.g. 1080 → 432; with two tabs the cap is half, 540. One tab, or an
     * UNSPECIFIED width, removes the cap (-1).
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        final int childCount = mTabLayout.getChildViewCount();
        if (childCount > 1 &&
                (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
                if (childCount > 2) {
                    mMaxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
                } else {
                    mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
                }

        } else {
            mMaxTabWidth = -1;
        }

        // The width is read before and after super.onMeasure so a size change under an exact width
        // can reapply the current selection.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();
        if (lockedExpanded && oldWidth != newWidth) {
            // Reapply the selection after the width changed
            setCurrentItem(mSelectedTabIndex);
        }
    }
    /**
     * Centers the tab in the viewport: scrollPos = left − (viewport − tab) / 2, e.g. a tab at left
     * 648 and 216 wide in a 1080 viewport gives 648 − 432 = 216. The scroll is posted so the
     * widths come from a finished layout.
     */
    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildViewAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared after running so onAttachedToWindow does not repeat a scroll that has
                // already been done.
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    /**
     * Posts again a scroll that onDetachedFromWindow removed before it could run.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTabSelector != null) {
            // Re-post the selector we saved
            post(mTabSelector);
        }
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    /**
     * Text tab that shows its icon as a top compound drawable decoded from ImageFileUtil's cached
     * bitmap. Icons are 46 dp square when big, otherwise 20 dp with 4 dp padding.
     */
    private class TabView extends AppCompatTextView {
        private Context mContext;
        private boolean mIsBig;
        private String mSelectColor;
        private String mUnSelectColor;
        private String mSelectPic;
        private String mUnSelectPic;
        public TabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            this.mContext = context;
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            setGravity(Gravity.CENTER);
        }

        public void setSelect(boolean isSelect) {

            if (isSelect) {
                setTextColor(Color.parseColor(mSelectColor));
                Drawable icon = new BitmapDrawable(mContext.getResources(), ImageFileUtil.getCacheBitmap(mContext,mSelectPic));
                int leftDrawableWidth = mIsBig ?Utils.dip2px(mContext,46):Utils.dip2px(mContext,20);
                int leftDrawablePadding = mIsBig?0:Utils.dip2px(mContext, 4);
                if (icon!=null) {
                    icon.setBounds(0, 0, leftDrawableWidth, leftDrawableWidth);
                }
                setCompoundDrawables(null, icon, null, null);
                setCompoundDrawablePadding(leftDrawablePadding);
            } else {
                setTextColor(Color.parseColor(mUnSelectColor));
                Drawable icon = new BitmapDrawable(mContext.getResources(), ImageFileUtil.getCacheBitmap(mContext,mUnSelectPic));
                int leftDrawableWidth = mIsBig ?Utils.dip2px(mContext,46):Utils.dip2px(mContext,20);
                int leftDrawablePadding = mIsBig?0:Utils.dip2px(mContext, 4);
                if (icon!=null) {
                    icon.setBounds(0, 0, leftDrawableWidth, leftDrawableWidth);
                }
                setCompoundDrawables(null, icon, null, null);
                setCompoundDrawablePadding(leftDrawablePadding);
            }

        }
        /**
         * Measures at natural size first, then measures again at exactly mMaxTabWidth if that was
         * wider; e.g. a natural 500 with a cap of 432 ends at 432.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }
        }

    }

    /**
     * Forwards the event unchanged to the outer listener, if one is set.
     */
    public void onPageScrollStateChanged(int arg0) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(arg0);
        }
    }
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mListener != null) {
            mListener.onPageScrolled(arg0, arg1, arg2);
        }
    }
    /**
     * Updates the tabs before forwarding, so the outer listener sees the new selection already
     * drawn.
     */
    public void onPageSelected(int arg0) {
        setCurrentItem(arg0);
        if (mListener != null) {
            mListener.onPageSelected(arg0);
        }
    }
    /**
     * Binding the same pager again returns without rebuilding. An adapter is required even though
     * the tab contents come from mTabObjects, not from the adapter.
     */
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        // Replaces any other listener on the pager; outer code should register through
        // setOnPageChangeListener here, which forwards each event.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }
    /**
     * Returns without change until a pager is bound and a non-empty list is set; otherwise it
     * removes and rebuilds every tab. A null entry adds no tab, but its position i is still used
     * up, so the next tab gets index i + 1.
     */
    @Override
        public void notifyDataSetChanged() {
            if (mTabLayout == null || mViewPager == null || mTabObjects == null || mTabObjects.isEmpty()) {
                return;
            }
            mTabLayout.removeAllChildView();
            int count = mTabObjects.size();
            for (int i = 0; i < count; i++) {
                TabEntity tabEntity = mTabObjects.get(i);

                if (tabEntity!=null) {
                    CharSequence title = tabEntity.getTitle();
                    if (TextUtils.isEmpty(title)){
                        title = EMPTY_TITLE;
                    }
                    String unSelectPic = tabEntity.getUnSelectPic();
                    String selectPic = tabEntity.getSelectPic();
                    String unselectcolor = tabEntity.getUnSelectColor();
                    String selectColor = tabEntity.getSelectColor();
                    boolean isbig = tabEntity.isBig();
                    addTab(i, title,unSelectPic,selectPic,unselectcolor,selectColor,isbig);
                }

            }
            // Keeps the selection inside the list, e.g. a selection of 4 with 3 entries becomes 2.
            if (mSelectedTabIndex >= count) {
                mSelectedTabIndex = count - 1;
            }
            setCurrentItem(mSelectedTabIndex);
            requestLayout();
        }
    /**
     * setViewPager already reapplies mSelectedTabIndex; the call after it then overrides that with
     * initialPosition.
     */
    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }
    /**
     * Stores the index and moves the pager. Child i is marked selected exactly when i equals item,
     * so an out-of-range item leaves every tab unselected. The cast to TabContentView matches the
     * only kind of child addTab adds.
     */
    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        final int tabCount = mTabLayout.getChildViewCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildViewAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            TabContentView tabView = (TabContentView)child;

            if (isSelected) {
                tabView.setSelect(true);
            } else {
                tabView.setSelect(false);
            }
        }

    }
    /**
     * Stores the outer listener; the three page callbacks above forward to it, so it does not need
     * to be set on the pager itself.
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }


}
