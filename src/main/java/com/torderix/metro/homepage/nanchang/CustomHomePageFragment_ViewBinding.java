/*
 * Connects the fragment's @BindView fields to views found by id under a root view, and clears them
 * again. The constructor looks up each id with ButterKnife's required-view helpers, which throw
 * when a view is missing or has the wrong type. It keeps the target so that unbind can null the
 * same eight fields. unbind works only once: clearing target makes a second call throw
 * IllegalStateException.
 */
package com.torderix.metro.homepage.nanchang;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.R;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.homepage.common.homepage.toolbarmodule.ToolbarModuleView;
import com.torderix.metro.homepage.common.homepage.wifiview.WifiView;
import com.torderix.metro.homepage.common.widget.xrecyclerview.XRecyclerView;

public class CustomHomePageFragment_ViewBinding<T extends CustomHomePageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CustomHomePageFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is independent, and the string names the field in the failure message.
    target.mImageCycleView = Utils.findRequiredViewAsType(source, R.id.hp_banner, "field 'mImageCycleView'", ImageCycleView.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.hp_iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mRlToolbar = Utils.findRequiredViewAsType(source, R.id.hp_toolbar, "field 'mRlToolbar'", RelativeLayout.class);
    target.mLrView = Utils.findRequiredViewAsType(source, R.id.lr_view, "field 'mLrView'", XRecyclerView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mHpWifiView = Utils.findRequiredViewAsType(source, R.id.hp_wifiview, "field 'mHpWifiView'", WifiView.class);
    // The mask is declared as a plain View, so it uses findRequiredView with no type check.
    target.mHpToolbarDownMask = Utils.findRequiredView(source, R.id.hp_toolbar_down_mask, "field 'mHpToolbarDownMask'");
    target.mToolbarModuleView = Utils.findRequiredViewAsType(source, R.id.hp_toolbar_moduleview, "field 'mToolbarModuleView'", ToolbarModuleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageCycleView = null;
    target.mIvLogo = null;
    target.mRlToolbar = null;
    target.mLrView = null;
    target.mAppBarLayout = null;
    target.mHpWifiView = null;
    target.mHpToolbarDownMask = null;
    target.mToolbarModuleView = null;

    this.target = null;
  }
}
