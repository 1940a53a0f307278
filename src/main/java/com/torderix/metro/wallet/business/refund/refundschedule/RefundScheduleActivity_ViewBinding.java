/*
 * Binds RefundScheduleActivity's twelve view fields to its layout with ButterKnife and clears them
 * again. The constructor finds each view by id in the source view and casts it to the field's
 * type. unbind nulls every field and the stored target, so the activity no longer holds the views
 * and a second unbind throws.
 */
package com.torderix.metro.wallet.business.refund.refundschedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;

public class RefundScheduleActivity_ViewBinding<T extends RefundScheduleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RefundScheduleActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted field name goes into that error message, so a layout change surfaces here at bind
    // time.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mTvConfirmDate = Utils.findRequiredViewAsType(source, R.id.tv_confirm_date, "field 'mTvConfirmDate'", TextView.class);
    target.mTvCerifyDate = Utils.findRequiredViewAsType(source, R.id.tv_cerify_date, "field 'mTvCerifyDate'", TextView.class);
    target.mTvSuccessDate = Utils.findRequiredViewAsType(source, R.id.tv_success_date, "field 'mTvSuccessDate'", TextView.class);
    target.mIvVerifyState = Utils.findRequiredViewAsType(source, R.id.iv_verify_state, "field 'mIvVerifyState'", ImageView.class);
    target.mIvVerifyLine = Utils.findRequiredViewAsType(source, R.id.iv_verify_line, "field 'mIvVerifyLine'", ImageView.class);
    target.mIvSuccessState = Utils.findRequiredViewAsType(source, R.id.iv_success_state, "field 'mIvSuccessState'", ImageView.class);
    target.mTvVerify = Utils.findRequiredViewAsType(source, R.id.tv_verify, "field 'mTvVerify'", TextView.class);
    target.mTvSuccess = Utils.findRequiredViewAsType(source, R.id.tv_success, "field 'mTvSuccess'", TextView.class);
    target.mTvVerifyRemark = Utils.findRequiredViewAsType(source, R.id.tv_verify_remark, "field 'mTvVerifyRemark'", TextView.class);
    target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    target.mTvSuccessRemark = Utils.findRequiredViewAsType(source, R.id.tv_success_remark, "field 'mTvSuccessRemark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared here; a field added to one list needs adding
    // to the other.
    target.mTopBar = null;
    target.mTvConfirmDate = null;
    target.mTvCerifyDate = null;
    target.mTvSuccessDate = null;
    target.mIvVerifyState = null;
    target.mIvVerifyLine = null;
    target.mIvSuccessState = null;
    target.mTvVerify = null;
    target.mTvSuccess = null;
    target.mTvVerifyRemark = null;
    target.mTvConfirm = null;
    target.mTvSuccessRemark = null;

    // Dropping the target last both releases the activity and arms the check above against a
    // repeat call.
    this.target = null;
  }
}
