/*
 * Binds menu items into square grid cells of a fixed size. Each cell root gets the same
 * width-and-height params from the constructor. convert then fills the title, red dot and icon
 * from the IMenuView at that position.
 */
package com.torderix.metro.mine.nanchang;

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

public class NanChangMineModuleMenuAdapter extends BaseQuickAdapter<IMenuView, BaseViewHolder> {

    /**
     * A single LayoutParams instance, itemSize square, reused for every cell.
     */
    ViewGroup.LayoutParams layoutParams;

    public NanChangMineModuleMenuAdapter(List<IMenuView> data, int itemSize) {
        super(R.layout.mine_item_mine_menu_nanchang, data);
        layoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);
    }

    @Override
    protected void convert(BaseViewHolder helper, IMenuView item) {
        // Subtracts header rows to get the index into the data list.
        int menuPosition = helper.getAdapterPosition() - getHeaderLayoutCount();
        helper.getView(R.id.ll_item_menu_parent).setLayoutParams(layoutParams);
        // When there is no data or the index is past the end, the cell is blanked and its dot
        // hidden, and the icon is left as it was.
        if (getData() == null || menuPosition >= getData().size()) {
            helper.setText(R.id.tv_menu_title, "");
            helper.getView(R.id.iv_mine_reddot).setVisibility(View.INVISIBLE);
        } else {
            helper.setText(R.id.tv_menu_title, item.getTitle());
            helper.getView(R.id.iv_mine_reddot).setVisibility(item.isShowRedDot() ? View.VISIBLE : View.INVISIBLE);
            ((SimpleDraweeView) helper.getView(R.id.sdv_item_menu))
                    .setImageURI(TextUtils.isEmpty(item.getIconUrl()) ? null : Uri.parse(item.getIconUrl()));
        }
    }
}
