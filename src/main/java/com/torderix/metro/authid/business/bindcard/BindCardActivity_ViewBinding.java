/*
 * Connects BindCardActivity to its layout. The constructor looks up each required view by id and
 * stores it in the activity's fields. It forwards the phone field's afterTextChanged to
 * phoneTextChanged and three debounced clicks to onClick. The views that carry listeners are kept
 * here, so unbind can detach those listeners, set every field to null and mark the binding
 * cleared.
 */
package com.torderix.metro.authid.business.bindcard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.BwtEditText;
import com.torderix.metro.uikit.BwtTopBarView;

public class BindCardActivity_ViewBinding<T extends BindCardActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the binding has been cleared.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the listeners attached in the constructor.
   */
  private View mEtPhoneView;
  private TextWatcher mEtPhoneTextWatcher;
  private View mTvAgreementView;
  private View mBtnConfirmView;
  private View mTvNosupportView;

  @UiThread
  public BindCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookups throw if a view id is absent or the view has the wrong type,
    // so the layout and the fields must match.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.authid_verify_name, "field 'mEtName'", BwtEditText.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.authid_tv_name, "field 'mTvName'", TextView.class);
    target.mTvIdNo = Utils.findRequiredViewAsType(source, R.id.authid_tv_idno, "field 'mTvIdNo'", TextView.class);
    target.mEtCardNo = Utils.findRequiredViewAsType(source, R.id.authid_verify_card_no, "field 'mEtCardNo'", BwtEditText.class);
    // The phone view is fetched once and used both for the field and for its watcher.
    view = Utils.findRequiredView(source, R.id.authid_verify_phone, "field 'mEtPhone' and method 'phoneTextChanged'");
    target.mEtPhone = Utils.castView(view, R.id.authid_verify_phone, "field 'mEtPhone'", BwtEditText.class);
    mEtPhoneView = view;
    // Only afterTextChanged forwards to the activity; the other two methods do nothing.
    mEtPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.phoneTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(mEtPhoneTextWatcher);
    target.mLlDate = Utils.findRequiredViewAsType(source, R.id.authid_ll_date, "field 'mLlDate'", LinearLayout.class);
    target.mEtMonth = Utils.findRequiredViewAsType(source, R.id.authid_et_month, "field 'mEtMonth'", EditText.class);
    target.mEtYear = Utils.findRequiredViewAsType(source, R.id.authid_et_year, "field 'mEtYear'", EditText.class);
    target.mEtCVN = Utils.findRequiredViewAsType(source, R.id.authid_et_cvn, "field 'mEtCVN'", EditText.class);
    target.mCbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'mCbAgreement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tvAgreement, "field 'mTvAgreement' and method 'onClick'");
    target.mTvAgreement = Utils.castView(view, R.id.tvAgreement, "field 'mTvAgreement'", TextView.class);
    mTvAgreementView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.authid_btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.authid_btn_confirm, "field 'mBtnConfirm'", Button.class);
    mBtnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view has no field; it only dispatches clicks to onClick.
    view = Utils.findRequiredView(source, R.id.authid_bind_tv_nosupport, "method 'onClick'");
    mTvNosupportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mEtName = null;
    target.mTvName = null;
    target.mTvIdNo = null;
    target.mEtCardNo = null;
    target.mEtPhone = null;
    target.mLlDate = null;
    target.mEtMonth = null;
    target.mEtYear = null;
    target.mEtCVN = null;
    target.mCbAgreement = null;
    target.mTvAgreement = null;
    target.mBtnConfirm = null;

    ((TextView) mEtPhoneView).removeTextChangedListener(mEtPhoneTextWatcher);
    mEtPhoneTextWatcher = null;
    mEtPhoneView = null;
    mTvAgreementView.setOnClickListener(null);
    mTvAgreementView = null;
    mBtnConfirmView.setOnClickListener(null);
    mBtnConfirmView = null;
    mTvNosupportView.setOnClickListener(null);
    mTvNosupportView = null;

    // Cleared last, so a later unbind hits the check above.
    this.target = null;
  }
}
