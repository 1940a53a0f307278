/*
 * Lays out a home page list whose positions are fixed: 0 notices, 1 paged menu, 2 top menu, 3
 * travel, 4 and 5 ad banners, and any later position an empty placeholder. The item count is the
 * number passed to the constructor. Each setter stores its data in a field, which the next bind
 * reads, and also pushes the data at once into the matching holder if that holder exists. The
 * first holder made for each single-row type is kept in a field and returned again on later
 * creations. Ad holders are kept in a slot-ordered list so that onResume and onPause reach them
 * together with the notice carousel.
 */
package com.torderix.metro.homepage.nanchang;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.ADViewHolder;
import com.torderix.metro.homepage.MainModuleHolder;
import com.torderix.metro.homepage.NoticeModuleHolder;
import com.torderix.metro.homepage.TravelModuleHolder;
import com.torderix.metro.homepage.ViewHolder;
import com.torderix.metro.homepage.ViewPageModuleViewHolder;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;

import java.util.ArrayList;
import java.util.List;

public class CustomHomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final boolean debug = true;
    private Context mContext;
    private MainModuleHolder mMainModuleHolder;
    private ViewPageModuleViewHolder mViewPageHolder;
    private NoticeModuleHolder mNoticeHolder;
    private List<ModuleInfo> mMainModuleInfos;
    private List<ModuleInfo> mTravelDatas;
    private List<ModuleInfo> mMiddleModuleInfos;
    /**
     * Returned as the item count: 6 shows positions 0 to 5, and 8 adds two empty placeholder rows
     * at positions 6 and 7.
     */
    public int mModuleTypes = 0;
    //未知条目
    private final int COMMON_MODULE = -1;
    //公告
    private final int NOTICE_MODULE = 0;
    //菜单
    private final int TOP_MENU_MODULE = 2;
    /**
     * Each type value equals the position that getItemViewType maps to it, for example
     * TOP_MENU_MODULE is 2 at position 2; only COMMON_MODULE does not.
     */
    private final int MENU_MODULE = 1;
    //出行
    private final int TRAVEL_MODULE = 3;
    //广告1模块
    private final int AD_MODULE_FIRST = 4;
    //广告2模块
    private final int AD_MODULE_SECOND = 5;

    private TravelModuleHolder mTravelHolder;
    /**
     * Starts as an empty list so a notice bind that runs before setNoticeNoduleDatas passes an
     * empty list, not null.
     */
    private List<AnnouncementInfo> mNoticeList = new ArrayList<>();
    /**
     * Shared by both menu holders on every bind, so one flag drives the red dot in both rows.
     */
    private boolean mShowRedDot = false;
    private String mModuleCode;

    public CustomHomePageAdapter(Context context, int moduleTypes) {
        mContext = context;
        mModuleTypes = moduleTypes;
    }

    /**
     * Index 0 holds the holder bound at position 4 and index 1 the one at position 5, the order
     * refreshAdDatas relies on.
     */
    private List<ADViewHolder> mAdHolderList = new ArrayList<>();

    /**
     * Should be called from the host's resume so ad image cycles restart and the notice carousel
     * loops again; onPause undoes both.
     */
    public void onResume() {
        for (ADViewHolder holder : mAdHolderList) {
            if (holder.mImageCycleView != null) {
                holder.mImageCycleView.onResume();
            }
        }
        // The notice holder is null until the first row at position 0 is created, so before that
        // only the ads are resumed.
        if (mNoticeHolder != null)
            mNoticeHolder.carouselView.startLooping();
    }

    public void onPause() {
        for (ADViewHolder holder : mAdHolderList) {
            if (holder.mImageCycleView != null) {
                holder.mImageCycleView.onPause();
            }
        }
        if (mNoticeHolder != null)
            mNoticeHolder.carouselView.stopLooping();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == MENU_MODULE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_menu_module, parent, false);
            // Kept so setViewPageModuleDatas and setViewpageModuleRedDot can update the bound row
            // directly; once set, it is returned for every later menu row.
            if (mViewPageHolder == null) {
                mViewPageHolder = new ViewPageModuleViewHolder(view);
            }
            viewHolder = mViewPageHolder;

        } else if (AD_MODULE_FIRST == viewType || AD_MODULE_SECOND == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_ad_module, parent, false);
            viewHolder = new ADViewHolder(mContext, view);
            // refreshAdDatas expects the first two entries to be the holders for positions 4 and
            // 5, so a holder made again replaces the one kept for its slot.
            int slot = viewType - AD_MODULE_FIRST;
            if (mAdHolderList.size() > slot) {
                mAdHolderList.set(slot, (ADViewHolder) viewHolder);
            } else {
                mAdHolderList.add((ADViewHolder) viewHolder);
            }
        } else if (viewType == NOTICE_MODULE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_notice_module, parent, false);
            if (mNoticeHolder == null) {
                mNoticeHolder = new NoticeModuleHolder(mContext, view);
            }
            viewHolder = mNoticeHolder;
        } else if (viewType == TOP_MENU_MODULE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_main_module, parent, false);
            if (mMainModuleHolder == null) {
                mMainModuleHolder = new MainModuleHolder(mContext, view);
            }
            viewHolder = mMainModuleHolder;
        } else if (viewType == TRAVEL_MODULE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_travel_module, parent, false);
            if (mTravelHolder == null) {
                mTravelHolder = new TravelModuleHolder(view);
            }
            viewHolder = mTravelHolder;
        } else {
            // Reached for COMMON_MODULE, meaning any position outside 0 to 5, and gives a bare
            // View with nothing to bind.
            View view = new View(mContext);
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by holder class, not position; only ad holders read the position, 4
        // or 5, to choose their default image and image parameters, and an ad holder at any other
        // position is left unchanged.
        if (holder instanceof ADViewHolder) {
            if (position == 4) {
                ((ADViewHolder) holder).setSpecialView(R.mipmap.hp_ic_ad_default);
                ((ADViewHolder) holder).setImageParams("MSX_BN_00001", 114);
            } else if (5 == position) {
                ((ADViewHolder) holder).setSpecialView(R.mipmap.hp_ic_ad_moren);
                ((ADViewHolder) holder).setImageParams("MSX_BN_00002", 114);
            }
        } else if (holder instanceof ViewPageModuleViewHolder) {
            ((ViewPageModuleViewHolder) holder).setModuleDatas(mForcRefreshViewPage, mMiddleModuleInfos, 4);
            ((ViewPageModuleViewHolder) holder).setModuleViewRedDotStatus(mModuleCode, mShowRedDot);
        } else if (holder instanceof NoticeModuleHolder) {
            ((NoticeModuleHolder) holder).setNoticeModuleData(mNoticeList);
        } else if (holder instanceof MainModuleHolder) {
            ((MainModuleHolder) holder).setModuleDatas(mMainModuleInfos);
            ((MainModuleHolder) holder).setModuleViewRedDotStatus("10000000002", mShowRedDot);
        } else if (holder instanceof TravelModuleHolder) {
            ((TravelModuleHolder) holder).setModuleDatas(mTravelDatas);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Stays COMMON_MODULE for every position outside 0 to 5.
        int type = COMMON_MODULE;
        if (position == 0) {
            type = NOTICE_MODULE;
        } else if (2 == position) {
            type = TOP_MENU_MODULE;
        } else if (1 == position) {
            type = MENU_MODULE;
        } else if (3 == position) {
            type = TRAVEL_MODULE;
        } else if (4 == position) {
            type = AD_MODULE_FIRST;
        } else if (5 == position) {
            type = AD_MODULE_SECOND;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return mModuleTypes;
    }

    public void setNoticeNoduleDatas(List<AnnouncementInfo> notices) {
        // Stored so a notice row created later binds these notices; an existing holder is updated
        // immediately.
        mNoticeList = notices;
        if (mNoticeHolder != null) {
            mNoticeHolder.setNoticeModuleData(notices);
        }
    }

    /**
     * Reruns the bind for each kept ad holder at its fixed position, reapplying its default view
     * and image parameters without notifying the RecyclerView.
     */
    public void refreshAdDatas() {
        if (mAdHolderList != null) {
            //第一个广告模块位于pos4
            if (mAdHolderList.size() > 0) {
                onBindViewHolder(mAdHolderList.get(0), 4);
            }
            if (mAdHolderList.size() > 1) {
                onBindViewHolder(mAdHolderList.get(1), 5);
            }
        }
    }

    private int mCurrentCity = 0;
    /**
     * Starts true so the first menu bind before any setViewPageModuleDatas call forces a refresh.
     */
    private boolean mForcRefreshViewPage = true;

    public void setViewPageModuleDatas(List<ModuleInfo> moduleInfos, int mCityCode) {
        // With mCurrentCity 0, a call with city 3 sets the flag true and stores 3; a second call
        // with 3 sets it false, so only a city change forces a refresh.
        if (mCurrentCity == mCityCode) {
            mForcRefreshViewPage = false;
        } else {
            mForcRefreshViewPage = true;
        }
        mCurrentCity = mCityCode;
        mMiddleModuleInfos = moduleInfos;
        if (mViewPageHolder != null) {
            mViewPageHolder.setModuleDatas(mForcRefreshViewPage, mMiddleModuleInfos, 4);
        }

    }

    /**
     * Kept for the travel holder's next bind, and pushed to it when it exists.
     */
    public void setTravelModuleDatas(List<ModuleInfo> travelInfos) {
        mTravelDatas = travelInfos;
        if (mTravelHolder != null) {
            mTravelHolder.setModuleDatas(travelInfos);
        }
    }

    public void setTopModuleDatas(List<ModuleInfo> topInfos) {
        // Stored for the top menu's next bind and pushed to it now if it exists.
        mMainModuleInfos = topInfos;
        if (mMainModuleHolder != null) {
            mMainModuleHolder.setModuleDatas(mMainModuleInfos);
        }
    }

    /**
     * Both menu holders get the given code now, but a later bind of the top menu uses its own
     * fixed code with the stored flag, while the paged menu bind uses the stored code.
     */
    public void setViewpageModuleRedDot(String moduleCode, boolean shouldShowRedDot) {
        mModuleCode = moduleCode;
        mShowRedDot = shouldShowRedDot;
        if (mViewPageHolder != null) {
            mViewPageHolder.setModuleViewRedDotStatus(moduleCode, shouldShowRedDot);
        }

        if (mMainModuleHolder != null) {
            mMainModuleHolder.setModuleViewRedDotStatus(moduleCode, shouldShowRedDot);
        }
    }


}
