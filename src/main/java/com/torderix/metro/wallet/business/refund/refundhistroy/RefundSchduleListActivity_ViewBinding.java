/*
 * Attaches RefundSchduleListActivity's top bar and recycler fields to views found by id in the
 * source view, using ButterKnife's required lookup, and detaches them again in unbind so the
 * activity stops holding them.
 */
package com.torderix.metro.wallet.business.refund.refundhistroy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class RefundSchduleListActivity_ViewBinding<T extends RefundSchduleListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RefundSchduleListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", EasyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a second call throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mRecycler = null;

    this.target = null;
  }
}
