/*
 * Binds each ModuleInfo into the standard travel item layout, filling title, description and icon
 * the same way as the horizontal adapter. When the adapter holds a single entry, it also enlarges
 * the text.
 */
package com.torderix.metro.homepage.common.homepage.travelmodule;

import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RecyclerViewAdapter extends BaseQuickAdapter<ModuleInfo,BaseViewHolder>{

    public RecyclerViewAdapter(List<ModuleInfo> moduleInfos) {
        super(R.layout.hp_item_travel_view,moduleInfos);

    }

    @Override
    protected void convert(BaseViewHolder helper, ModuleInfo item) {
        helper.setText(R.id.hp_tv_travel_title,item.getModule_name())
                .setText(R.id.hp_tv_travel_content,item.getModule_description());

        SimpleDraweeView simpleDraweeView = helper.getView(R.id.hp_iv_travel_pic);
        String url = item.getModule_icon() + "?imageView2/2/w/150/h/150";
        simpleDraweeView.setImageURI(url);
        // getData() is the adapter's whole list, not the current row. So this branch runs only
        // when the presenter passed exactly one entry. Its title and description are then raised
        // to 18 and 14, which setTextSize(float) reads as sp.
        if (getData().size()==1){
            TextView title = helper.getView(R.id.hp_tv_travel_title);
            title.setTextSize(18);
            TextView content = helper.getView(R.id.hp_tv_travel_content);
            content.setTextSize(14);
        }
    }

}
