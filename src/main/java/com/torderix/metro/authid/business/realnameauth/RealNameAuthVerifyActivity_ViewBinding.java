/*
 * Connects RealNameAuthVerifyActivity's fields to views looked up by id in a source view and
 * forwards text changes. The constructor assigns every view field and attaches TextWatchers to the
 * name, ID number and phone inputs that call the activity's matching handler after each change.
 * The bank card field is only assigned here, since the activity installs its own watcher. unbind
 * reverses all of this once and throws if called again.
 */
package com.torderix.metro.authid.business.realnameauth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.BwtTopBarView;

public class RealNameAuthVerifyActivity_ViewBinding<T extends RealNameAuthVerifyActivity> implements Unbinder {
  protected T target;

  /**
   * Each watched view is stored with its watcher so unbind can remove exactly the listener it
   * added.
   */
  private View nameView;
  private TextWatcher nameTextWatcher;
  private View idNumView;
  private TextWatcher idNumTextWatcher;
  private View phoneView;
  private TextWatcher phoneTextWatcher;

  @UiThread
  public RealNameAuthVerifyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is missing or the type does not
    // match, and the quoted text names the field and method in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    view = Utils.findRequiredView(source, R.id.authid_et_name, "field 'mEtName' and method 'nameTextChanged'");
    target.mEtName = Utils.castView(view, R.id.authid_et_name, "field 'mEtName'", EditText.class);
    nameView = view;
    // Only afterTextChanged is forwarded. This matches the AFTER_TEXT_CHANGED callback declared on
    // the activity's handlers.
    nameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.nameTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(nameTextWatcher);
    target.mTvIdType = Utils.findRequiredViewAsType(source, R.id.authid_tv_id_type, "field 'mTvIdType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.authid_et_id_num, "field 'mEtIdNum' and method 'idNumTextChanged'");
    target.mEtIdNum = Utils.castView(view, R.id.authid_et_id_num, "field 'mEtIdNum'", EditText.class);
    idNumView = view;
    idNumTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.idNumTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(idNumTextWatcher);
    // No watcher is attached to the card field, which avoids a second listener next to the
    // formatter added in initUi.
    target.mEtBankcardNo = Utils.findRequiredViewAsType(source, R.id.authid_et_bankcard_no, "field 'mEtBankcardNo'", EditText.class);
    target.mLlDate = Utils.findRequiredViewAsType(source, R.id.authid_ll_date, "field 'mLlDate'", LinearLayout.class);
    target.mEtMonth = Utils.findRequiredViewAsType(source, R.id.authid_et_month, "field 'mEtMonth'", EditText.class);
    target.mEtYear = Utils.findRequiredViewAsType(source, R.id.authid_et_year, "field 'mEtYear'", EditText.class);
    target.mEtCVN = Utils.findRequiredViewAsType(source, R.id.authid_et_cvn, "field 'mEtCVN'", EditText.class);
    view = Utils.findRequiredView(source, R.id.authid_et_phone_no, "field 'mEtPhoneNo' and method 'phoneTextChanged'");
    target.mEtPhoneNo = Utils.castView(view, R.id.authid_et_phone_no, "field 'mEtPhoneNo'", EditText.class);
    phoneView = view;
    phoneTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.authid_btn_confirm, "field 'mBtnConfirm'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails instead of removing listeners
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mEtName = null;
    target.mTvIdType = null;
    target.mEtIdNum = null;
    target.mEtBankcardNo = null;
    target.mLlDate = null;
    target.mEtMonth = null;
    target.mEtYear = null;
    target.mEtCVN = null;
    target.mEtPhoneNo = null;
    target.mBtnConfirm = null;

    ((TextView) nameView).removeTextChangedListener(nameTextWatcher);
    nameTextWatcher = null;
    nameView = null;
    ((TextView) idNumView).removeTextChangedListener(idNumTextWatcher);
    idNumTextWatcher = null;
    idNumView = null;
    ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneView = null;

    // Clearing the target is what makes any later unbind call throw.
    this.target = null;
  }
}
