/*
 * Home header that shows module tiles, a default background when there are no modules, and an
 * optional single-button style. XML attributes set the tile name colour, whether the default
 * background may appear, and the icon size in dp. Module lists go through TopModulePresenter,
 * which keeps at most four, and come back through showTopModule. That method rebuilds the parallel
 * lists mModuleViews and mModuleDatas in matching index order, and setModuleShowRedDot depends on
 * that order. A four-column RecyclerView with its own adapter is also set up.
 */
package com.torderix.metro.homepage.common.homepage.topmodule;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.homepage.common.homepage.viewpagemodule.ModuleView;
import com.torderix.metro.tools.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TopModuleView extends RelativeLayout implements TopModuleContract.View {

    private ModuleView mVTopOne, mVTopTwo, mVTopThree, mVTopFour, mVTopFive, mVTopSix;
    private ImageView mIvHeadBg;
    private RecyclerView mTopRvList;
    /**
     * Tiles in the order they were filled. Index i matches mModuleDatas.get(i).
     */
    private List<ModuleView> mModuleViews = new ArrayList<>();
    private List<ModuleInfo> mModuleDatas = new ArrayList<>();
    private RelativeLayout mRlTopOne;
    private ImageView mIvRideMetro;

    private Context mContext;

    private TopModuleContract.Presenter mPresenter;

    private RecyclerViewAdapter mAdapter;

    /**
     * Name colour for the fixed tiles. -1 is the same int as Color.WHITE.
     */
    private int mDefaultTextColor = -1;
    private boolean mShowDefaultBg = true;
    private int mDefaultViewHeight = 42;
    /**
     * Read only by showTopModule, so it must be set before setModuleInfos to take effect.
     */
    private boolean mShowNanChangStyle = false;

    public TopModuleView(Context context) {
        this(context, null);
    }

    public TopModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TopModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.bwt_topView, defStyleAttr, 0);
        mDefaultTextColor = a.getColor(R.styleable.bwt_topView_bwt_text_color, -1);
        mShowDefaultBg = a.getBoolean(R.styleable.bwt_topView_bwt_bg_default, true);
        // The height is read in pixels and converted to dp. A missing attribute gives 0, and a
        // value that truncates to 0 after the int cast falls back to 42 as well.
        int viewHeightPx = a.getLayoutDimension(R.styleable.bwt_topView_bwt_view_height, 0);
        mDefaultViewHeight = (int) DensityUtil.px2dp(mContext, viewHeightPx);
        if (mDefaultViewHeight == 0) {
            mDefaultViewHeight = 42;
        }
        // Recycled only after all reads, since the TypedArray cannot be used afterwards.
        a.recycle();
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.hp_top_module_view, this);
        mIvHeadBg = (ImageView) findViewById(R.id.iv_head_bg);
        mVTopOne = (ModuleView) findViewById(R.id.mv_top_one);
        mVTopTwo = (ModuleView) findViewById(R.id.mv_top_two);
        mVTopThree = (ModuleView) findViewById(R.id.mv_top_three);
        mVTopFour = (ModuleView) findViewById(R.id.mv_top_four);
        mVTopFive = (ModuleView) findViewById(R.id.mv_top_five);
        mVTopSix = (ModuleView) findViewById(R.id.mv_top_six);
        mTopRvList = (RecyclerView)findViewById(R.id.hp_top_rv);
        // Every fixed tile gets the same icon size from the height attribute.
        mVTopOne.setIconWidthHeight(mDefaultViewHeight);
        mVTopTwo.setIconWidthHeight(mDefaultViewHeight);
        mVTopThree.setIconWidthHeight(mDefaultViewHeight);
        mVTopFour.setIconWidthHeight(mDefaultViewHeight);
        mVTopFive.setIconWidthHeight(mDefaultViewHeight);
        mVTopSix.setIconWidthHeight(mDefaultViewHeight);
        mRlTopOne = (RelativeLayout)findViewById(R.id.mv_rl);
        mIvRideMetro = (ImageView)findViewById(R.id.mv_ride_metro);
        mPresenter = new TopModulePresenter(mContext);
        mPresenter.attachView(this);
        // The grid places four items per row.
        mTopRvList.setLayoutManager(new GridLayoutManager(mContext, 4));
        mAdapter = new RecyclerViewAdapter(mModuleDatas);
        mTopRvList.setAdapter(mAdapter);

    }

    public void setLayoutHeight(int height) {
        // New params replace any rules or margins set in XML. The height is in pixels, and the
        // width fills the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        findViewById(R.id.hp_rl_layout).setLayoutParams(layoutParams);
    }

    public void setModuleInfos(List<ModuleInfo> datas) {
        mPresenter.setTopModuleDatas(datas);
    }
    public void setNanChangStyle(boolean showNCStyle) {
        mShowNanChangStyle = showNCStyle;
    }
    /**
     * Only hides the background for now. A later showTopModule with an empty list shows it again
     * if mShowDefaultBg is true.
     */
    public void dismissDefaultBg() {
        mIvHeadBg.setVisibility(View.GONE);
    }

    @Override
    public void showTopModule(final List<ModuleInfo> data) {

        mModuleDatas = new ArrayList<>();
        // Rebuilt on each call so index positions match only the current data list, which is held
        // directly, not copied.
        mModuleViews = new ArrayList<>();
        mModuleDatas = data;

        // All tiles and the single-button area are hidden first, so nothing from an earlier list
        // remains.
        mVTopOne.setVisibility(GONE);
        mVTopTwo.setVisibility(GONE);
        mVTopThree.setVisibility(GONE);
        mVTopFour.setVisibility(GONE);
        mVTopFive.setVisibility(GONE);
        mVTopSix.setVisibility(GONE);
        mRlTopOne.setVisibility(GONE);

        // The single-button style applies only when enabled, with exactly one module whose code
        // matches either constant. In that case mModuleViews stays empty, so setModuleShowRedDot
        // changes nothing.
        if (mShowNanChangStyle && data.size() == 1 && (data.get(0).getModule_code().equals("10000000000") || data.get(0).getModule_code().equals("10000000002"))) {
            mVTopOne.setVisibility(View.GONE);
            mRlTopOne.setVisibility(View.VISIBLE);
            mIvRideMetro.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the button routes through RouterUtil using that one module.
                    RouterUtil.navigateByModuleInfo(mContext, data.get(0));
                }
            });
        } else {
            // Tiles are filled in list order from index 0. With the presenter passing at most
            // four, this path fills up to four tiles.
            if (data.size() > 0) {
                setViewData(mVTopOne, data.get(0));
                mModuleViews.add(mVTopOne);
            }

            if (data.size() > 1) {
                setViewData(mVTopTwo, data.get(1));
                mModuleViews.add(mVTopTwo);
            }

            if (data.size() > 2) {
                setViewData(mVTopThree, data.get(2));
                mModuleViews.add(mVTopThree);
            }

            if (data.size() > 3) {
                setViewData(mVTopFour, data.get(3));
                mModuleViews.add(mVTopFour);
            }

            if (data.size() > 4) {
                setViewData(mVTopFive, data.get(4));
                mModuleViews.add(mVTopFive);
            }

            if (data.size() > 5) {
                setViewData(mVTopSix, data.get(5));
                mModuleViews.add(mVTopSix);
            }
        }
        // The default background appears only when allowed by the attribute and the list is empty.
        if (mShowDefaultBg) {
            mIvHeadBg.setVisibility(data.size() == 0 ? VISIBLE : GONE);
        } else {
            mIvHeadBg.setVisibility(GONE);
        }
    }

    public void setViewData(ModuleView moduleView, ModuleInfo item) {
        moduleView.setVisibility(VISIBLE);
        moduleView.displayModuleInfo(item);
        // Applies the colour read from the XML attribute.
        moduleView.setNameColor(mDefaultTextColor);
    }

    /**
     * The dot is set on every shown module whose code matches moduleCode and cleared on the
     * others. Passing false clears the dots by comparing against a blank code.
     */
    public void setModuleShowRedDot(String moduleCode, boolean showRedDot) {
        // moduleCode must not be null when showRedDot is true, since equals is called on it.
        String showCode = showRedDot ? moduleCode : "";
        for (int i = 0; i < mModuleViews.size(); i++) {
            // Relies on the fill order in showTopModule. With codes [a, b, c], calling ("b", true)
            // dots only the second tile.
            if(showCode.equals(mModuleDatas.get(i).getModule_code())){
                mModuleViews.get(i).showRedDot(true);
            }else{
                mModuleViews.get(i).showRedDot(false);
            }
        }
    }

    /**
     * Binds each item with a white name, a fixed item width and a red dot on the item whose code
     * matches moduleCode.
     */
    public class RecyclerViewAdapter extends BaseQuickAdapter<ModuleInfo, BaseViewHolder> {
        /**
         * Defaults to wrap content. setItemWidth changes only items bound afterwards, since it
         * does not notify the adapter.
         */
        private int itemWidth = RecyclerView.LayoutParams.WRAP_CONTENT;
        /**
         * An empty code matches no item with a real code. setItemShowRedDot takes effect only on
         * items bound later.
         */
        private String moduleCode = "";

        public RecyclerViewAdapter(List<ModuleInfo> data) {
            super(R.layout.hp_item_module_recyclerview, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, ModuleInfo item) {
            ((ModuleView) helper.getView(R.id.moduleview)).displayModuleInfo(item);
            ((ModuleView) helper.getView(R.id.moduleview)).setNameColor(Color.WHITE);
            // Fresh params on every bind apply the current itemWidth, with the height filling the
            // row.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            helper.getView(R.id.ll_moduleview).setLayoutParams(params);
            ((ModuleView) helper.getView(R.id.moduleview)).showRedDot(moduleCode.equals(item.getModule_code()));
        }

        public void setItemWidth(int width) {
            this.itemWidth = width;
        }
        public void setItemShowRedDot(String moduleCode) {
            this.moduleCode = moduleCode;
        }
    }
}
