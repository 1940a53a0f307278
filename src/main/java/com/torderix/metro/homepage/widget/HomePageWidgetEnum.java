/*
 * Maps each default home-page module to a factory that inflates that module's layout into a
 * RecyclerView parent and wraps the view in the matching holder type. Each constant overrides the
 * single abstract getView, so a caller picks a module by constant and gets a new holder on every
 * call. Nothing is cached here, unlike the adapter, which keeps most of its holders.
 */
package com.torderix.metro.homepage.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torderix.metro.R;
import com.torderix.metro.homepage.ADViewHolder;
import com.torderix.metro.homepage.MainModuleHolder;
import com.torderix.metro.homepage.NewsModuleHolder;
import com.torderix.metro.homepage.NoticeModuleHolder;
import com.torderix.metro.homepage.TravelModuleHolder;
import com.torderix.metro.homepage.ViewHolder;
import com.torderix.metro.homepage.ViewPageModuleViewHolder;

/**
 * 默认首页各模块对应的View
 */
public enum HomePageWidgetEnum {

    /**
     * viewpage菜单
     */
    MENU_MODULE() {
        public ViewPageModuleViewHolder getView(ViewGroup parent) {
            // Inflating with attachToRoot false lets the parent supply only the layout params; the
            // RecyclerView attaches the view itself later.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_menu_module, parent, false);
            return new ViewPageModuleViewHolder(view);
        }
    },
    /**
     * 广告模块
     */
    AD_MODULE() {
        public ADViewHolder getView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_ad_module, parent, false);
            // The ad, notice and top-menu holders also receive the parent's Context, while the
            // other holders take only the view.
            return new ADViewHolder(parent.getContext(), view);
        }
    },
    /**
     * 公告模块
     */
    NOTICE_MODULE() {
        public NoticeModuleHolder getView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_notice_module, parent, false);
            return new NoticeModuleHolder(parent.getContext(), view);
        }
    },
    /**
     * 旅行模块
     */
    TRAVEL_MODULE() {
        public TravelModuleHolder getView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_travel_module, parent, false);
            return new TravelModuleHolder(view);
        }
    },
    /**
     * 顶部核心功能模块
     */
    TOP_MENU_MODULE() {
        public MainModuleHolder getView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_main_module, parent, false);
            return new MainModuleHolder(parent.getContext(), view);
        }
    },
    /**
     * 新闻模块
     */
    NEWS_MODULE() {
        public NewsModuleHolder getView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_news_module, parent, false);
            return new NewsModuleHolder(view);
        }
    },
    /**
     * 底部模块
     */
    BOTTOM_MODULE() {
        // Unlike the adapter's fallback, which inflates hp_empty_view, this constant inflates
        // hp_bottom_view into a plain ViewHolder.
        public ViewHolder getView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_bottom_view, parent, false);
            return new ViewHolder(view);
        }
    };

    /**
     * T is inferred from the caller's assignment target. Because of erasure the cast happens at
     * the call site, so assigning AD_MODULE.getView(parent) to a NewsModuleHolder compiles but
     * throws ClassCastException at run time.
     */
    public abstract <T extends RecyclerView.ViewHolder> T getView(ViewGroup parent);

}
