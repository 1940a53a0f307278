/*
 * Binds the activity's three view fields to views looked up by id in the given root, where
 * findRequiredViewAsType fails at once if a view is missing or has the wrong type; unbind sets
 * those fields back to null.
 */
package com.torderix.metro.scene.carddetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.scene.R;
import com.torderix.metro.scene.customview.ViewPageCardView;
import com.torderix.metro.uikit.BwtTopBarView;

public class SiteDetailsActivity_ViewBinding<T extends SiteDetailsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SiteDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPageCardView = Utils.findRequiredViewAsType(source, R.id.hp_site_cardview, "field 'mViewPageCardView'", ViewPageCardView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.hp_linear_site_details, "field 'mWebview'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPageCardView = null;
    target.mTopBar = null;
    target.mWebview = null;

    this.target = null;
  }
}
