/*
 * Shows a paged strip of site cards with a page indicator, a distance label and a scrolling
 * background. The view creates and attaches its own presenter, which owns auto-cycling, indicator
 * text, distance formatting and timing, and calls back through showIndicator and setCurrentItem.
 * setViewPagerDatas builds one CardView per site and, optionally, a trailing LastCardView, then
 * hands the list to the adapter. Page changes update the presenter's position, the indicator and
 * the distance label. Scroll offsets are forwarded so the SenceHorizontalScrollView background
 * follows the pager.
 */
package com.torderix.metro.scene.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.scene.R;
import com.torderix.metro.scene.entity.SiteViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟体验view
 */
public class ViewPageCardView extends RelativeLayout implements ViewPageCardViewContract.View {
    private Context mContext;
    private SenceHorizontalScrollView mHScrollView;
    private SenceViewPager mSenceViewpager;
    private ViewPageCardViewContract.Presenter mPresenter;
    private TextView mTvIndicatorIndex, mTvIndicatorTotal, mTvDistance;
    /**
     * Number of pages, counting the trailing all-sites card when it is shown.
     */
    private int mTotalCount = 0;
    /**
     * Page index last reported by onPageSelected; kept across data reloads while it still fits.
     */
    private int mCurrentPosition = 0;
    private List<View> mCardViewList;
    private CardViewPagerAdapter mViewPagerAdapter;
    private boolean mClickable = true;
    private boolean mShowAllSitePage = false;
    private List<SiteViewInfo> mSiteDatas;
    private boolean mShowDistance = false;


    public ViewPageCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The bwt_clickable attribute defaults to true and is passed to every CardView built
        // later, where true selects the virtual scene route.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.bwt_cardView, defStyleAttr, 0);
        mClickable = typedArray.getBoolean(R.styleable.bwt_cardView_bwt_clickable, mClickable);
        typedArray.recycle();
        init();
    }


    public ViewPageCardView(Context context) {
        this(context, null);
    }

    public ViewPageCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.scene_viewpage_card_view, this);
        // The presenter is attached before any listener can call it, and auto-cycling is started
        // at the end of init even before data arrives.
        mPresenter = new ViewPageCardViewPresenter(mContext);
        mPresenter.attachView(this);
        mHScrollView = (SenceHorizontalScrollView) findViewById(R.id.hp_horizontalscroll_view);
        mSenceViewpager = (SenceViewPager) findViewById(R.id.hp_viewpage);
        mTvIndicatorIndex = (TextView) findViewById(R.id.hp_tv_indicator_index);
        mTvIndicatorTotal = (TextView) findViewById(R.id.hp_tv_indicator_total);
        mTvDistance = (TextView) findViewById(R.id.hp_tv_distance);

        // Links the pager to the background scroll view before either scroll listener forwards
        // offsets to it.
        mSenceViewpager.configureWithMyListener(mHScrollView);
        // On API 23 and above the raw scrollX is forwarded with position 0; below that,
        // onPageScrolled passes the pixel offset with the page index, and this listener also
        // refreshes the indicator on selection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mSenceViewpager.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    mSenceViewpager.manageScrollWithMyListeners(scrollX, 0);
                }
            });
        } else {
            mSenceViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    mSenceViewpager.manageScrollWithMyListeners(positionOffsetPixels, position);
                }

                @Override
                public void onPageSelected(int position) {
                    mPresenter.showIndicatorText(position, mTotalCount);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // Added to the listener list, so on older versions it runs alongside the listener set
        // above.
        mSenceViewpager.addOnPageChangeListener(new CardPageChangeListener());
        mSenceViewpager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any action but ACTION_UP or ACTION_CANCEL stops auto-cycling; those two restart
                // it. Returning false lets the pager still handle the touch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mPresenter != null) {
                            mPresenter.startCycleTimeTask();
                        }
                        break;
                    default:
                        if (mPresenter != null) {
                            mPresenter.stopCycleTimeTask();
                        }
                        break;
                }
                return false;
            }
        });
        mPresenter.startCycleTimeTask();
    }

    public void setViewPagerDatas(List<SiteViewInfo> datas, int totalCount, boolean showAllSitePage, boolean showDistance) {
        this.mSiteDatas = datas;
        this.mShowDistance = showDistance;
        // An empty list returns here after the list and distance flag are replaced, so the pages
        // and counts from the previous call stay; a null list throws at size().
        if (mSiteDatas.size() == 0) {
            return;
        }
        if (showAllSitePage) {
            // For example, three sites with the all-sites page give four pages, and index 3 is the
            // LastCardView.
            mTotalCount = datas.size() + 1;
        } else {
            mTotalCount = datas.size();
        }
        // Keeps the current page when it still exists; being on index 4 and loading three pages
        // resets it to 0.
        if (mCurrentPosition >= mTotalCount) {
            mCurrentPosition = 0;
        }
        mPresenter.showIndicatorText(mCurrentPosition, mTotalCount);
        // The label first uses the first site's distance whatever the current page is, and is
        // blanked when the current page is the last one; with one site and no all-sites page, 0 +
        // 1 equals 1, so it is blanked.
        mTvDistance.setText(mPresenter.showDistance(mSiteDatas.get(0).getDistance()));
        if (mCurrentPosition + 1 == mTotalCount) {
            mTvDistance.setText("");
        }
        mTvDistance.setVisibility(mShowDistance ? VISIBLE : GONE);
        mCardViewList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            CardView cardView = new CardView(mContext);
            cardView.setClickable(mClickable);
            cardView.setViewData(datas.get(i));
            mCardViewList.add(cardView);
        }
        if (showAllSitePage) {
            // Only ever set to true here, so once an all-sites page has been shown the flag stays
            // on for later calls that pass false.
            this.mShowAllSitePage = showAllSitePage;
            LastCardView lastCardView = new LastCardView(mContext);
            // Shows the totalCount argument, which can differ from the number of cards in datas.
            lastCardView.setSiteTotalNums(totalCount);
            // The map card takes the first site's coordinates as its default position.
            lastCardView.setDefaultLatitudeLongtitude(mSiteDatas.get(0).getLatitude(), mSiteDatas.get(0).getLongitude());
            mCardViewList.add(lastCardView);
        }
        mPresenter.setImageSize(mTotalCount);
        // The adapter is created once; later loads swap in the new list, which makes every page be
        // rebuilt.
        if (mViewPagerAdapter == null) {
            mViewPagerAdapter = new CardViewPagerAdapter(mContext, mCardViewList);
            mSenceViewpager.setAdapter(mViewPagerAdapter);
        } else {
            mViewPagerAdapter.setViews(mCardViewList);
        }
    }

    /**
     * 设置是否是转轮行为
     *
     * @param isWheel
     */
    public void setIsWheel(boolean isWheel) {
        // Only forwarded when a presenter exists; the wheel behaviour itself lives in the
        // presenter.
        if (mPresenter != null) {
            mPresenter.setWheel(isWheel);
        }
    }


    @Override
    public void showIndicator(int indicatorIndex, int indicatorTotal) {
        // For example, index 2 and total 5 show as "2" and "/5"; whether the index starts at 0 or
        // 1 is up to the presenter.
        mTvIndicatorIndex.setText("" + indicatorIndex);
        mTvIndicatorTotal.setText("/" + indicatorTotal);
    }

    @Override
    public void setCurrentItem(int postion, boolean smoothScroll) {
        // Lets the presenter move pages, for example while auto-cycling.
        mSenceViewpager.setCurrentItem(postion, smoothScroll);
    }

    /**
     * Keeps the presenter informed of selection and scroll state and updates the distance label on
     * each new page.
     */
    private final class CardPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {

            // Dragging marks the presenter as scrolling; every other state clears that mark.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                if (mPresenter != null) {
                    mPresenter.setIsScrolling(true);
                }
            } else {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //滚动停止
                    if (mPresenter != null) {
                        // Records when scrolling came to rest, then pins the pager to the selected
                        // page without animation.
                        mPresenter.setReleaseTime(System.currentTimeMillis());
                    }
                    mSenceViewpager.setCurrentItem(mCurrentPosition, false);
                }
                if (mPresenter != null) {
                    mPresenter.setIsScrolling(false);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The selection is saved locally and passed on before the indicator is redrawn.
            mCurrentPosition = position;
            if (mPresenter != null) {
                mPresenter.setCurrentPosition(mCurrentPosition);
                mPresenter.showIndicatorText(mCurrentPosition, mTotalCount);
                if (mShowDistance) {
                    // The label is hidden when there is no site data or when the all-sites page is
                    // selected.
                    if (mSiteDatas == null) {
                        mTvDistance.setVisibility(GONE);
                    } else {
                        if (mSiteDatas.size() == 0) {
                            mTvDistance.setVisibility(GONE);
                        } else {
                            // The all-sites page sits right after the sites, so with three sites
                            // its index is 3, equal to the list size.
                            if (mShowAllSitePage && mCurrentPosition == mSiteDatas.size()) {
                                mTvDistance.setVisibility(GONE);
                            } else {
                                mTvDistance.setVisibility(VISIBLE);
                                // The fade-out is started, the new distance text is set, and then
                                // the fade-in is started on the same view.
                                Animation mHiddenAction = AnimationUtils.loadAnimation(mContext,
                                        R.anim.scene_alpha_out);
                                mTvDistance.startAnimation(mHiddenAction);
                                mTvDistance.setText(mPresenter.showDistance(mSiteDatas.get(mCurrentPosition).getDistance()));
                                Animation mShowAction = AnimationUtils.loadAnimation(mContext, R.anim.scene_alpha_in);
                                mTvDistance.startAnimation(mShowAction);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * viewpager适配器
     */
    private class CardViewPagerAdapter extends PagerAdapter {
        /**
         * Replaced by the constructor's list; the adapter keeps the caller's list object rather
         * than a copy.
         */
        private List<View> views = new ArrayList<>();
        private Context mContext;
        /**
         * Count of pages still to be reported as changed after the last notifyDataSetChanged.
         */
        private int mChildCount = 0;

        public CardViewPagerAdapter(Context context, List<View> views) {
            this.mContext = context;
            this.views = views;
        }

        public void setViews(List<View> views) {
            this.views = views;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // 记录刷新后需要重建的页面数
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        // 刷新后返回POSITION_NONE，使页面重新创建
        @Override
        public int getItemPosition(Object object) {
            // Each call uses up one counted page: with four views, the first four calls return
            // POSITION_NONE and any further calls fall back to the default, which reports the page
            // as unchanged.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is the page key, which is why isViewFromObject compares the view
            // with the key.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; it stays in the list and can be added again
            // later.
            container.removeView((View) object);
        }
    }

}
