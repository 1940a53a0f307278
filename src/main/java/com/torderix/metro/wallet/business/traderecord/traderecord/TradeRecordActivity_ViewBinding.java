/*
 * Binds three views of the trade record layout into the activity's fields by id and clears them
 * again on unbind. The constructor needs source to already contain the inflated layout, because
 * every lookup is required. unbind works only once: target is the record of whether bindings
 * exist, and a second call throws.
 */
package com.torderix.metro.wallet.business.traderecord.traderecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;

/**
 * Assigns the trade record layout's views to the activity's fields.
 */
public class TradeRecordActivity_ViewBinding<T extends TradeRecordActivity> implements Unbinder {
    protected T target;

    @UiThread
    public TradeRecordActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the id is absent or the view is
        // not of the given class.
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means bindings were already cleared, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls the fields so the activity no longer holds the views.
        target.swipeLayout = null;
        target.mRecycler = null;
        target.mTopBar = null;

        // Dropping target makes any later unbind throw and stops this object from holding the
        // activity.
        this.target = null;
    }
}
