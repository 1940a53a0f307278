/*
 * RecyclerArrayAdapter of message types that inflates one row layout per item and binds it in
 * InnerViewHolder.setData. setData fills icon, title, content and time from IMessageTypeView and
 * shows the red dot only for types with unread messages. Row clicks go to the listener given
 * through setListener.
 */
package com.torderix.metro.message.business.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.torderix.metro.message.R;

/**
 * 消息中心的类型列表：图标、类型名、最新消息、时间、未读红点；点击交给OnTypeClickListener
 */
public class MessageTypeAdapter extends RecyclerArrayAdapter<IMessageTypeView> {

    /**
     * May be null; clicks are then ignored.
     */
    private OnTypeClickListener mListener;

    public MessageTypeAdapter(Context context) {
        super(context);
    }

    public void setListener(OnTypeClickListener listener) {
        mListener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same holder, because the list has only one kind of row.
        return new InnerViewHolder(parent);
    }

    public interface OnTypeClickListener {
        void onItemClick(IMessageTypeView data);
    }

    class InnerViewHolder extends BaseViewHolder<IMessageTypeView> {
        ImageView ivIcon;
        View vDot;
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;

        InnerViewHolder(ViewGroup parent) {
            super(parent, R.layout.msg_item_message_type);
            ivIcon = $(R.id.im_ic);
            vDot = $(R.id.iv_red_dot);
            tvTitle = $(R.id.tv_title);
            tvContent = $(R.id.tv_content);
            tvTime = $(R.id.tv_time);
        }

        @Override
        public void setData(final IMessageTypeView data) {
            super.setData(data);
            ivIcon.setImageResource(data.getTypeImageResId());
            // GONE rather than INVISIBLE, so the dot takes no space when there is nothing unread.
            vDot.setVisibility(data.hasUnread() ? View.VISIBLE : View.GONE);
            tvTitle.setText(data.getTitle());
            tvContent.setText(data.getContent());
            tvTime.setText(data.getTime());
            // A new listener is set on each bind, so a reused row reports the item it currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setListener may be called after rows
                    // are bound.
                    if (mListener != null) {
                        mListener.onItemClick(data);
                    }
                }
            });
        }
    }
}
