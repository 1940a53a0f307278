/*
 * Binds the top menu module row. The constructor finds the TopModuleView and its container,
 * applies a separate style for city id 3601 and hides the default background. setModuleDatas shows
 * or hides the view based on its list, and setModuleViewRedDotStatus forwards badge state by
 * module code.
 */
package com.torderix.metro.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.homepage.topmodule.TopModuleView;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.DensityUtil;

import java.util.List;

/**
 * 综合模块
 *
 */
public class MainModuleHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private TopModuleView topModuleView;
    private LinearLayout topModuleLinearLayout;
    public MainModuleHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        topModuleView = (TopModuleView) itemView.findViewById(R.id.hp_top_view);
        topModuleLinearLayout = (LinearLayout) itemView.findViewById(R.id.hp_top_ll);
        // The current city is read once, at construction, so a later city change does not restyle
        // a holder already created. For city 3601 the container's layout params from the layout
        // file are replaced with full-width, wrap-content RelativeLayout params.
        if (CityManager.getCurrCityId() == 3601){
            topModuleView.setNanChangStyle(true);
            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            topModuleLinearLayout.setLayoutParams(ll);
        }
        topModuleView.dismissDefaultBg();
    }
    public void setModuleDatas(List<ModuleInfo> datas) {
        if (topModuleView != null){
            // A null or empty list sets the view to GONE so it takes no space. Otherwise it is set
            // back to VISIBLE, which matters because holders are reused.
            if (datas == null || datas.size() == 0) {
                topModuleView.setVisibility(View.GONE);
            }else{
                topModuleView.setVisibility(View.VISIBLE);

                topModuleView.setModuleInfos(datas);
                // The height is fixed at 92 dp, converted to pixels for the device density, after
                // the module infos are set.
                topModuleView.setLayoutHeight(DensityUtil.dp2px(mContext,92));
            }
        }
    }

    public void setModuleViewRedDotStatus(String modulecode, boolean isShow) {
        if (topModuleView != null) {
            topModuleView.setModuleShowRedDot(modulecode, isShow);
        }
    }
}
