/*
 * Connects the fragment's view fields to views in its inflated layout and clears them again. The
 * constructor looks up each id in the source view and assigns it to the matching field on the
 * target. unbind nulls those same fields and drops the target, so it can run only once.
 */
package com.torderix.metro.homepage.wuxi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.R;
import com.torderix.metro.homepage.common.homepage.toolbarmodule.ToolbarModuleView;
import com.torderix.metro.homepage.common.homepage.wifiview.WifiView;
import com.torderix.metro.homepage.common.widget.xrecyclerview.XRecyclerView;
import com.torderix.metro.scene.customview.ViewPageCardView;

/**
 * The type parameter lets the same binder fill a subclass of the fragment.
 */
public class CustomHomePageFragment_ViewBinding<T extends CustomHomePageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CustomHomePageFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException naming the field if the id is missing from
    // the layout or the view has the wrong type.
    target.mHpTopView = Utils.findRequiredViewAsType(source, R.id.hp_vp_cardview, "field 'mHpTopView'", ViewPageCardView.class);
    target.mIvLocation = Utils.findRequiredViewAsType(source, R.id.hp_iv_location, "field 'mIvLocation'", ImageView.class);
    target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tv_hp_location, "field 'mTvLocation'", TextView.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.hp_iv_logo_wx, "field 'mIvLogo'", ImageView.class);
    target.mRlToolbar = Utils.findRequiredViewAsType(source, R.id.hp_toolbar, "field 'mRlToolbar'", RelativeLayout.class);
    target.mLrView = Utils.findRequiredViewAsType(source, R.id.lr_view, "field 'mLrView'", XRecyclerView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mHpWifiView = Utils.findRequiredViewAsType(source, R.id.hp_wifiview, "field 'mHpWifiView'", WifiView.class);
    // No type check is needed here, because the field is a plain View.
    target.mHpToolbarDownMask = Utils.findRequiredView(source, R.id.hp_toolbar_down_mask, "field 'mHpToolbarDownMask'");
    target.mToolbarModuleView = Utils.findRequiredViewAsType(source, R.id.hp_toolbar_moduleview, "field 'mToolbarModuleView'", ToolbarModuleView.class);
    target.mRlGuideSet = Utils.findRequiredViewAsType(source, R.id.hp_rl_guide_set, "field 'mRlGuideSet'", RelativeLayout.class);
    target.mIvGuideSettingClose = Utils.findRequiredViewAsType(source, R.id.hp_iv_guide_setting_close, "field 'mIvGuideSettingClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the target was cleared below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHpTopView = null;
    target.mIvLocation = null;
    target.mTvLocation = null;
    target.mIvLogo = null;
    target.mRlToolbar = null;
    target.mLrView = null;
    target.mAppBarLayout = null;
    target.mHpWifiView = null;
    target.mHpToolbarDownMask = null;
    target.mToolbarModuleView = null;
    target.mRlGuideSet = null;
    target.mIvGuideSettingClose = null;

    // Dropping the target releases the fragment and arms the guard above.
    this.target = null;
  }
}
