/*
 * Feeds a RecyclerView whose row type is fixed by position: a notice row, a menu pager row, two
 * advert rows, and an empty-view row for any later position. Data arrives through the setters and
 * is stored in fields. It is pushed at once to a holder that already exists, or applied later in
 * onBindViewHolder. Notice and menu holders are created once and reused. Advert holders are
 * collected in a list, so onResume and onPause can resume or pause their image cycles together
 * with the notice carousel.
 */
package com.torderix.metro.homepage.common.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.ADViewHolder;
import com.torderix.metro.homepage.NoticeModuleHolder;
import com.torderix.metro.homepage.ViewHolder;
import com.torderix.metro.homepage.ViewPageModuleViewHolder;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type codes double as positions: getItemViewType returns NOTICE_MODULE for 0, MENU_MODULE for
     * 1, AD_MODULE for 2 and 3, and COMMON_MODULE otherwise.
     */
    private final int COMMON_MODULE = -1;
    private final int NOTICE_MODULE = 0;
    private final int MENU_MODULE = 1;
    private final int AD_MODULE = 2;

    /**
     * Returned unchanged as the item count. With 4, the rows are notice, menu, advert and advert;
     * with 5, a fifth empty row follows.
     */
    public int mModuleTypes = 0;
    private Context mContext;
    private List<AnnouncementInfo> mNoticeList = new ArrayList<>();//公告
    private NoticeModuleHolder mNoticeHolder;


    private List<ModuleInfo> moduleInfos;
    private ViewPageModuleViewHolder mViewPageHolder;
    private String mModuleCode;
    private boolean mShowRedDot = false;


    private List<ADViewHolder> mAdHolderList = new ArrayList<>();


    /**
     * Starts at 0, so a first setViewPageModuleDatas call with city code 0 sets
     * mForcRefreshViewPage to false.
     */
    private int mCurrentCity = 0;
    private boolean mForcRefreshViewPage = true;

    public HomePageAdapter(Context context, int moduleTypes) {
        this.mContext = context;
        mModuleTypes = moduleTypes;
    }


    public void onResume() {
        for (ADViewHolder adHolder : mAdHolderList) {
            if (adHolder.mImageCycleView != null) {
                adHolder.mImageCycleView.onResume();
            }
        }

        if (mNoticeHolder != null) {
            mNoticeHolder.carouselView.startLooping();
        }
    }


    public void onPause() {
        for (ADViewHolder adHolder : mAdHolderList) {
            if (adHolder.mImageCycleView != null) {
                adHolder.mImageCycleView.onPause();
            }
        }

        if (mNoticeHolder != null) {
            mNoticeHolder.carouselView.stopLooping();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == MENU_MODULE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_menu_module, parent, false);
            // Only the first menu holder is kept; if RecyclerView asks again, the newly inflated
            // view is dropped and the cached holder is returned.
            if (mViewPageHolder == null) {
                mViewPageHolder = new ViewPageModuleViewHolder(view);
            }
            viewHolder = mViewPageHolder;
        } else if (viewType == AD_MODULE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_ad_module, parent, false);
            ADViewHolder adHolder = new ADViewHolder(mContext, view);
            viewHolder = adHolder;
            // Each advert call makes a new holder and registers it, so onResume, onPause and
            // refreshAdDatas can reach it; list order is creation order.
            if (!mAdHolderList.contains(adHolder)) {
                mAdHolderList.add(adHolder);
            }
        } else if (viewType == NOTICE_MODULE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_notice_module, parent, false);
            // Same caching as the menu holder, so setNoticeNoduleDatas and the lifecycle calls
            // reach a single notice holder.
            if (mNoticeHolder == null) {
                mNoticeHolder = new NoticeModuleHolder(mContext, view);
            }
            viewHolder = mNoticeHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_empty_view, parent, false);
            viewHolder = new ViewHolder(view);
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ADViewHolder) {
            ((ADViewHolder) holder).setSpecialView(position);
            // Position picks the default image and the image parameters: position 2 gets one code
            // string with 165, and position 3 gets another with 114.
            if (position == 2) {
                ((ADViewHolder) holder).setSpecialView(R.mipmap.hp_ic_ad_default);
                ((ADViewHolder) holder).setImageParams("MSX_BN_00001", 165);
            } else if (3 == position) {
                ((ADViewHolder) holder).setSpecialView(R.mipmap.hp_ic_ad_moren);
                ((ADViewHolder) holder).setImageParams("MSX_BN_00002", 114);
            }
        } else if (holder instanceof ViewPageModuleViewHolder) {
            ((ViewPageModuleViewHolder) holder).setModuleDatas(mForcRefreshViewPage, moduleInfos, 8);
            ((ViewPageModuleViewHolder) holder).setModuleViewRedDotStatus(mModuleCode, mShowRedDot);
        } else if (holder instanceof NoticeModuleHolder) {
            ((NoticeModuleHolder) holder).setNoticeModuleData(mNoticeList);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // With mModuleTypes of 5 or more, position 4 and later fall through to COMMON_MODULE and
        // get the empty view.
        int viewType = COMMON_MODULE;
        if (position == 0) {
            viewType = NOTICE_MODULE;
        } else if (MENU_MODULE == position) {
            viewType = MENU_MODULE;
        } else if (AD_MODULE == position) {
            viewType = AD_MODULE;
        } else if (3 == position) {
            viewType = AD_MODULE;//AD_MODULE
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return this.mModuleTypes;
    }

    public void setNoticeNoduleDatas(List<AnnouncementInfo> noticeInfos) {
        this.mNoticeList = noticeInfos;
        if (mNoticeHolder != null) {
            mNoticeHolder.setNoticeModuleData(mNoticeList);
        }
    }


    /**
     * 刷新下方广告页面
     */
    public void refreshAdDatas() {
        if (mAdHolderList != null) {
            // The first registered advert holder is rebound as position 2 and the second as
            // position 3, matching the order in which they were created.
            if (mAdHolderList.size() > 0)
                onBindViewHolder(mAdHolderList.get(0), 2);

            if (mAdHolderList.size() > 1)
                onBindViewHolder(mAdHolderList.get(1), 3);
        }
    }

    public void setViewPageModuleDatas(List<ModuleInfo> entityList, int cityCode) {
        // A forced refresh happens only when the city code differs from the last one. For example,
        // 5 then 5 gives false on the second call, while 5 then 7 gives true.
        if (mCurrentCity == cityCode) {
            mForcRefreshViewPage = false;
        } else {
            mForcRefreshViewPage = true;
        }
        mCurrentCity = cityCode;
        this.moduleInfos = entityList;
        if (mViewPageHolder != null) {
            mViewPageHolder.setModuleDatas(mForcRefreshViewPage, moduleInfos, 8);
        }
    }

    public void setViewpageModuleRedDot(String moduleCode, boolean isRedDot) {
        this.mModuleCode = moduleCode;
        this.mShowRedDot = isRedDot;
        if (mViewPageHolder != null) {
            mViewPageHolder.setModuleViewRedDotStatus(moduleCode, isRedDot);
        }
    }
}
