/*
 * A BaseQuickAdapter menu renderer that MineFragment uses. It binds IMenuView rows with title, red
 * dot, icon and a divider sized by comparing each row's module template with the next row's, and
 * it adds a coupon hint to one module's row. Row indices are made relative to the data list by
 * subtracting the header count, because the account header sits above the data when logged in.
 * setCouponNum stores the count and redraws every row so the hint follows it.
 */
package com.torderix.metro.mine.common.business.views;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.torderix.metro.R;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MineModuleMenuAdapter extends BaseQuickAdapter<IMenuView, BaseViewHolder> {
    /**
     * The last count from MineFragment.showCouponNum. Every convert call reads it, and it is null
     * until first set.
     */
    private String mCouponNum;


    public MineModuleMenuAdapter(List<IMenuView> data) {
        super(R.layout.mine_item_mine_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IMenuView item) {
        // Example: with one account header, adapter position 3 is data index 2. Without the
        // subtraction, the template comparison would use the wrong neighbour and the last-row test
        // would be off by one.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        // An out-of-range index clears only the title and red dot. The coupon check below still
        // runs.
        if (getData() == null || position >= getData().size()) {
            helper.setText(R.id.tv_mine_title, "");
            helper.getView(R.id.iv_mine_reddot).setVisibility(View.INVISIBLE);
        } else {
            helper.setText(R.id.tv_mine_title, item.getTitle());
            helper.getView(R.id.iv_mine_reddot).setVisibility(item.isShowRedDot() ? View.VISIBLE : View.INVISIBLE);
            ((SimpleDraweeView) helper.getView(R.id.iv_mine_icon)).setImageURI(TextUtils.isEmpty(item.getIconUrl()) ? null : Uri.parse(item.getIconUrl()));
            // Same divider rule as MineMenuAdapter: same template means 1dp inset by 15dp,
            // otherwise 5dp full width. The last row gets a zero-height divider.
            if (position != getData().size() - 1) {
                if (getData().get(position).getModuleTemplate().equals(getData().get(position + 1).getModuleTemplate())) {

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 1));
                    params.setMargins(DensityUtil.dp2px(mContext, 15), 0, DensityUtil.dp2px(mContext, 15), 0);

                    helper.getView(R.id.view_divider).setLayoutParams(params);
                } else {

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5));
                    params.setMargins(0, 0, 0, 0);

                    helper.getView(R.id.view_divider).setLayoutParams(params);
                }
            } else {
                // A zero height removes the gap under the last row. It must be set explicitly
                // because a recycled row may still carry a divider from an earlier position.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                params.setMargins(0, 0, 0, 0);

                helper.getView(R.id.view_divider).setLayoutParams(params);
            }
        }
        // The hint appears only on the row whose module code equals this constant, and only for a
        // non-empty count other than "0". For example, a count of "3" is formatted into
        // mine_coupon_hint. Every other row clears the text so a recycled view does not carry it
        // over.
        if (!StringUtil.isEmpty(mCouponNum) && "30000000008".equals(item.getModuleCode()) && !"0".equals(mCouponNum)) {
            helper.setText(R.id.mine_tv_coupon, String.format(mContext.getResources().getString(R.string.mine_coupon_hint), mCouponNum));
        } else {
            helper.setText(R.id.mine_tv_coupon, "");
        }

    }

    /**
     * Triggers a full rebind instead of updating one row, because the coupon row is only
     * identified by module code inside convert.
     */
    public void setCouponNum(String couponNum) {
        mCouponNum = couponNum;
        notifyDataSetChanged();
    }
}
