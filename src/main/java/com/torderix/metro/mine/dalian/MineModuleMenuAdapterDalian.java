/*
 * Binds each IMenuView to a square grid tile whose side length comes from the fragment, and sets
 * the tile's title, red dot and icon on every bind.
 */
package com.torderix.metro.mine.dalian;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torderix.metro.R;
import com.torderix.metro.mine.common.business.views.IMenuView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MineModuleMenuAdapterDalian extends BaseQuickAdapter<IMenuView, BaseViewHolder> {


    ViewGroup.LayoutParams layoutParams;

    public MineModuleMenuAdapterDalian(List<IMenuView> data, int width) {
        super(R.layout.mine_item_mine_menu_dalian, data);
        // A single LayoutParams of width by width is shared by every tile.
        layoutParams = new ViewGroup.LayoutParams(width, width);

    }

    @Override
    protected void convert(BaseViewHolder helper, IMenuView item) {
        // Header views are subtracted so that position indexes getData().
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();

        /**
         * 外部容器当前高/宽，需要动态设置
         */
        final View llItem = helper.getView(R.id.ll_item_menu_parent);
        llItem.setLayoutParams(layoutParams);

        // A position outside the data gets a blank title and a hidden red dot.
        if (getData() != null && position < getData().size()) {
            helper.setText(R.id.tv_menu_title, item.getTitle());
            helper.getView(R.id.iv_mine_reddot).setVisibility(item.isShowRedDot() ? View.VISIBLE : View.INVISIBLE);

            SimpleDraweeView sdv = helper.getView(R.id.sdv_item_menu);
            // An empty or null icon URL passes null instead of being parsed.
            sdv.setImageURI(TextUtils.isEmpty(item.getIconUrl()) ? null : Uri.parse(item.getIconUrl()));
        } else {
            helper.setText(R.id.tv_menu_title, "");
            helper.getView(R.id.iv_mine_reddot).setVisibility(View.INVISIBLE);
        }
    }
}
