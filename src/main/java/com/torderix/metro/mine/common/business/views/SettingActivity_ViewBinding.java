/*
 * Sets SettingActivity's top bar and RecyclerView fields from the root view when constructed, and
 * sets both back to null on unbind. After that the binding cannot be used again.
 */
package com.torderix.metro.mine.common.business.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.R;
import com.torderix.metro.uikit.BwtTopBarView;

/**
 * Binds SettingActivity's views; the row list is R.id.recyclerview of mine_activity_setting.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups are required. If top_bar or recyclerview is missing, or has the wrong view
    // type, construction throws at once.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", BwtTopBarView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once these fields are null the activity no longer holds its views, so it must not use
    // mTopBar or mRecyclerView after unbind.
    target.mTopBar = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
