/*
 * Binds each ModuleInfo into the horizontal travel item layout. The name and description go into
 * two text views, and the icon URL, with a fixed resize query appended, is loaded into the image
 * view. TravelPresenter builds this adapter only in its three-entry branch.
 */
package com.torderix.metro.homepage.common.homepage.travelmodule;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class  HorizontalRecyclerViewAdapter extends BaseQuickAdapter<ModuleInfo,BaseViewHolder> {
    public HorizontalRecyclerViewAdapter(List<ModuleInfo> moduleInfos) {
        super(R.layout.hp_item_travel_view_horizontal,moduleInfos);

    }

    @Override
    protected void convert(BaseViewHolder helper, ModuleInfo item) {
        helper.setText(R.id.hp_iv_travel_horizontal_style_title,item.getModule_name())
              .setText(R.id.hp_iv_travel_horizontal_style_content,item.getModule_description());

        SimpleDraweeView simpleDraweeView = helper.getView(R.id.hp_iv_travel_horizontal_style_pic);
        // The suffix is appended without a check, so a null icon becomes the text "null" plus the
        // suffix.
        String url = item.getModule_icon() + "?imageView2/2/w/150/h/150";
        simpleDraweeView.setImageURI(url);
    }

}
