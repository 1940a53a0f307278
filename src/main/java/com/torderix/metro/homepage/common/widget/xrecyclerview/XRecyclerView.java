/*
 * RecyclerView wrapper that adds a pull-to-refresh header and extra header views. setAdapter wraps
 * the given adapter in WrapAdapter, which puts the refresh header at position 0, then the added
 * headers, then the adapter's items shifted by the header count. DataObserver forwards the inner
 * adapter's changes with the same shift. onTouchEvent drives the refresh header while the list is
 * at its top, and onScrollStateChanged calls onLoadMore when scrolling stops on the last item.
 */
package com.torderix.metro.homepage.common.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 带下拉刷新和列表头的RecyclerView：第0项是下拉刷新头，随后是addHeaderView加入的头，再后是设置的adapter的各项
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Finger distance is divided by 3 before it reaches the header, so a 90px pull grows the
     * header by 30px.
     */
    private static final float DRAG_RATE = 3;
    /**
     * Added headers take consecutive types from 10001. An inner adapter that uses these values
     * would get header holders instead of its own.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_HEADER_FIRST = 10001;

    private final RefreshHeader mRefreshHeader;
    private final List<View> mHeaderViews = new ArrayList<>();
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean mLoadingMoreEnabled = true;
    /**
     * -1 means no previous touch position, so the first move after a reset gives a zero delta.
     */
    private float mLastY = -1;

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
    }

    public View getDefaultRefreshHeaderView() {
        return mRefreshHeader;
    }

    public void addHeaderView(View view) {
        // Headers without params get full width and wrap height so RecyclerView can lay them out.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderViews.add(view);
        // A header added after setAdapter shifts every later position, so the whole list is
        // refreshed.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
    }

    /**
     * 结束刷新，收起刷新头
     */
    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The caller's adapter is wrapped, so RecyclerView's getAdapter returns the wrapper, not
        // the adapter passed in.
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        // Keeps the wrapper in step with changes reported on the inner adapter.
        adapter.registerAdapterDataObserver(new DataObserver());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta since the last event. For example, a move from 500 to 590 gives 90, which
                // becomes 30 in the header.
                float deltaY = mLastY == -1 ? 0 : e.getRawY() - mLastY;
                mLastY = e.getRawY();
                // Pulling works only when a listener is set and the refresh header is attached at
                // the top.
                if (mLoadingListener != null && isOnTop()) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0 && mRefreshHeader.getState() != RefreshHeader.STATE_REFRESHING) {
                        // 下拉中由刷新头吃掉移动，列表不滚动
                        return false;
                    }
                }
                break;
            default:
                mLastY = -1;
                // Up and cancel reset tracking. A visible header then either starts refreshing and
                // triggers onRefresh, or collapses.
                if (mLoadingListener != null && mRefreshHeader.getVisibleHeight() > 0 && mRefreshHeader.releaseAction()) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        // All other paths still let RecyclerView scroll normally.
        return super.onTouchEvent(e);
    }

    /**
     * 刷新头在列表顶部时才能下拉
     */
    private boolean isOnTop() {
        // The header has a parent only while position 0 is laid out, and a top of 0 or more means
        // it is not scrolled off.
        return mRefreshHeader.getParent() != null && mRefreshHeader.getTop() >= 0;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // 开启加载更多时，停在最后一项即加载更多
        if (state == SCROLL_STATE_IDLE && mLoadingMoreEnabled && mLoadingListener != null
                && getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() == mWrapAdapter.getItemCount() - 1) {
            mLoadingListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
        }

        /**
         * The refresh header plus the added headers, so the count is at least 1.
         */
        int getHeadersCount() {
            return mHeaderViews.size() + 1;
        }

        @Override
        public int getItemCount() {
            return getHeadersCount() + mAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < getHeadersCount()) {
                // Position 1 maps to 10001, position 2 to 10002, and so on.
                return TYPE_HEADER_FIRST + position - 1;
            }
            // For example, with 3 headers, wrapper position 5 is inner item 2.
            return mAdapter.getItemViewType(position - getHeadersCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new HeaderHolder(mRefreshHeader);
            }
            // Header types map back to the header list by subtracting 10001.
            if (viewType >= TYPE_HEADER_FIRST && viewType < TYPE_HEADER_FIRST + mHeaderViews.size()) {
                return new HeaderHolder(mHeaderViews.get(viewType - TYPE_HEADER_FIRST));
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header views are already built and need no binding; only inner items are bound, with
            // the shifted position.
            if (position >= getHeadersCount()) {
                mAdapter.onBindViewHolder(holder, position - getHeadersCount());
            }
        }
    }

    /**
     * Plain holder around an already-built header view.
     */
    private static class HeaderHolder extends ViewHolder {
        HeaderHolder(View view) {
            super(view);
        }
    }

    /**
     * 把内部adapter的数据变化按列表头数量平移后转给外层
     */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner positions shift by the header count; for example, with 3 headers, a change at
            // inner 0 is reported at 3.
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves refresh the whole list rather than being shifted.
            mWrapAdapter.notifyDataSetChanged();
        }
    }
}
