/*
 * Backs a RecyclerView home page with a fixed list of five rows, one per entry of a static
 * position-to-widget table, where positions 0 and 2 are both ad rows. Each row type's holder is
 * created once, cached by key, and kept in a typed field or in the ad list, so the public setters
 * can push fresh data straight to a live holder. Until that holder exists, the setters only store
 * the data, and onBindViewHolder applies it later. onResume and onPause pass the host lifecycle on
 * to the ad image carousels and the notice carousel.
 */
package com.torderix.metro.homepage.kunming;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.ADViewHolder;
import com.torderix.metro.homepage.MainModuleHolder;
import com.torderix.metro.homepage.NewsModuleHolder;
import com.torderix.metro.homepage.NoticeModuleHolder;
import com.torderix.metro.homepage.TravelModuleHolder;
import com.torderix.metro.homepage.ViewPageModuleViewHolder;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.api.entity.NewsInfo;
import com.torderix.metro.homepage.widget.HomePageWidgetEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomHomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keys are positions 0 to 4 in insertion order. Its size sets both the item count and the
     * modulus used for view types, so adding an entry adds a row.
     */
    final static Map<Integer, HomePageWidgetEnum> sIntegerHomePageWidgetEnumHashMap;

    static {
        sIntegerHomePageWidgetEnumHashMap = new HashMap<>();
        int id = 0;
        sIntegerHomePageWidgetEnumHashMap.put(id++, HomePageWidgetEnum.AD_MODULE);
        sIntegerHomePageWidgetEnumHashMap.put(id++, HomePageWidgetEnum.MENU_MODULE);
        sIntegerHomePageWidgetEnumHashMap.put(id++, HomePageWidgetEnum.AD_MODULE);
        sIntegerHomePageWidgetEnumHashMap.put(id++, HomePageWidgetEnum.TRAVEL_MODULE);
        sIntegerHomePageWidgetEnumHashMap.put(id++, HomePageWidgetEnum.NEWS_MODULE);
    }

    /**
     * Holds one holder per view-type key. It is filled on first creation, and that same holder is
     * returned again for the key instead of building a new one.
     */
    private Map<Integer, RecyclerView.ViewHolder> registerWidgetEnumHashMap = new HashMap<>();
    private final static int AD_MODULE_FIRST = 0;//第一个广告 "MSX_BN_00001"
    private final static int AD_MODULE_SECOND = 2;// 第二个广告"MSX_BN_00002"
    public final int TRAVEL_MODULE = 3;//出行模块（主页）
    private List<ModuleInfo> mMainModuleInfos; //主页热门应用模块
    private List<ModuleInfo> mTravelDatas;
    private MainModuleHolder mMainModuleHolder;
    private List<ModuleInfo> mMiddleModuleInfos; //记录第二层数据
    private ViewPageModuleViewHolder mViewPageHolder;
    private NoticeModuleHolder mNoticeHolder;  //首页公告模块
    private TravelModuleHolder mTravelHolder;
    private List<AnnouncementInfo> mNoticeList = new ArrayList<>();
    private NewsModuleHolder mNewsHolder;
    private boolean mShowRedDot = false;
    /**
     * Ad holders in creation order. refreshAdDatas treats index 0 as position 0 and index 1 as
     * position 2, so this order must match the order the two ad rows were created in.
     */
    private List<ADViewHolder> mAdHolderList = new ArrayList<>();
    private List<NewsInfo> mNewsList = new ArrayList<>();

    /**
     * Restarts each registered ad carousel and the notice loop. Holders not yet created are
     * skipped, so calling this before layout does nothing for them.
     */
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

    /**
     * Stops the same carousels that onResume starts, with the same null checks.
     */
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

    /**
     * Stores each newly created holder in the field its setter uses. An ad holder already in the
     * list is removed and added again, so it appears only once and moves to the end.
     */
    private void registerViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        //公告模块
        if (holder instanceof NoticeModuleHolder) {
            this.mNoticeHolder = (NoticeModuleHolder) holder;
        } else if (holder instanceof ViewPageModuleViewHolder) {
            this.mViewPageHolder = (ViewPageModuleViewHolder) holder;
            mViewPageHolder.blowUp();
        } else if (holder instanceof MainModuleHolder) {
            this.mMainModuleHolder = (MainModuleHolder) holder;
        } else if (holder instanceof TravelModuleHolder) {
            this.mTravelHolder = (TravelModuleHolder) holder;
        } else if (holder instanceof NewsModuleHolder) {
            this.mNewsHolder = (NewsModuleHolder) holder;
        } else if (holder instanceof ADViewHolder) {
            //avoid register for twice!
            if (mAdHolderList.contains(holder)) {
                mAdHolderList.remove(holder);
            }
            mAdHolderList.add((ADViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The table has five entries and getItemViewType already returns position % 5, so the key
        // equals the view type; for example, viewType 3 gives key 3 and the travel widget.
        int key = viewType % sIntegerHomePageWidgetEnumHashMap.size();
        RecyclerView.ViewHolder viewHolder = registerWidgetEnumHashMap.get(key);
        if (viewHolder == null) {
            // Only a first creation builds the view from the widget enum and registers it, so each
            // key is registered at most once.
            viewHolder = sIntegerHomePageWidgetEnumHashMap.get(key).getView(parent);
            registerWidgetEnumHashMap.put(key, viewHolder);
            registerViewHolder(viewHolder);

        }

        return viewHolder;
    }

    /**
     * Binds from the fields the setters fill, so a holder created after a setter call still shows
     * that data. The view-page holder takes the force-refresh flag from the last city check. The
     * main holder's red dot uses a fixed module code together with the shared dot flag.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad holders are told apart by position alone: position 0 gets the first ad code and
        // default image, and position 2 gets the second. An ad holder at any other position is
        // left unchanged.
        if (holder instanceof ADViewHolder) {
            if (position == AD_MODULE_FIRST) {
                ((ADViewHolder) holder).setSpecialView(R.mipmap.hp_ic_ad_default);
                ((ADViewHolder) holder).setImageParams("MSX_BN_00001", 165, false);
            } else if (position == AD_MODULE_SECOND) {
                ((ADViewHolder) holder).setSpecialView(R.mipmap.hp_ic_ad_moren);
                ((ADViewHolder) holder).setImageParams("MSX_BN_00002", 114, false);
            }
        } else if (holder instanceof ViewPageModuleViewHolder) {
            ((ViewPageModuleViewHolder) holder).setModuleDatas(mForcRefreshViewPage, mMiddleModuleInfos, 4);
            ((ViewPageModuleViewHolder) holder).setModuleViewRedDotStatus(mModuleCode, mShowRedDot);
        } else if (holder instanceof NoticeModuleHolder) {
            ((NoticeModuleHolder) holder).setNoticeModuleData(mNoticeList);
        } else if (holder instanceof MainModuleHolder) {
            ((MainModuleHolder) holder).setModuleDatas(mMainModuleInfos);
            ((MainModuleHolder) holder).setModuleViewRedDotStatus("10000000002",mShowRedDot);
        } else if (holder instanceof TravelModuleHolder) {
            ((TravelModuleHolder) holder).setModuleDatas(mTravelDatas);
        } else if (holder instanceof NewsModuleHolder) {
            ((NewsModuleHolder) holder).setNewsDatas(mNewsList);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 4 map to themselves, because getItemCount returns the table size.
        return position % sIntegerHomePageWidgetEnumHashMap.size();
    }

    @Override
    public int getItemCount() {
        return sIntegerHomePageWidgetEnumHashMap.size();
    }

    /**
     * Stores the list reference and pushes it to the live notice holder; a null list is passed on
     * as well.
     */
    public void setNoticeNoduleDatas(List<AnnouncementInfo> infos) {
        this.mNoticeList = infos;
        if (mNoticeHolder != null) {
            mNoticeHolder.setNoticeModuleData(mNoticeList);
        }

    }

    /**
     * Rebinds the first two registered ad holders as positions 0 and 2 so they reload their ad
     * parameters. If fewer holders are registered, only those present are rebound.
     */
    public void refreshAdDatas() {
        if (mAdHolderList != null) {
            if (mAdHolderList.size() > 0) {
                onBindViewHolder(mAdHolderList.get(0), 0);
            }
            if (mAdHolderList.size() > 1) {
                onBindViewHolder(mAdHolderList.get(1), 2);
            }
        }
    }

    /**
     * Starts true, but setViewPageModuleDatas overwrites it before it is read, unless a view-page
     * holder is bound first.
     */
    private boolean mForcRefreshViewPage = true;
    private String mModuleCode;
    /**
     * Last city seen. Because it starts at 0, a first call with city 0 does not force a refresh.
     */
    private int mCurrentCity = 0;
    /**
     * A forced refresh is requested only when the city changes; calls with city 1 and then city 1
     * again give true and then false.
     */
    public void setViewPageModuleDatas(List<ModuleInfo> infos, int city) {
        if (mCurrentCity == city) {
            mForcRefreshViewPage = false;
        } else {
            mForcRefreshViewPage = true;
        }
        mCurrentCity = city;
        this.mMiddleModuleInfos = infos;
        if (mViewPageHolder != null) {
            mViewPageHolder.setModuleDatas(mForcRefreshViewPage, mMiddleModuleInfos, 4);

        }
    }

    public void setTravelModuleDatas(List<ModuleInfo> datas) {
        this.mTravelDatas = datas;
        if (mTravelHolder != null) {
            mTravelHolder.setModuleDatas(datas);
        }

    }

    public void setTopModuleDatas(List<ModuleInfo> datas) {
        this.mMainModuleInfos = datas;
        if (mMainModuleHolder != null) {
            mMainModuleHolder.setModuleDatas(mMainModuleInfos);
        }

    }

    /**
     * Updates both the view-page and main holders with the same code and flag. A later rebind of
     * the main holder uses its fixed code instead of this one.
     */
    public void setViewpageModuleRedDot(String moduleCode, boolean showRedDot) {
        this.mModuleCode = moduleCode;
        this.mShowRedDot = showRedDot;
        if (mViewPageHolder != null) {
            mViewPageHolder.setModuleViewRedDotStatus(moduleCode, showRedDot);
        }

        if (mMainModuleHolder != null) {
            mMainModuleHolder.setModuleViewRedDotStatus(moduleCode,showRedDot);
        }

    }

    /**
     * A null list is stored but not pushed to the live holder, which keeps its previous news until
     * the next bind.
     */
    public void setXBNewsDatas(List<NewsInfo> newsList) {
        this.mNewsList = newsList;
        if (mNewsHolder != null && mNewsList != null) {
            mNewsHolder.setNewsDatas(mNewsList);
        }
    }
}
