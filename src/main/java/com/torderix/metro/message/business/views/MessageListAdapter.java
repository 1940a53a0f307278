/*
 * Adapter for message rows. Every item, whatever its view type, gets the same holder, which
 * inflates one row layout and fills in the icon, title, content and time from an IMessageListView.
 */
package com.torderix.metro.message.business.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.metro.message.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class MessageListAdapter extends RecyclerArrayAdapter<IMessageListView> {

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so the list has only one row layout.
        return new InnerViewHolder(parent);
    }

    class InnerViewHolder extends BaseViewHolder<IMessageListView> {
        TextView tvTitle;
        ImageView iv;
        TextView tvContent;
        TextView tvRecordTime;
        LinearLayout llTotal;

        /**
         * Views are looked up once when the holder is made and then reused each time a row is
         * recycled for new data.
         */
        public InnerViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.msg_item_message_detail);
            tvTitle = (TextView) $(R.id.tv_title);
            iv = (ImageView) $(R.id.im_ic);
            tvContent = (TextView) $(R.id.tv_content);
            tvRecordTime = (TextView) $(R.id.tv_time);
            llTotal =(LinearLayout)$(R.id.ll_total);
        }

        @Override
        public void setData(IMessageListView data) {
            // The base holder gets the item first. getTypeImageResId must return a valid drawable
            // resource id, because it goes straight to setImageResource.
            super.setData(data);
            iv.setImageResource(data.getTypeImageResId());
            tvTitle.setText(data.getTitle());
            tvContent.setText(data.getContent());
            tvRecordTime.setText(data.getTime());

        }
    }

}
