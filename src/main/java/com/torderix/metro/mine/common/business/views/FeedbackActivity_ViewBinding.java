/*
 * Binds FeedbackActivity's views by id into its fields and sends clicks on the time row and the
 * confirm button to its onClick through debouncing listeners. unbind reverses this: it clears the
 * fields and listeners and then the target, so a second unbind throws.
 */
package com.torderix.metro.mine.common.business.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.R;
import com.torderix.metro.uikit.BwtTopBarView;

public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View mllChoosedateView;

  private View mBtConfrimView;

  @UiThread
  public FeedbackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type makes the bind fail, and the quoted field
    // description appears in the error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    target.mGvChoosepic = Utils.findRequiredViewAsType(source, R.id.gv_choosepic, "field 'mGvChoosepic'", GridView.class);
    target.mllChoosepic = Utils.findRequiredViewAsType(source, R.id.ll_choosepic, "field 'mllChoosepic'", LinearLayout.class);
    target.mTvChoosedate = Utils.findRequiredViewAsType(source, R.id.tv_choosedate, "field 'mTvChoosedate'", TextView.class);
    target.mIvChoosedate = Utils.findRequiredViewAsType(source, R.id.iv_choosedate, "field 'mIvChoosedate'", ImageView.class);
    // The time row is both a bound field and a click source, so it is found once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.ll_choosedate, "field 'mllChoosedate' and method 'onClick'");
    target.mllChoosedate = Utils.castView(view, R.id.ll_choosedate, "field 'mllChoosedate'", LinearLayout.class);
    mllChoosedateView = view;
    // The debouncing listener drops a click that comes before the previous click is released, so
    // fast repeated taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_confrim, "field 'mBtConfrim' and method 'onClick'");
    target.mBtConfrim = Utils.castView(view, R.id.bt_confrim, "field 'mBtConfrim'", Button.class);
    mBtConfrimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of dereferencing
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mEtContent = null;
    target.mGvChoosepic = null;
    target.mllChoosepic = null;
    target.mTvChoosedate = null;
    target.mIvChoosedate = null;
    target.mllChoosedate = null;
    target.mBtConfrim = null;

    // Removing the listeners drops their references to the target, so the views no longer keep the
    // activity alive.
    mllChoosedateView.setOnClickListener(null);
    mllChoosedateView = null;
    mBtConfrimView.setOnClickListener(null);
    mBtConfrimView = null;

    this.target = null;
  }
}
