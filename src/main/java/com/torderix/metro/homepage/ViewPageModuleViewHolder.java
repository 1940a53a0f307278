/*
 * Binds the paged module row. The data, a force-refresh flag and the number of modules per page go
 * to ViewPageModuleView, and a separator line is shown only for a non-empty list. blowUp and
 * red-dot updates are forwarded to the same view.
 */
package com.torderix.metro.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.homepage.viewpagemodule.ViewPageModuleView;
import com.torderix.metro.sharedata.CityManager;

import java.util.List;

/**
 * 分页模块
 *
 */
public class ViewPageModuleViewHolder extends RecyclerView.ViewHolder {

    private ViewPageModuleView viewPageModuleView;
    private View viewLine;

    public ViewPageModuleViewHolder(View itemView) {
        super(itemView);
        viewPageModuleView = (ViewPageModuleView) itemView.findViewById(R.id.hp_vpmv);
        viewLine = itemView.findViewById(R.id.hp_viewpage_line);
    }

    public void blowUp() {
        if (viewPageModuleView != null) {
            viewPageModuleView.blowUp();
        }
    }

    /**
     * @param modulePageNum   一页显示几个module
     */
    public void setModuleDatas(boolean forceRefresh, List<ModuleInfo> datas, int modulePageNum) {
        if (viewPageModuleView != null) {
            viewPageModuleView.showViewPageModule(forceRefresh, datas, modulePageNum);
            // The list must be non-null because size() is read. The line first follows the list
            // size, and then city 3601 overrides it to GONE, so the two steps must stay in this
            // order. The city is checked on every bind, unlike MainModuleHolder, which checks only
            // at construction.
            viewLine.setVisibility(datas.size() > 0 ? View.VISIBLE : View.GONE);

            //指定城市隐藏viewpage Line
            if (CityManager.getCurrCityId() == 3601) {
                viewLine.setVisibility(View.GONE);
            }
        }
    }

    public void setModuleViewRedDotStatus(String moduleCode, boolean isShowRedDot){
        if (viewPageModuleView != null) {
            viewPageModuleView.setModuleShowRedDot(moduleCode, isShowRedDot);
        }
    }

}
