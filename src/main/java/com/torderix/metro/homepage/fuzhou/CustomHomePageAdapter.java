/*
 * Feeds a home page RecyclerView whose sections sit at fixed positions: notice carousel, top menu,
 * paged menu grid, travel, two ad banners and news at positions 0 to 6, a bottom view at the last
 * position, and an empty layout anywhere else. Apart from the bottom and empty views, each
 * section's holder is kept in a field once created. The setter methods can therefore store new
 * data for the next bind and also push it straight into the live holder. onResume and onPause
 * forward the host's lifecycle to the ad and notice carousels when the host calls them.
 */
package com.torderix.metro.homepage.fuzhou;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.ADViewHolder;
import com.torderix.metro.homepage.MainModuleHolder;
import com.torderix.metro.homepage.NewsModuleHolder;
import com.torderix.metro.homepage.NoticeModuleHolder;
import com.torderix.metro.homepage.TravelModuleHolder;
import com.torderix.metro.homepage.ViewHolder;
import com.torderix.metro.homepage.ViewPageModuleViewHolder;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.api.entity.NewsInfo;

import java.util.ArrayList;
import java.util.List;

public class CustomHomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType for positions with no section, which onCreateViewHolder turns
     * into the empty layout.
     */
    private final int COMMON_MODULE = -1;

    private final int NOTICE_MODULE = 0;
    private final int TOP_MENU_MODULE = 1;
    private final int MENU_MODULE = 2;

    public final int TRAVEL_MODULE = 3;

    private final int AD_MODULE_FIRST = 4;
    private final int AD_MODULE_SECOND = 5;
    private final int NEWS_MODULE = 6;
    private final int BOTTOM_MODULE = 10;

    private Context mContext;
    /**
     * Despite its name, this is the item count reported by getItemCount, and its last index is
     * where the bottom view goes.
     */
    private int mModuleTypes;
    private List<ModuleInfo> mMiddleModuleInfos, mMainModuleInfos;
    private ViewPageModuleViewHolder mViewPageHolder;
    private MainModuleHolder mMainModuleHolder;
    private TravelModuleHolder mTravelHolder;

    private NoticeModuleHolder mNoticeHolder;
    private List<AnnouncementInfo> mNoticeList = new ArrayList<>();
    private String mModuleCode;
    private boolean mShowRedDot = false;
    /**
     * Index 0 holds the first ad slot's holder and index 1 the second's, which is the order
     * refreshAdDatas rebinds them in.
     */
    private List<ADViewHolder> mAdHolderList = new ArrayList<>();

    private List<NewsInfo> mNewsList = new ArrayList<>();
    private List<ModuleInfo> mTravelDatas;
    private NewsModuleHolder mNewsHolder;
    private int mCurrentCity = 0;
    /**
     * Starts true so the first paged-menu bind forces a full refresh; setViewPageModuleDatas later
     * clears it unless the city changes.
     */
    private boolean mForcRefreshViewPage = true;

    public CustomHomePageAdapter(Context context, int moduleTypes) {
        mContext = context;
        this.mModuleTypes = moduleTypes;
    }

    public void onResume() {
        for (ADViewHolder adViewHolder : mAdHolderList) {
            if (adViewHolder.mImageCycleView != null) {
                adViewHolder.mImageCycleView.onResume();
            }
        }
        if (mNoticeHolder != null) {
            mNoticeHolder.carouselView.startLooping();
        }
    }

    public void onPause() {
        for (ADViewHolder adViewHolder : mAdHolderList) {
            if (adViewHolder.mImageCycleView != null) {
                adViewHolder.mImageCycleView.onPause();
            }
        }
        if (mNoticeHolder != null) {
            mNoticeHolder.carouselView.stopLooping();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;

        if (viewType == MENU_MODULE) {
            View moduleView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hp_item_menu_module, viewGroup, false);
            // The first holder made for this type is cached and returned on every later request,
            // so a view inflated on a later call is not used.
            if (mViewPageHolder == null) {
                mViewPageHolder = new ViewPageModuleViewHolder(moduleView);
            }
            vh = mViewPageHolder;
        } else if (viewType == AD_MODULE_FIRST || viewType == AD_MODULE_SECOND) {
            View adModuleView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hp_item_ad_module, viewGroup, false);
            // A new ad holder is made on each request and replaces the one kept for its slot, so
            // that onResume and onPause reach every ad carousel.
            vh = new ADViewHolder(mContext, adModuleView);
            // AD_MODULE_FIRST is 4 and AD_MODULE_SECOND is 5, so slot is 0 or 1. When the list
            // already has that slot, the old holder is replaced; otherwise the new one is
            // appended.
            int slot = viewType - AD_MODULE_FIRST;
            if (mAdHolderList.size() > slot) {
                mAdHolderList.set(slot, (ADViewHolder) vh);
            } else {
                mAdHolderList.add((ADViewHolder) vh);
            }
        } else if (viewType == NOTICE_MODULE) {
            View noticeView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hp_notice_module, viewGroup, false);
            if (mNoticeHolder == null) {
                mNoticeHolder = new NoticeModuleHolder(mContext, noticeView);
            }
            vh = mNoticeHolder;
        } else if (viewType == TOP_MENU_MODULE) {
            View topModuleView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hp_item_main_module, viewGroup, false);
            if (mMainModuleHolder == null) {
                mMainModuleHolder = new MainModuleHolder(mContext, topModuleView);
            }
            vh = mMainModuleHolder;
        } else if (viewType == TRAVEL_MODULE) {
            View travelView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hp_travel_module, viewGroup, false);
            if (mTravelHolder == null) {
                mTravelHolder = new TravelModuleHolder(travelView);
            }
            vh = mTravelHolder;
        } else if (viewType == BOTTOM_MODULE) {
            View bottomView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hp_bottom_view, viewGroup, false);
            // Bottom and empty views get a fresh plain holder each time and are not kept, so no
            // setter reaches them.
            vh = new ViewHolder(bottomView);
        } else if (viewType == NEWS_MODULE) {
            View newsView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hp_news_module, viewGroup, false);
            if (mNewsHolder == null) {
                mNewsHolder = new NewsModuleHolder(newsView);
            }
            vh = mNewsHolder;
        } else {
            // 如果没有匹配的ViewHolder则显示空布局
            View noneView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hp_empty_view, viewGroup, false);
            vh = new ViewHolder(noneView);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatch goes by holder class, not by position. Each cached holder is filled from the
        // adapter's stored data, so a bind after a setter shows that setter's latest values.
        if (viewHolder instanceof ADViewHolder) {

            // The position doubles as the ad slot: position 4 equals AD_MODULE_FIRST and 5 equals
            // AD_MODULE_SECOND, which lets refreshAdDatas pass those constants in place of
            // positions. Each slot gets its own default image and its own fixed parameters.
            if (i == AD_MODULE_FIRST) {
                ((ADViewHolder) viewHolder).setSpecialView(R.mipmap.hp_ic_ad_default);
                ((ADViewHolder) viewHolder).setImageParams("MSX_BN_00001", 165);
            } else if (AD_MODULE_SECOND == i) {
                ((ADViewHolder) viewHolder).setSpecialView(R.mipmap.hp_ic_ad_moren);
                ((ADViewHolder) viewHolder).setImageParams("MSX_BN_00002", 114);
            }

        } else if (viewHolder instanceof ViewPageModuleViewHolder) {
            ((ViewPageModuleViewHolder) viewHolder).setModuleDatas(mForcRefreshViewPage, mMiddleModuleInfos, AD_MODULE_FIRST);

            ((ViewPageModuleViewHolder) viewHolder).setModuleViewRedDotStatus(mModuleCode, mShowRedDot);

        } else if (viewHolder instanceof NoticeModuleHolder) {
            ((NoticeModuleHolder) viewHolder).setNoticeModuleData(mNoticeList);

        } else if (viewHolder instanceof MainModuleHolder) {
            ((MainModuleHolder) viewHolder).setModuleDatas(mMainModuleInfos);
            ((MainModuleHolder) viewHolder).setModuleViewRedDotStatus("10000000002", mShowRedDot);

        } else if (viewHolder instanceof TravelModuleHolder) {
            ((TravelModuleHolder) viewHolder).setModuleDatas(mTravelDatas);
        } else if (viewHolder instanceof NewsModuleHolder) {
            ((NewsModuleHolder) viewHolder).setNewsDatas(mNewsList);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = COMMON_MODULE;
        if (position == 0) {
            viewType = NOTICE_MODULE;
        } else if (1 == position) {
            viewType = TOP_MENU_MODULE;
        } else if (2 == position) {
            viewType = MENU_MODULE;
        } else if (3 == position) {
            viewType = TRAVEL_MODULE;
        } else if (4 == position) {
            viewType = AD_MODULE_FIRST;
        } else if (5 == position) {
            viewType = AD_MODULE_SECOND;
        } else if (6 == position) {
            viewType = NEWS_MODULE;

        } else if (mModuleTypes - 1 == position) {
            // Checked only after positions 0 to 6. With mModuleTypes 8, position 7 is the bottom
            // view; with 7 or fewer, the last position is already claimed and no bottom view
            // appears.
            viewType = BOTTOM_MODULE;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // Fixed at construction, and none of the setters changes how many rows exist.
        return mModuleTypes;
    }


    public void setNoticeNoduleDatas(List<AnnouncementInfo> moduleList) {
        // Stored for later binds and also pushed into the live notice holder, so data that arrives
        // after layout still shows.
        mNoticeList = moduleList;
        if (mNoticeHolder != null) {
            mNoticeHolder.setNoticeModuleData(mNoticeList);
        }
    }

    public void refreshAdDatas() {
        if (mAdHolderList != null) {
            if (mAdHolderList.size() > 0) {
                // Rebinds through onBindViewHolder, passing the type constants as positions
                // because that method reads the position as the ad slot. The size checks skip
                // holders that have not been created yet.
                onBindViewHolder(mAdHolderList.get(0), AD_MODULE_FIRST);
            }
            if (mAdHolderList.size() > 1) {
                onBindViewHolder(mAdHolderList.get(1), AD_MODULE_SECOND);
            }
        }
    }

    public void setViewPageModuleDatas(List<ModuleInfo> moduleList, int cityId) {
        // A refresh is forced only when the city changes. Starting from 0, a call with cityId 0
        // clears the flag, a call with 2 sets it, and a second call with 2 clears it again.
        if (mCurrentCity == cityId) {
            mForcRefreshViewPage = false;
        } else {
            mForcRefreshViewPage = true;
        }
        mCurrentCity = cityId;

        mMiddleModuleInfos = moduleList;
        if (mViewPageHolder != null) {
            mViewPageHolder.setModuleDatas(mForcRefreshViewPage, mMiddleModuleInfos, AD_MODULE_FIRST);
        }

    }

    /**
     * Kept for the travel holder's next bind, and pushed to it when it exists.
     */
    public void setTravelModuleDatas(List<ModuleInfo> moduleList) {
        mTravelDatas = moduleList;
        if (mTravelHolder != null) {
            mTravelHolder.setModuleDatas(moduleList);
        }
    }

    public void setTopModuleDatas(List<ModuleInfo> moduleList) {
        mMainModuleInfos = moduleList;
        if (mMainModuleHolder != null) {
            mMainModuleHolder.setModuleDatas(mMainModuleInfos);
        }
    }

    public void setViewpageModuleRedDot(String moduleCode, boolean isShow) {

        // Stored so the next bind of either menu holder shows the dot as well. On bind, the
        // top-menu holder receives a fixed code rather than moduleCode, whereas here both holders
        // get moduleCode.
        mModuleCode = moduleCode;
        mShowRedDot = isShow;
        if (mViewPageHolder != null) {
            mViewPageHolder.setModuleViewRedDotStatus(moduleCode, isShow);
        }
        if (mMainModuleHolder != null) {
            mMainModuleHolder.setModuleViewRedDotStatus(moduleCode, isShow);
        }
    }


    public void setXBNewsDatas(List<NewsInfo> moduleList) {
        mNewsList = moduleList;
        // A null list is stored but not pushed to the live holder, and the next bind still passes
        // that stored value.
        if (mNewsHolder != null && mNewsList != null) {
            mNewsHolder.setNewsDatas(mNewsList);
        }
    }
}
