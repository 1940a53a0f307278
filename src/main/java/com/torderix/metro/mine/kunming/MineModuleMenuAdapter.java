/*
 * Binds the personal-center menu rows. Each IMenuView supplies a title, a red-dot flag, an icon
 * and a template, and the divider under a row depends on whether the next row shares its template.
 * Three values pushed in by the fragment (balance, ticket count and meter) are kept in fields and
 * shown on the rows whose module code matches. Setting any of them rebinds every row.
 */
package com.torderix.metro.mine.kunming;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torderix.metro.R;
import com.torderix.metro.mine.common.business.views.IMenuView;
import com.torderix.metro.tools.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 个人中心菜单
 */
public class MineModuleMenuAdapter extends BaseQuickAdapter<IMenuView, BaseViewHolder> {
    //余额
    private String mAmount = "";
    //票券数量
    private String mTicket = "";
    //额度
    private String mMeter = "";

    public MineModuleMenuAdapter(List<IMenuView> data) {
        super(R.layout.mine_item_mine_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IMenuView item) {
        // The header count is subtracted so the position indexes getData() even when the account
        // header is present. For example, with one header, adapter position 3 maps to data index
        // 2.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        if (getData() != null && position < getData().size()) {
            helper.setText(R.id.tv_mine_title, item.getTitle());
            helper.getView(R.id.iv_mine_reddot).setVisibility(item.isShowRedDot() ? View.VISIBLE : View.INVISIBLE);
            // The last data row hides its divider, so the divider only separates rows.
            helper.getView(R.id.view_divider).setVisibility(position < getData().size() - 1 ? View.VISIBLE : View.INVISIBLE);
            //图标
            SimpleDraweeView iv = (SimpleDraweeView) helper.getView(R.id.iv_mine_icon);
            // An empty icon URL clears the image, so a recycled holder does not keep a previous
            // row's icon.
            iv.setImageURI(TextUtils.isEmpty(item.getIconUrl()) ? null : Uri.parse(item.getIconUrl()));
            //分割线
            if (position < getData().size() - 1) {
                String template = getData().get(position).getModuleTemplate();
                String templateNext = getData().get(position + 1).getModuleTemplate();
                if (template.equals(templateNext)) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 1));
                    layoutParams.setMargins(DensityUtil.dp2px(mContext, 15), 0, DensityUtil.dp2px(mContext, 15), 0);
                    helper.getView(R.id.view_divider).setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5));
                    layoutParams.setMargins(0, 0, 0, 0);
                    helper.getView(R.id.view_divider).setLayoutParams(layoutParams);
                }
            }
        } else {
            helper.setText(R.id.tv_mine_title, "");
            helper.getView(R.id.iv_mine_reddot).setVisibility(View.INVISIBLE);
        }
        // The colour and the right-hand text are reset on every bind, because holders are recycled
        // across rows with different module codes.
        helper.setTextColor(R.id.mine_tv_coupon, ContextCompat.getColor(mContext, R.color.bwt_primary_content));
        //余额
        if (item.getModuleCode().equals("30000000000")) {
            helper.setText(R.id.mine_tv_coupon, mAmount);
        } else if (item.getModuleCode().equals("30000000022")) {
            //票券
            helper.setText(R.id.mine_tv_coupon, mTicket);
        } else if (item.getModuleCode().equals("30000000001")) {
            //额度
            helper.setText(R.id.mine_tv_coupon, mMeter);
        } else {
            // Any other module code clears the text, so a recycled holder does not show a value
            // left over from another row.
            helper.setText(R.id.mine_tv_coupon, "");
        }
    }

    /**
     * Both values are stored, and then every row is rebound so the matching rows pick them up.
     */
    public void setBalanceAndMeterAccount(String balance, String meter) {
        mAmount = balance;
        mMeter = meter;
        notifyDataSetChanged();
    }

    public void setTicketInList(String weight) {
        mTicket = weight;
        notifyDataSetChanged();
    }

}
