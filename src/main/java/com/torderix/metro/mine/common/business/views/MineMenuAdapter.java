/*
 * Binds IMenuView items in a plain RecyclerView as rows of icon, title, red dot and a divider. The
 * divider's shape depends on whether the next item shares the same module template. setData swaps
 * the list reference and redraws. Clicks reach the listener through the item view's tag, which
 * onBindViewHolder sets to the bound item.
 */
package com.torderix.metro.mine.common.business.views;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.tools.DensityUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MineMenuAdapter extends RecyclerView.Adapter<MineMenuAdapter.MenuViewHolder> {

    private List<IMenuView> mDataList;
    private Context mContext;
    private OnMineMenuItemClickListener mListener;

    public MineMenuAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<IMenuView> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnMineMenuItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with a null parent, so layout_ attributes on the item root are dropped and
        // RecyclerView supplies default params.
        View view = inflater.inflate(R.layout.mine_item_mine_menu, null);
        final MenuViewHolder holder = new MenuViewHolder(view);
        // The listener is set once per holder and reads the item from the tag at click time, so a
        // recycled holder reports whichever item it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // A holder only bound through the out-of-range branch has no tag, so the
                    // listener can receive null.
                    IMenuView menuView = (IMenuView) v.getTag();
                    mListener.onItemClick(menuView);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        // Branch for a missing list or stale position. It clears only the title and red dot, and
        // leaves the icon, tag and divider as they were.
        if (mDataList == null || position >= mDataList.size()) {
            holder.tvTitle.setText("");
            holder.ivRedDot.setVisibility(View.INVISIBLE);
            return;
        }
        IMenuView data = mDataList.get(position);
        // An empty icon URL clears the image instead of parsing an empty Uri.
        holder.ivIcon.setImageURI(TextUtils.isEmpty(data.getIconUrl()) ? null : Uri.parse(data.getIconUrl()));
        holder.tvTitle.setText(data.getTitle());
        holder.ivRedDot.setVisibility(data.isShowRedDot() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setTag(data);
        // Only the last row hides its divider. INVISIBLE still reserves the divider's height.
        holder.viewDivider.setVisibility(position < mDataList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        if (position != mDataList.size() - 1) {
            // Example with templates A, A, B: row 0 gets a 1dp divider inset 15dp on each side,
            // row 1 gets a 5dp full-width divider, and row 2 only hides its divider.
            // getModuleTemplate must be non-null for every row that has a next row.
            if (mDataList.get(position).getModuleTemplate().equals(mDataList.get(position + 1).getModuleTemplate())) {

                Logger.d("mineadapter", mDataList.get(position).getTitle() + "+++" + mDataList.get(position + 1).getTitle());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 1));
                params.setMargins(DensityUtil.dp2px(mContext, 15), 0, DensityUtil.dp2px(mContext, 15), 0);

                holder.viewDivider.setLayoutParams(params);
            } else {
                Logger.d("mineadapter", mDataList.get(position).getTitle() + "---" + mDataList.get(position + 1).getTitle());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5));
                params.setMargins(0, 0, 0, 0);

                holder.viewDivider.setLayoutParams(params);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataList != null ? mDataList.size() : 0;
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView ivIcon;
        TextView tvTitle;
        ImageView ivRedDot;
        View viewDivider;

        public MenuViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_mine_icon);
            tvTitle = itemView.findViewById(R.id.tv_mine_title);
            ivRedDot = itemView.findViewById(R.id.iv_mine_reddot);
            viewDivider = itemView.findViewById(R.id.view_divider);
        }
    }


    /**
     * ItemClick监听器
     */
    public interface OnMineMenuItemClickListener {
        void onItemClick(IMenuView menu);
    }
}
