/*
 * Binds the seven @BindView fields of a CardDetailActivity by finding each id in the source view
 * and casting it to the field's type, and sets them back to null on unbind. The header views that
 * getHeaderView finds by hand are not handled here.
 */
package com.torderix.metro.scene.carddetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.scene.R;
import com.torderix.metro.scene.customview.ViewPageCardView;
import com.torderix.metro.uikit.BwtTopBarView;

public class CardDetailActivity_ViewBinding<T extends CardDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CardDetailActivity_ViewBinding(T target, View source) {
    // The target is kept so that unbind can clear the same fields later.
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and names the
    // field in the message.
    target.mViewPageCardView = Utils.findRequiredViewAsType(source, R.id.hp_vp_cardview, "field 'mViewPageCardView'", ViewPageCardView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.hp_swiperefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mCityActionRecyclerView = Utils.findRequiredViewAsType(source, R.id.hp_station_detail_recyclerview, "field 'mCityActionRecyclerView'", RecyclerView.class);
    target.mRlNetError = Utils.findRequiredViewAsType(source, R.id.hp_rl_net_error, "field 'mRlNetError'", RelativeLayout.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mAppBarlayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarlayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPageCardView = null;
    target.mSwipeRefresh = null;
    target.mTopBar = null;
    target.mCityActionRecyclerView = null;
    target.mRlNetError = null;
    target.mCollapsingToolbarLayout = null;
    target.mAppBarlayout = null;

    this.target = null;
  }
}
