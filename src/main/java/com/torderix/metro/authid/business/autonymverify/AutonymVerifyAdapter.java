/*
 * Shows verification channels as rows with a name and a logo, and puts a check mark on each row
 * whose isDefault flag is 1. mDefaultPosition follows the checked row: convert updates it whenever
 * such a row is bound. setCheckItem moves the flag between two rows and asks both to rebind.
 */
package com.torderix.metro.authid.business.autonymverify;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.entity.ChannelListInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AutonymVerifyAdapter extends BaseQuickAdapter<ChannelListInfo, BaseViewHolder> {

    /**
     * Starts from the caller's position and afterwards follows the last bound row flagged as
     * default.
     */
    private int mDefaultPosition;

    public AutonymVerifyAdapter(List<ChannelListInfo> data, int defaultPosition) {
        super(R.layout.authid_item_verify_channel, data);
        mDefaultPosition = defaultPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelListInfo item) {
        if (item != null) {
            helper.setText(R.id.authid_tv_verify_channel, item.getChannelName());
            SimpleDraweeView sdv = helper.getView(R.id.authid_sdv);
            sdv.setImageURI(Uri.parse(item.getChannelLogo()));
            // 如果是默认的，显示选中图标
            if (1 == item.getIsDefault()) {
                // 获取到选中的position
                mDefaultPosition = helper.getAdapterPosition();
                ((TextView) helper.getView(R.id.authid_tv_verify_channel)).setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mContext, R.mipmap.authid_ic_checked), null);
            } else {
                ((TextView) helper.getView(R.id.authid_tv_verify_channel)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    public void setCheckItem(int position) {
        // Tapping the already checked row does nothing. Otherwise, with row 0 checked and row 2
        // tapped, row 2 gets flag 1 and row 0 flag 0. Both rows rebind, and binding row 2 sets
        // mDefaultPosition to 2.
        if (position != mDefaultPosition) {
            getData().get(position).setIsDefault(1);
            getData().get(mDefaultPosition).setIsDefault(0);
            notifyItemChanged(position);
            notifyItemChanged(mDefaultPosition);
        }
    }
}
