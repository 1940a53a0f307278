/*
 * Connects HomePageFragment's eleven view fields to views looked up by id under a root view, and
 * clears them again on unbind. The constructor fills every field at once, with the id and field
 * name passed along for error messages, and with a type check for each typed lookup. unbind nulls
 * the same fields and drops the target, so it can run only once per binding.
 */
package com.torderix.metro.homepage.common.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.R;
import com.torderix.metro.homepage.common.homepage.toolbarmodule.ToolbarModuleView;
import com.torderix.metro.homepage.common.homepage.topmodule.TopModuleView;
import com.torderix.metro.homepage.common.homepage.wifiview.WifiView;
import com.torderix.metro.homepage.common.widget.xrecyclerview.XRecyclerView;

public class HomePageFragment_ViewBinding<T extends HomePageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tv_hp_location, "field 'mTvLocation'", TextView.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.hp_iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mHpTopView = Utils.findRequiredViewAsType(source, R.id.hp_top_view, "field 'mHpTopView'", TopModuleView.class);
    target.mHpTitleMask = Utils.findRequiredView(source, R.id.hp_title_mask, "field 'mHpTitleMask'");
    target.mHpToolbarDownMask = Utils.findRequiredView(source, R.id.hp_toolbar_down_mask, "field 'mHpToolbarDownMask'");
    target.mToolbarModuleView = Utils.findRequiredViewAsType(source, R.id.hp_toolbar_moduleview, "field 'mToolbarModuleView'", ToolbarModuleView.class);
    target.mLrView = Utils.findRequiredViewAsType(source, R.id.lr_view, "field 'mLrView'", XRecyclerView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mActivityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'mActivityMain'", CoordinatorLayout.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mHpWifiView = Utils.findRequiredViewAsType(source, R.id.hp_wifiview, "field 'mHpWifiView'", WifiView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvLocation = null;
    target.mIvLogo = null;
    target.mHpTopView = null;
    target.mHpTitleMask = null;
    target.mHpToolbarDownMask = null;
    target.mToolbarModuleView = null;
    target.mLrView = null;
    target.mAppBarLayout = null;
    target.mActivityMain = null;
    target.mCollapsingToolbarLayout = null;
    target.mHpWifiView = null;

    // Dropping the reference releases the fragment and marks this binding as spent.
    this.target = null;
  }
}
