/*
 * Feeds the home-page RecyclerView from a fixed layout where each position holds one module: 0
 * notice, 1 top menu, 2 paged menu, 3 travel, 4 and 5 ads, 6 news, and anything else an empty
 * view. Except for the ads, each module holder is created once and kept in a field. Each set
 * method both stores its data for later binds and pushes it into the kept holder if one exists.
 * onResume and onPause pass the lifecycle on to the ad image cycles and the notice carousel.
 */
package com.torderix.metro.homepage.wuxi;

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

/**
 * 首页adapter
 */

public class CustomHomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list, so a bind before any set call passes an empty list rather than
     * null.
     */
    private List<AnnouncementInfo> mNoticeList = new ArrayList<>();

    /**
     * These are view-type codes, and each non-negative code equals the one position that
     * getItemViewType maps to it. That match is what lets onBindViewHolder and refreshAdDatas
     * compare a position against AD_MODULE_FIRST and AD_MODULE_SECOND.
     */
    private final int COMMON_MODULE = -1;
    private final int NOTICE_MODULE = 0;     // 公告模块
    private final int TOP_MENU_MODULE = 1;   // 核心功能模块
    private final int MENU_MODULE = 2;       // viewPage模块
    public final int TRAVEL_MODULE = 3;      // 出行模块
    private final int AD_MODULE_FIRST = 4;   // 广告模块
    private final int AD_MODULE_SECOND = 5;  // 广告模块
    private final int NEWS_MODULE = 6; //新闻模块
    /**
     * Index 0 holds the holder for the first ad slot and index 1 the second. onResume, onPause and
     * refreshAdDatas only reach holders listed here.
     */
    private List<ADViewHolder> mAdHolderList = new ArrayList<>();
    private Context mContext;
    private ViewPageModuleViewHolder mViewPageHolder;
    private MainModuleHolder mMainModuleHolder;
    private TravelModuleHolder mTravelHolder;
    private NoticeModuleHolder mNoticeHolder;
    private NewsModuleHolder mNewsHolder;
    /**
     * Both stay null until their setter runs, so a bind before then passes null to the holder.
     */
    private List<ModuleInfo> mMainModuleInfos, mMiddleModuleInfos;
    private List<ModuleInfo> mTravelHolderDatas = new ArrayList<>();
    private List<NewsInfo> mNewsList = new ArrayList<>();
    //红点显示开关
    private boolean mShowRedDot = false;
    private String mModuleCode;
    public int mModuleTypes;
    /**
     * Holds the city of the last setViewPageModuleDatas call, starting at 0. The next call
     * compares against it to set mForcRefreshViewPage.
     */
    private int mCurrentCity = 0;
    private boolean mForcRefreshViewPage = true;

    /**
     * moduleTypes becomes the item count, so it sets how many fixed positions appear. For example,
     * 5 shows notice, top menu, paged menu, travel and only the first ad, and 9 adds two empty
     * views after news.
     */
    public CustomHomePageAdapter(Context context, int moduleTypes) {
        mContext = context;
        mModuleTypes = moduleTypes;
    }

    /**
     * Restarts each listed ad image cycle that exists and the kept notice carousel. Holders not
     * yet created are skipped.
     */
    public void onResume() {
        for (ADViewHolder ad : mAdHolderList) {
            if (ad.mImageCycleView != null) {
                ad.mImageCycleView.onResume();
            }
        }
        if (mNoticeHolder != null) {
            mNoticeHolder.carouselView.startLooping();
        }
    }

    public void onPause() {
        for (ADViewHolder ad : mAdHolderList) {
            if (ad.mImageCycleView != null) {
                ad.mImageCycleView.onPause();
            }
        }
        if (mNoticeHolder != null) {
            mNoticeHolder.carouselView.stopLooping();
        }
    }

    /**
     * For each module except the ads, only the first call builds the holder. Later calls return
     * that same kept instance, which is the one the setters update directly.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == MENU_MODULE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_menu_module, parent, false);
            if (mViewPageHolder == null) {
                mViewPageHolder = new ViewPageModuleViewHolder(view);
            }
            holder = mViewPageHolder;
        } else if (viewType == AD_MODULE_FIRST || viewType == AD_MODULE_SECOND) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_ad_module, parent, false);
            // Every ad position gets a new holder, which replaces the one kept for its slot so that
            // the lifecycle calls and refreshAdDatas reach it. refreshAdDatas treats list index 0
            // as the first slot and index 1 as the second.
            holder = new ADViewHolder(mContext, view);
            // Slot is 0 for the first ad type and 1 for the second; for example AD_MODULE_SECOND
            // gives 5 - 4 = 1.
            int slot = viewType - AD_MODULE_FIRST;
            if (mAdHolderList.size() > slot) {
                mAdHolderList.set(slot, (ADViewHolder) holder);
            } else {
                mAdHolderList.add((ADViewHolder) holder);
            }
        } else if (viewType == NOTICE_MODULE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_notice_module, parent, false);
            if (mNoticeHolder == null)
                mNoticeHolder = new NoticeModuleHolder(mContext, view);
            holder = mNoticeHolder;
        } else if (viewType == TOP_MENU_MODULE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_main_module, parent, false);
            if (mMainModuleHolder == null)
                mMainModuleHolder = new MainModuleHolder(mContext, view);
            holder = mMainModuleHolder;
        } else if (viewType == TRAVEL_MODULE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_travel_module, parent, false);
            if (mTravelHolder == null)
                mTravelHolder = new TravelModuleHolder(view);
            holder = mTravelHolder;
        } else if (viewType == NEWS_MODULE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_news_module, parent, false);
            if (mNewsHolder == null)
                mNewsHolder = new NewsModuleHolder(view);
            holder = mNewsHolder;
        } else {
            // Any other type, including COMMON_MODULE from positions beyond 6, gets an empty view
            // with a fresh plain holder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_empty_view, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    /**
     * Dispatches on the holder's class rather than the view type, and fills each module from the
     * data last stored by its setter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ADViewHolder) {
            // For ads, the position itself picks the default image, banner code and size, since
            // position and ad view type coincide. An ad holder at any other position is left
            // unchanged.
            if (AD_MODULE_FIRST == position) {
                ((ADViewHolder) holder).setSpecialView(R.mipmap.hp_ic_ad_default);
                ((ADViewHolder) holder).setImageParams("MSX_BN_00001", 165);
            } else if (AD_MODULE_SECOND == position) {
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
            ((TravelModuleHolder) holder).setModuleDatas(mTravelHolderDatas);
        } else if (holder instanceof NewsModuleHolder) {
            ((NewsModuleHolder) holder).setNewsDatas(mNewsList);
        }
    }

    /**
     * For example, position 3 returns TRAVEL_MODULE (3), while position 7 falls through every
     * branch and returns COMMON_MODULE (-1).
     */
    @Override
    public int getItemViewType(int position) {
        int arg = COMMON_MODULE;
        if (position == 0) {
            arg = NOTICE_MODULE;
        } else if (1 == position) {
            arg = TOP_MENU_MODULE;
        } else if (2 == position) {
            arg = MENU_MODULE;
        } else if (3 == position) {
            arg = TRAVEL_MODULE;
        } else if (4 == position) {
            arg = AD_MODULE_FIRST;
        } else if (5 == position) {
            arg = AD_MODULE_SECOND;
        } else if (6 == position) {
            arg = NEWS_MODULE;
        }
        return arg;
    }

    @Override
    public int getItemCount() {
        return mModuleTypes;
    }

    /**
     * Stores the list even while no notice holder exists, so the first bind picks it up; otherwise
     * the list is pushed at once.
     */
    public void setNoticeNoduleDatas(List<AnnouncementInfo> data) {
        mNoticeList = data;
        if (mNoticeHolder != null) {
            mNoticeHolder.setNoticeModuleData(mNoticeList);
        }
    }

    /**
     * Rebinds the ad holders through onBindViewHolder, passing the view-type constants as
     * positions so each slot gets its own image parameters. Slots whose holder was never created
     * are skipped.
     */
    public void refreshAdDatas() {
        if (mAdHolderList != null) {
            if (mAdHolderList.size() > 0) {
                onBindViewHolder(mAdHolderList.get(0), AD_MODULE_FIRST);
            }
            if (mAdHolderList.size() > 1) {
                onBindViewHolder(mAdHolderList.get(1), AD_MODULE_SECOND);
            }
        }
    }

    /**
     * The force-refresh flag is set only when the city differs from the previous call. Since
     * mCurrentCity starts at 0, a first call with city 0 gives false, then city 2 gives true, and
     * another city 2 gives false. The flag is kept and also used by later binds.
     */
    public void setViewPageModuleDatas(List<ModuleInfo> data, int city) {
        if (mCurrentCity == city) {
            mForcRefreshViewPage = false;
        } else {
            mForcRefreshViewPage = true;
        }
        mCurrentCity = city;
        mMiddleModuleInfos = data;
        if (mViewPageHolder != null) {
            mViewPageHolder.setModuleDatas(mForcRefreshViewPage, mMiddleModuleInfos, 4);
        }
    }

    public void setTravelModuleDatas(List<ModuleInfo> data) {
        mTravelHolderDatas = data;
        if (mTravelHolder != null) {
            mTravelHolder.setModuleDatas(data);
        }
    }

    public void setTopModuleDatas(List<ModuleInfo> infos) {
        mMainModuleInfos = infos;
        if (mMainModuleHolder != null) {
            mMainModuleHolder.setModuleDatas(mMainModuleInfos);
        }
    }

    /**
     * Pushes the code and flag to both kept menu holders. A later bind of the top menu, however,
     * uses its own fixed module code with only the stored flag.
     */
    public void setViewpageModuleRedDot(String moduleCode, boolean showRed) {
        mModuleCode = moduleCode;
        mShowRedDot = showRed;
        if (mViewPageHolder != null) {
            mViewPageHolder.setModuleViewRedDotStatus(moduleCode, showRed);
        }
        if (mMainModuleHolder != null) {
            mMainModuleHolder.setModuleViewRedDotStatus(moduleCode, showRed);
        }
    }

    /**
     * A null list is stored but not pushed into the kept news holder; the next bind passes it on
     * as it is.
     */
    public void setXBNewsDatas(List<NewsInfo> infos) {
        mNewsList = infos;
        if (mNewsHolder != null && mNewsList != null) {
            mNewsHolder.setNewsDatas(mNewsList);
        }
    }
}
