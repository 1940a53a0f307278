// Stand-in for EasyRecyclerView (not served): a list adapter with a "more" row that asks for the next page and a "no more" row.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_MORE = -1;
    private static final int TYPE_NO_MORE = -2;

    private final List<T> mObjects = new ArrayList<>();
    private int mMoreLayout;
    private int mNoMoreLayout;
    private OnMoreListener mOnMoreListener;
    /** True while there may be more pages, false after stopMore or an empty page. */
    private boolean mHasMore = true;
    private boolean mMoreAsked;

    public interface OnMoreListener {
        /** The "more" row came into view. */
        void onMoreShow();

        /** The "more" row was tapped. */
        void onMoreClick();
    }

    /** context: the screen showing the list; rows take theirs from the list itself. */
    public RecyclerArrayAdapter(Context context) {
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setMore(int layoutRes, OnMoreListener listener) {
        mMoreLayout = layoutRes;
        mOnMoreListener = listener;
    }

    public void setNoMore(int layoutRes) {
        mNoMoreLayout = layoutRes;
    }

    /** Appends a page; an empty page means there is no more. */
    public void addAll(Collection<? extends T> collection) {
        mObjects.addAll(collection);
        mHasMore = !collection.isEmpty();
        mMoreAsked = false;
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        mHasMore = true;
        mMoreAsked = false;
        notifyDataSetChanged();
    }

    /** No more pages: the "no more" row replaces the "more" row. */
    public void stopMore() {
        mHasMore = false;
        notifyDataSetChanged();
    }

    private int footerType() {
        if (mObjects.isEmpty()) {
            return 0;
        }
        if (mHasMore) {
            return mMoreLayout != 0 ? TYPE_MORE : 0;
        }
        return mNoMoreLayout != 0 ? TYPE_NO_MORE : 0;
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (footerType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mObjects.size() ? 0 : footerType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE || viewType == TYPE_NO_MORE) {
            BaseViewHolder holder = new BaseViewHolder(parent, viewType == TYPE_MORE ? mMoreLayout : mNoMoreLayout);
            if (viewType == TYPE_MORE) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnMoreListener.onMoreClick();
                    }
                });
            }
            return holder;
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < mObjects.size()) {
            holder.setData(mObjects.get(position));
        } else if (holder.getItemViewType() == TYPE_MORE && !mMoreAsked) {
            mMoreAsked = true;
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    mOnMoreListener.onMoreShow();
                }
            });
        }
    }
}
