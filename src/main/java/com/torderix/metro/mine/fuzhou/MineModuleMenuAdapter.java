/*
 * Binds each IMenuView to a menu row: title, red dot, icon, a divider whose shape depends on where
 * module groups change, and a trailing text chosen by module code. The trailing text comes from
 * three strings kept in the adapter. The two setters replace those strings and call
 * notifyDataSetChanged, so every visible row is bound again and picks up the new text.
 */
package com.torderix.metro.mine.fuzhou;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.torderix.metro.R;
import com.torderix.metro.mine.common.business.views.IMenuView;
import com.torderix.metro.tools.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MineModuleMenuAdapter extends BaseQuickAdapter<IMenuView, BaseViewHolder> {

    /**
     * The trailing texts start empty, so rows bound before any setter call show no text.
     */
    private String mAmount = "";
    private String mTicket = "";
    private String mMeter = "";

    public MineModuleMenuAdapter(List<IMenuView> data) {
        super(R.layout.mine_item_mine_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IMenuView item) {
        // The adapter position counts header views, so subtracting the header count gives the
        // index into getData(). For example, with one header, adapter position 3 is data index 2.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        int itemCount = getData() == null ? 0 : getData().size();

        // If the index falls outside the data, the title is cleared and the red dot is hidden. The
        // divider and icon are left as they were last bound.
        if (getData() != null && position < getData().size()) {
            helper.setText(R.id.tv_mine_title, item.getTitle());
            helper.getView(R.id.iv_mine_reddot).setVisibility(item.isShowRedDot() ? View.VISIBLE : View.INVISIBLE);
            // Every row except the last shows its divider. With 4 items, indexes 0 to 2 show it
            // and index 3 hides it.
            helper.getView(R.id.view_divider).setVisibility(position < itemCount - 1 ? View.VISIBLE : View.INVISIBLE);
            ((SimpleDraweeView) helper.getView(R.id.iv_mine_icon)).setImageURI(TextUtils.isEmpty(item.getIconUrl())
                            ? null
                            : Uri.parse(item.getIconUrl()));
            // The last row has no next item to compare templates with, so it keeps its current
            // divider params. The trailing-text step below still runs for it.
            // A template change between this row and the next marks a group boundary and gets a
            // full-width 5dp divider. Inside a group the divider is 1dp, inset 15dp on each side.
            if (position == getData().size() - 1) {
                // Divider params stay as they are.
            } else if (!getData().get(position).getModuleTemplate().equals(getData().get(position + 1).getModuleTemplate())) {
                // New params are built on every bind because holders are recycled and may still
                // carry the params of the other divider kind. dp2px turns the dp size into device
                // pixels.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5));
                linearParams.setMargins(0, 0, 0, 0);
                helper.getView(R.id.view_divider).setLayoutParams(linearParams); //使layout更改
            } else {
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 1));
                linearParams.setMargins(DensityUtil.dp2px(mContext, 15), 0, DensityUtil.dp2px(mContext, 15), 0);
                helper.getView(R.id.view_divider).setLayoutParams(linearParams); //使layout更改
            }
        } else {
            helper.setText(R.id.tv_mine_title, "");
            helper.getView(R.id.iv_mine_reddot).setVisibility(View.INVISIBLE);
        }

        // The color is reset on every bind because a recycled row may have been styled by earlier
        // code.
        helper.setTextColor(R.id.mine_tv_coupon, ContextCompat.getColor(mContext,R.color.bwt_primary_content));
        // Three module codes each map to one stored string, and any other code clears the text.
        // These are the same codes that MinePresenter matches for its money, coupon and meter
        // clicks.
        if (item.getModuleCode().equals("30000000000")) {
            helper.setText(R.id.mine_tv_coupon, mAmount);
        } else if (item.getModuleCode().equals("30000000022")) {
            helper.setText(R.id.mine_tv_coupon, mTicket);
        } else if (item.getModuleCode().equals("30000000001")) {
            helper.setText(R.id.mine_tv_coupon, mMeter);
        } else {
            helper.setText(R.id.mine_tv_coupon, "");
        }
    }

    /**
     * 设置余额和里程
     *
     * @param amount
     * @param meter
     */
    public void setBalanceAndMeterAccount(String amount, String meter) {
        // Both texts are stored before one full refresh, because any row in the list may show
        // either of them.
        this.mAmount = amount;
        this.mMeter = meter;
        notifyDataSetChanged();
    }

    /**
     * 优惠券个数
     *
     * @param amount
     */
    public void setTicketInList(String amount) {
        // The whole list is refreshed because any row with the matching code must pick up the new
        // count.
        this.mTicket = amount;
        notifyDataSetChanged();
    }
}
