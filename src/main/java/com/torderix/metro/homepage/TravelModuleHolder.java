/*
 * Binds the travel row: a TravelView and its separator line are shown together when there are
 * modules and hidden together otherwise.
 */
package com.torderix.metro.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.homepage.travelmodule.TravelView;

import java.util.List;

/**
 * 行程模块
 *
 */
public class TravelModuleHolder extends RecyclerView.ViewHolder {

    private TravelView travelView;
    private View viewLine;

    public TravelModuleHolder(View itemView) {
        super(itemView);
        travelView = (TravelView) itemView.findViewById(R.id.hp_travel_view);
        viewLine = itemView.findViewById(R.id.hp_travel_line);
    }

    public void setModuleDatas(List<ModuleInfo> datas) {
        if (travelView != null){
            // Both views become GONE so they take no space. The other branch resets both to
            // VISIBLE because a reused holder may have been hidden before.
            if (datas == null || datas.size() == 0) {
                travelView.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }else{
                travelView.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);

                travelView.setModuleInfos(datas);
            }
        }
    }
}
