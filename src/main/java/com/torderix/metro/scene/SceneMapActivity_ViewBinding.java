/*
 * Binding class for SceneMapActivity: the constructor looks up the back button, tab strip and
 * pager in the source view and assigns them to the activity's fields, and unbind nulls them again.
 * Lookups are required, so a layout missing any of these ids fails at binding time instead of
 * leaving a field null.
 */
package com.torderix.metro.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.scene.customview.CustomViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class SceneMapActivity_ViewBinding<T extends SceneMapActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SceneMapActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view isn't of the given class; the
    // quoted name appears in that error.
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.hp_iv_back, "field 'mIvBack'", ImageView.class);
    target.mSTLViewPageTab = Utils.findRequiredViewAsType(source, R.id.hp_stl_viewpagertab, "field 'mSTLViewPageTab'", SmartTabLayout.class);
    target.mCustomViewPager = Utils.findRequiredViewAsType(source, R.id.hp_custom_viewpager, "field 'mCustomViewPager'", CustomViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mSTLViewPageTab = null;
    target.mCustomViewPager = null;

    this.target = null;
  }
}
