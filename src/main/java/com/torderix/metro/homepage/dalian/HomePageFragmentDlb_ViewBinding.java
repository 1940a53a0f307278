/*
 * Binds and clears the single view field of HomePageFragmentDlb in the ButterKnife style: the
 * constructor looks the list up in the given root view, and unbind nulls that field and the held
 * target.
 */
package com.torderix.metro.homepage.dalian;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.R;
import com.torderix.metro.homepage.common.widget.xrecyclerview.XRecyclerView;

public class HomePageFragmentDlb_ViewBinding<T extends HomePageFragmentDlb> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageFragmentDlb_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the root has no view with id lr_view or that view is not an XRecyclerView.
    target.mLrView = Utils.findRequiredViewAsType(source, R.id.lr_view, "field 'mLrView'", XRecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLrView = null;

    this.target = null;
  }
}
