/*
 * Looks up the activity's views by id in source and assigns them to its fields. It then attaches
 * one debounced click listener per row id, which passes the clicked view to target.onClick. unbind
 * clears those fields and listeners and may run only once.
 */
package com.torderix.metro.userinfo.business.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.userinfo.R;

/**
 * Binds ChengGuiUserInfoActivity's fields and sends every row's click to onClick; unbind releases them.
 */
public class ChengGuiUserInfoActivity_ViewBinding<T extends ChengGuiUserInfoActivity> implements Unbinder {
  protected T target;

  private static final int[] CLICK_IDS = {R.id.ll_name, R.id.ll_real_name, R.id.ll_sex, R.id.ll_birthday,
      R.id.ll_job, R.id.ll_code, R.id.rl_pic, R.id.ll_phone, R.id.ll_pwd};

  /**
   * Holds the view found for the CLICK_IDS entry at the same index, so unbind can reach each
   * listener.
   */
  private final View[] clickViews = new View[CLICK_IDS.length];

  @UiThread
  public ChengGuiUserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup requires the view to be present and of the given type; the quoted text names the
    // field in the error raised when a lookup fails.
    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.SimpleDraweeView, "field 'mIvPic'", SimpleDraweeView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'mTvSex'", TextView.class);
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    target.mTvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", TextView.class);
    target.mTvJob = Utils.findRequiredViewAsType(source, R.id.tv_job, "field 'mTvJob'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mTvRealName = Utils.findRequiredViewAsType(source, R.id.tv_real_name, "field 'mTvRealName'", TextView.class);
    target.mRealNameRight = Utils.findRequiredViewAsType(source, R.id.ImageView, "field 'mRealNameRight'", ImageView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    for (int i = 0; i < CLICK_IDS.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
      // All nine rows share one handler, which receives the clicked view rather than an index.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvPic = null;
    target.mTvName = null;
    target.mTvSex = null;
    target.mTvBirthday = null;
    target.mTvCity = null;
    target.mTvJob = null;
    target.mTvPhone = null;
    target.mTvRealName = null;
    target.mRealNameRight = null;
    target.mTopBar = null;
    for (int i = 0; i < clickViews.length; i++) {
      // Each listener captures target, so clearing the listeners removes the views' path back to
      // the activity.
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }

    // Cleared last, so a repeated call fails the check above.
    this.target = null;
  }
}
