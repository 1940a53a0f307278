/*
 * Splits a list of module entries into up to five swipeable pages, each a four-column grid, and
 * sets the pager's height from the entry count, the page size and whether indicator dots show.
 * showViewPageModule rebuilds the dots, one RecyclerView adapter per page and the pager adapter.
 * The page-change listener and setIndicator keep the highlighted dot in step with
 * mCurrentPosition. setModuleShowRedDot passes a red-dot state to every page adapter, and each
 * adapter remembers it for items bound later. The presenter is created in the constructor and
 * detached when the view leaves the window.
 */
package com.torderix.metro.homepage.common.homepage.viewpagemodule;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: ModuleView，ViewPage自定义控件
 */

public class ViewPageModuleView extends LinearLayout implements ViewPageModuleContract.View {
    private Context mContext;

    /**
     * Heights here are in dp, converted with DensityUtil.dp2px when the pager's layout params are
     * built.
     */
    private static final int MODULE_VIEW_HEIGHT_TWO_FLOORS = 175; //有指示器两行模块高度
    private static final int MODULE_VIEW_HEIGHT_TWO_FLOORS_NO_INDICATOR = 160; //无指示器两行模块高度
    private static final int MODULE_VIEW_HEIGHT_ONE_FLOORS_WITH_INDICATOR = 90; //有指示器一行模块高度
    /**
     * Not final because blowUp raises it to 90 dp; the new value only reaches pagers sized by a
     * later showViewPageModule call.
     */
    private int MODULE_VIEW_HEIGHT_ONE_FLOORS = 85; //无指示器一行模块高度

    /**
     * Applied to every ModuleView as it is bound; blowUp raises it to 40, so cells already bound
     * keep the old size until rebound.
     */
    private int mIconHeight = 30;

    private ViewPageModuleContract.Presenter mPresenter;
    private ViewPager mModulePager = null;
    /**
     * Sized to the page count on every rebuild, but filled only when there is more than one page,
     * so a single page leaves a null slot that setIndicator stops at.
     */
    private ImageView[] mIndicators = null;
    /**
     * Written by the page listener and read when new dots are created, so a rebuild highlights the
     * page the user was last on.
     */
    private int mCurrentPosition = 0;
    private LinearLayout mGroup;

    /**
     * Replaced on each rebuild; setModuleShowRedDot walks whatever list the latest rebuild
     * produced.
     */
    private List<RecyclerViewAdapter> moduleViewAdapters = new ArrayList<>();
    private RecyclerViewViewPagerAdapter mViewPagerAdapter; //自定义的adapter

    public ViewPageModuleView(Context context) {
        this(context, null);
    }

    public ViewPageModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * The layout must be inflated before the findViewById calls, and the presenter is attached
     * last, once the views it may drive exist.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.hp_viewpage_module_view, this);
        mModulePager = findViewById(R.id.module_pager);
        mModulePager.addOnPageChangeListener(new ViewPageChangeListener());

        mGroup = findViewById(R.id.viewGroup);

        mPresenter = new ViewPageModulePresenter(mContext);
        mPresenter.attachView(this);
    }

    /**
     * Must be called before showViewPageModule, because both values are only read while pages are
     * built and cells are bound.
     */
    public void blowUp() {
        MODULE_VIEW_HEIGHT_ONE_FLOORS = 90;
        mIconHeight = 40;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared after detaching, and only the constructor creates a presenter, so a view that is
        // detached and attached again runs without one.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }

    /**
     * pageItemNum must be positive, since it is divided by here. Ceiling division: 10 entries at 8
     * per page gives 1 with remainder 2, so 2 pages.
     */
    public void showViewPageModule(boolean isRefresh, List<ModuleInfo> moduleInfoList, int pageItemNum) {
        if (moduleInfoList != null) {
            mGroup.removeAllViews();
            //向上取整
            int viewCount = moduleInfoList.size() / pageItemNum;
            if (moduleInfoList.size() % pageItemNum != 0) {
                viewCount = viewCount + 1;
            }

            // 超过5页滑动，截取部分数据
            if (viewCount > 5) {
                // With more than five pages the list is cut to exactly five full pages. For
                // example, 50 entries at 8 per page gives 7 pages, which becomes 5 pages of
                // entries 0 to 39. The cut stays in range because the list already held more than
                // 5 × pageItemNum entries.
                viewCount = 5;
                moduleInfoList = moduleInfoList.subList(0, pageItemNum * viewCount);
            }

            mIndicators = new ImageView[viewCount];
            // A single page gets no dots, only a null array slot.
            if (viewCount > 1) {
                for (int i = 0; i < viewCount; i++) {
                    ImageView view = new ImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(mContext, 8), DensityUtil.dp2px(mContext, 8));
                    params.setMargins(DensityUtil.dp2px(mContext, 4), 0, DensityUtil.dp2px(mContext, 4), 0);
                    view.setLayoutParams(params);
                    mIndicators[i] = view;
                    if (i == mCurrentPosition) {
                        mIndicators[i].setBackgroundResource(R.drawable.hp_ic_lens_blue);
                    } else {
                        mIndicators[i].setBackgroundResource(R.drawable.hp_ic_lens_gray);
                    }
                    mGroup.addView(mIndicators[i]);
                }
            }
            mGroup.setVisibility(VISIBLE);

            //动态设置模块的高度，当大于4条的时候高度调整为两行的高度, 小于等于4的时候为一行的高度
            if (moduleInfoList.size() > 4) {
                int height = MODULE_VIEW_HEIGHT_TWO_FLOORS;
                if (viewCount == 1) {
                    height = MODULE_VIEW_HEIGHT_TWO_FLOORS_NO_INDICATOR;
                }
                if (pageItemNum <= 4) {
                    height = MODULE_VIEW_HEIGHT_ONE_FLOORS_WITH_INDICATOR;
                }
                RelativeLayout.LayoutParams viewPageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), height));
                mModulePager.setLayoutParams(viewPageLayoutParams);

            } else if (moduleInfoList.size() != 0) {
                RelativeLayout.LayoutParams viewPageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), MODULE_VIEW_HEIGHT_ONE_FLOORS));
                mModulePager.setLayoutParams(viewPageLayoutParams);
            } else {
                RelativeLayout.LayoutParams viewPageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 0));
                mModulePager.setLayoutParams(viewPageLayoutParams);
                mGroup.setVisibility(GONE);
            }
            List<View> gridViews = new ArrayList<>();
            moduleViewAdapters = new ArrayList<>();
            for (int i = 0; i < viewCount; i++) {
                List<ModuleInfo> pageItem;
                RecyclerView recyclerView = new RecyclerView(mContext);
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
                recyclerView.setNestedScrollingEnabled(false);
                // setPadding takes raw pixels, so this top gap is not scaled by screen density.
                recyclerView.setPadding(0, 10, 0, 0);
                // The last page takes the remainder. For example, 10 entries at 8 per page gives
                // page 0 entries 0 to 7 and page 1 entries 8 and 9.
                if (i == viewCount - 1) {
                    pageItem = moduleInfoList.subList(i * pageItemNum, moduleInfoList.size());
                    RecyclerViewAdapter viewAdapter = new RecyclerViewAdapter(pageItem);
                    recyclerView.setAdapter(viewAdapter);
                    moduleViewAdapters.add(viewAdapter);
                } else {
                    pageItem = moduleInfoList.subList(i * pageItemNum, (i + 1) * pageItemNum);
                    RecyclerViewAdapter viewAdapter = new RecyclerViewAdapter(pageItem);
                    recyclerView.setAdapter(viewAdapter);
                    moduleViewAdapters.add(viewAdapter);
                }
                gridViews.add(recyclerView);
            }

            // A non-refresh call with an existing adapter only swaps in the new page views,
            // leaving the pager's current page alone. Otherwise a new adapter is installed and the
            // current item is read back, so the highlighted dot matches the page the pager now
            // shows.
            if (mViewPagerAdapter != null && !isRefresh) {
                mViewPagerAdapter.setViews(gridViews);
            } else {
                mViewPagerAdapter = new RecyclerViewViewPagerAdapter(mContext, gridViews);
                mModulePager.setAdapter(mViewPagerAdapter);
                mCurrentPosition = mModulePager.getCurrentItem();
                setIndicator(mCurrentPosition);
            }
        }
    }

    /**
     * 根据ModuleCode设置模块红点状态
     *
     * @param moduleCode
     * @param isRedDotVisible
     */
    public void setModuleShowRedDot(String moduleCode, boolean isRedDotVisible) {
        // An empty code is ignored; otherwise every page adapter gets the state, because the
        // module may sit on any page.
        if (!StringUtil.isEmpty(moduleCode)) {
            for (int i = 0; i < moduleViewAdapters.size(); i++) {
                moduleViewAdapters.get(i).setModuleViewRedStatus(moduleCode, isRedDotVisible);
            }
        }
    }

    /**
     * Binds ModuleInfo entries to ModuleView cells and records which cell currently shows each
     * position, so a red dot can be toggled later without rebinding. Only one code and visibility
     * pair is kept, and a newer call replaces it.
     */
    public class RecyclerViewAdapter extends BaseQuickAdapter<ModuleInfo, BaseViewHolder> {
        /**
         * Indexed by adapter position minus header count, which lines up with getData(). A slot is
         * null when no bound cell is known for it.
         */
        private List<ModuleView> moduleViews = new ArrayList<>();
        private String moduleCode = "";
        private boolean isRedDotVisible = false;

        public RecyclerViewAdapter(List<ModuleInfo> data) {
            super(R.layout.hp_item_viewpage_module_recyclerview, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ModuleInfo item) {
            final ModuleView moduleView = helper.getView(R.id.moduleview);
            moduleView.displayModuleInfo(item);
            moduleView.setBackgroundResource(R.drawable.hp_module_bg);
            moduleView.setIconWidthHeight(mIconHeight);
            if ((moduleView != null) && (item != null)) {
                // Only the item whose code matches the last one passed to setModuleViewRedStatus
                // gets its dot set during binding.
                if (moduleCode.equals(item.getModule_code())) {
                    moduleView.showRedDot(isRedDotVisible);
                }
            }
            // A recycled cell may still be recorded at its old position. Clearing that slot stops
            // a later red-dot update from touching a cell that now shows a different item.
            int oldIndex = moduleViews.indexOf(moduleView);
            if (oldIndex >= 0) {
                moduleViews.set(oldIndex, null);
            }
            // Pads with nulls so set can reach the position. For example, a first bind at position
            // 3 on an empty list adds four nulls, then stores the cell at index 3.
            int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            while (moduleViews.size() <= position) {
                moduleViews.add(null);
            }
            moduleViews.set(position, moduleView);
        }

        /**
         * Stores the state for future binds, then updates cells that are already bound.
         * moduleViews index i corresponds to getData() index i.
         */
        public void setModuleViewRedStatus(String moduleCode, boolean isRedDotVisible) {
            this.moduleCode = moduleCode;
            this.isRedDotVisible = isRedDotVisible;
            for (int i = 0; i < moduleViews.size() && i < getData().size(); i++) {
                if (moduleViews.get(i) != null && getData().get(i).getModule_code().equals(moduleCode)) {
                    moduleViews.get(i).showRedDot(isRedDotVisible);
                }
            }
        }
    }

    /**
     * Serves prebuilt page views. Each page view is both the key returned by instantiateItem and
     * the child added to the pager, which is why isViewFromObject can compare the two directly.
     */
    private class RecyclerViewViewPagerAdapter extends PagerAdapter {
        private List<View> views = new ArrayList<>();
        private Context mContext;
        /**
         * Number of upcoming getItemPosition calls that should still answer POSITION_NONE.
         */
        private int mChildCount = 0;

        public RecyclerViewViewPagerAdapter(Context context, List<View> views) {
            this.mContext = context;
            this.views = views;
        }

        /**
         * Replacing the list and notifying makes the pager drop its current pages and instantiate
         * them from the new list.
         */
        public void setViews(List<View> list) {
            this.views = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void notifyDataSetChanged() {
            //记录需要重建的条目数
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * During a data-set change, ViewPager asks this for each live page. Returning
         * POSITION_NONE makes it destroy and re-instantiate that page. With 3 new pages, the first
         * 3 calls return POSITION_NONE.
         */
        @Override
        public int getItemPosition(Object object) {
            //刷新后只对记录的条目数返回POSITION_NONE，使各页重建一次
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0.equals(arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same object is added and returned, so destroyItem can cast the key back to the
            // view it removes.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((View) object));
        }
    }

    private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Stored so the next rebuild highlights this page's dot.
            mCurrentPosition = arg0;
            setIndicator(arg0);
        }
    }

    /**
     * 设置圆点的背景
     */
    private void setIndicator(int position) {
        // The loop stops at the first null slot, which for a single page is slot 0, so no dot is
        // touched.
        if (mIndicators != null) {
            for (int i = 0; i < mIndicators.length; i++) {
                if (mIndicators[i] == null) {
                    break;
                }
                if (position == i) {
                    mIndicators[i].setBackgroundResource(R.drawable.hp_ic_lens_blue);
                } else {
                    mIndicators[i].setBackgroundResource(R.drawable.hp_ic_lens_gray);
                }
            }
        }
    }

}
