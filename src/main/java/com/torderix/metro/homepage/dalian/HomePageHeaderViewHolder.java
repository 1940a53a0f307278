/*
 * Holds the home list's header views: a top and a bottom ad banner, a paged module grid and a row
 * of three secondary menu slots. The fragment builds it once from the inflated header and forwards
 * onResume and onPause to both banners. It pushes data in through refreshMenu,
 * refreshSecondModules and refreshAdDatas. The banner heights are set in init, before any data
 * arrives.
 */
package com.torderix.metro.homepage.dalian;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.homepage.common.homepage.viewpagemodule.ViewPageModuleView;
import com.torderix.metro.homepage.dalian.secondmenu.SecondMenuView;

import java.util.List;

public class HomePageHeaderViewHolder {

    private Context mContext;
    private ImageCycleView mTopBanner;

    //二级菜单holder
    private SecondMenuModuleHolder mMenuViewHolder;

    private ImageCycleView mDownBanner;

    private ViewPageModuleView mViewPageModuleView;

    public HomePageHeaderViewHolder(Context context, View view) {
        init(context, view);
    }

    private void init(Context context, View view) {
        mContext = context;

        // The lifecycle methods below check these banner lookups for null before using them.
        mTopBanner = view.findViewById(R.id.cyc_banner_top);
        mDownBanner = view.findViewById(R.id.cyc_banner_down);


        mViewPageModuleView = view.findViewById(R.id.hp_vpmv);

        // The menu holder looks up its own views inside the same header view.
        mMenuViewHolder = new SecondMenuModuleHolder(view);
        initBanner();
    }

    public void onResume() {
        if (mTopBanner != null) {
            mTopBanner.onResume();
        }
        if (mDownBanner != null) {
            mDownBanner.onResume();
        }

    }

    public void onPause() {
        if (mTopBanner != null) {
            mTopBanner.onPause();
        }
        if (mDownBanner != null) {
            mDownBanner.onPause();
        }

    }

    /**
     * The secondary menu is filled before the grid, which is the same order the presenter's
     * setModuleDatas uses.
     */
    public void refreshData(List<ModuleInfo> moduleInfos, List<ModuleInfo> secondMenu) {
        refreshSecondModules(secondMenu);
        refreshMenu(moduleInfos);
    }

    public void refreshSecondModules(List<ModuleInfo> moduleInfos) {
        if (mMenuViewHolder != null) {
            mMenuViewHolder.setMenuData(moduleInfos);
        }
    }

    public void refreshMenu(List<ModuleInfo> list) {
        // The list is passed through as given, and the presenter already caps it at ten entries.
        mViewPageModuleView.showViewPageModule(true, list, 5);
    }

    ///广告位刷新
    public void refreshAdDatas() {
        // Assigning the space ids is what refreshes the ads, and the fragment triggers it on each
        // module load that has a network connection.
        mTopBanner.setSpaceId("MSX_BN_00001");
        mDownBanner.setSpaceId("MSX_BN_00002");
    }

    ///广告位初始化
    private void initBanner() {
        mDownBanner.setDefaultImage(R.mipmap.hp_ic_ad_moren);
        // The heights come from TorderixAdManager for design sizes of 375 by 114 for the lower
        // banner and 375 by 165 for the upper one, with the width always matching the parent.
        int h = TorderixAdManager.getInstance().getActualHeight(mContext, 375, 114);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        mDownBanner.setLayoutParams(layoutParams);

        mTopBanner.setDefaultImage(R.mipmap.hp_ic_ad_default);
        int htop = TorderixAdManager.getInstance().getActualHeight(mContext, 375, 165);
        LinearLayout.LayoutParams layoutParamsTop = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, htop);
        mTopBanner.setLayoutParams(layoutParamsTop);

    }

    /**
     * Fills three fixed menu slots from the front of the list and collapses the whole row when
     * there is no data.
     */
    public class SecondMenuModuleHolder {

        View parentView;

        /**
         * The parent's params are kept so its height can be switched between 0 and WRAP_CONTENT
         * without making new params.
         */
        ViewGroup.LayoutParams layoutParams;

        SecondMenuView secondOne, secondTwo, secondThree;

        public SecondMenuModuleHolder(View itemView) {
            parentView = itemView.findViewById(R.id.ll_menu_parent);
            layoutParams = parentView.getLayoutParams();

            secondOne = itemView.findViewById(R.id.in_second_one);
            secondTwo = itemView.findViewById(R.id.in_second_two);
            secondThree = itemView.findViewById(R.id.in_second_three);
        }

        public void setMenuData(List<ModuleInfo> moduleInfos) {
            // For example, a list of two non-null entries fills slots one and two and makes slot
            // three INVISIBLE, so it keeps its space. A null first entry hides slot one and leaves
            // the other two untouched.
            if (moduleInfos != null && !moduleInfos.isEmpty()) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                parentView.setLayoutParams(layoutParams);
                int count = moduleInfos.size();
                if (count > 0 && moduleInfos.get(0) != null) {
                    secondOne.showData(moduleInfos.get(0));
                    if (count > 1 && moduleInfos.get(1) != null) {
                        secondTwo.showData(moduleInfos.get(1));
                        if (count > 2 && moduleInfos.get(2) != null) {
                            secondThree.showData(moduleInfos.get(2));
                        } else {
                            secondThree.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        secondTwo.setVisibility(View.INVISIBLE);
                    }
                } else {
                    secondOne.setVisibility(View.INVISIBLE);
                }
            } else {
                // A null or empty list collapses the row to zero height instead of hiding each
                // slot.
                layoutParams.height = 0;
                parentView.setLayoutParams(layoutParams);
            }
        }
    }
}
