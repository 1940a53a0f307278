/*
 * Binds the news row: it passes the list to the news view and shows the title only when the list
 * has items.
 */
package com.torderix.metro.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.homepage.common.api.entity.NewsInfo;
import com.torderix.metro.homepage.common.homepage.xbnews.XBNewsModuleView;

import java.util.List;

/**
 * 资讯模块
 */
public class NewsModuleHolder extends RecyclerView.ViewHolder {

    private XBNewsModuleView mNewsView;
    private TextView mTvTitle;

    public NewsModuleHolder(View itemView) {
        super(itemView);
        mNewsView = (XBNewsModuleView) itemView.findViewById(R.id.hp_news_recyclerview);
        mTvTitle = (TextView) itemView.findViewById(R.id.hp_news_title);
    }

    public void setNewsDatas(List<NewsInfo> datas) {
        if (mNewsView != null) {
            //是否显示标题
            if (datas != null) {
                mTvTitle.setVisibility(datas.size() > 0 ? View.VISIBLE : View.GONE);
            }
            mNewsView.showNewsDatas(datas);
        }
    }

}
