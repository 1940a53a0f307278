// Stand-in for EasyRecyclerView (not served): a RecyclerView with pull-to-refresh and an empty view.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stacks a list over an empty view inside a SwipeRefreshLayout; unlike the library, it ignores
 * attrs, so the empty layout comes only from setEmptyView.
 */
public class EasyRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout mRefresh;
    private final RecyclerView mRecycler;
    private final FrameLayout mEmpty;

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefresh = new SwipeRefreshLayout(context);
        mRefresh.setEnabled(false);
        FrameLayout content = new FrameLayout(context);
        mRecycler = new RecyclerView(context);
        mEmpty = new FrameLayout(context);
        mEmpty.setVisibility(GONE);
        content.addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(mEmpty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRefresh.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Pulling refreshes only when the list is at its top (or the empty view shows).
        mRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return mRecycler.getVisibility() == VISIBLE && mRecycler.canScrollVertically(-1);
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    public void setEmptyView(int layoutRes) {
        mEmpty.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, mEmpty, true);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mRefresh.setEnabled(true);
        mRefresh.setOnRefreshListener(listener);
    }

    /** Any change of the adapter's data ends a refresh; data in it shows the list again. */
    public void setAdapter(final RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
        // Only onChanged is observed, and an emptied adapter changes no view; the library also
        // watches range changes and shows the empty view by itself.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mRefresh.setRefreshing(false);
                if (adapter.getItemCount() > 0) {
                    mRecycler.setVisibility(VISIBLE);
                    mEmpty.setVisibility(GONE);
                }
            }
        });
    }

    public void showEmpty() {
        mRefresh.setRefreshing(false);
        mRecycler.setVisibility(GONE);
        mEmpty.setVisibility(VISIBLE);
    }
}
