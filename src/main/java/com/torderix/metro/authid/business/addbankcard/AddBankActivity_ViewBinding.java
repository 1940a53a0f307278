/*
 * Binds AddBankActivity's view fields from the source view and sends taps on tvAgreement and
 * btn_confirm to onViewClicked through DebouncingOnClickListener. unbind reverses this: it nulls
 * every bound field, removes both click listeners and clears target. A second unbind therefore
 * throws IllegalStateException.
 */
package com.torderix.metro.authid.business.addbankcard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.BwtTopBarView;

public class AddBankActivity_ViewBinding<T extends AddBankActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the agreement text view so unbind can remove its click listener.
   */
  private View view2131493148;

  /**
   * Holds the confirm button so unbind can remove its click listener.
   */
  private View view2131492928;

  @UiThread
  public AddBankActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has the wrong type, the lookup fails, and the description
    // string names the field in the error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    // The view is looked up and cast in separate steps, because the same view is also stored and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.tvAgreement, "field 'mTvAgreement' and method 'onViewClicked'");
    target.mTvAgreement = Utils.castView(view, R.id.tvAgreement, "field 'mTvAgreement'", TextView.class);
    view2131493148 = view;
    // The debouncing listener drops repeated taps that follow each other too quickly, so one burst
    // of taps gives a single onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'mCbAgreement'", CheckBox.class);
    target.mEtCardNo = Utils.findRequiredViewAsType(source, R.id.etCardNo, "field 'mEtCardNo'", EditText.class);
    target.mEtCardPhone = Utils.findRequiredViewAsType(source, R.id.etCardPhone, "field 'mEtCardPhone'", EditText.class);
    target.mTvInputHint = Utils.findRequiredViewAsType(source, R.id.tvInputHint, "field 'mTvInputHint'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvIdno = Utils.findRequiredViewAsType(source, R.id.tv_idno, "field 'mTvIdno'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnAdd' and method 'onViewClicked'");
    target.mBtnAdd = Utils.castView(view, R.id.btn_confirm, "field 'mBtnAdd'", Button.class);
    view2131492928 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mTvAgreement = null;
    target.mCbAgreement = null;
    target.mEtCardNo = null;
    target.mEtCardPhone = null;
    target.mTvInputHint = null;
    target.mTvName = null;
    target.mTvIdno = null;
    target.mBtnAdd = null;

    // The listeners are removed so the views no longer hold the activity through the anonymous
    // listener classes.
    view2131493148.setOnClickListener(null);
    view2131493148 = null;
    view2131492928.setOnClickListener(null);
    view2131492928 = null;

    this.target = null;
  }
}
