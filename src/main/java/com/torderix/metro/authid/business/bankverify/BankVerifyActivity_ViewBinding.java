/*
 * Connects the bank verification screen's views to fields of BankVerifyActivity and forwards their
 * events to its methods. The constructor finds each required view by id under the source view and
 * stores it on the target. It adds text watchers to the name and phone fields that call
 * nameTextChanged and phoneTextChanged after each edit, and a debouncing click listener on the
 * confirm button that calls onClick. The views and listeners it attaches are kept so unbind can
 * detach them and clear the target's fields, and unbind may run only once.
 */
package com.torderix.metro.authid.business.bankverify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.BwtEditText;
import com.torderix.metro.uikit.BwtTopBarView;

public class BankVerifyActivity_ViewBinding<T extends BankVerifyActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; a null value is how unbind detects
   * that bindings were already cleared.
   */
  protected T target;

  /**
   * Name field view, kept so unbind can remove mTextWatcher from the same instance it was added
   * to.
   */
  private View view2131492923;

  private TextWatcher mTextWatcher;

  private View view2131492924;

  private TextWatcher mTextWatcher2;

  private View view2131492897;

  @UiThread
  public BankVerifyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    // Looked up as a plain View first because it is needed both as the field and as the TextView
    // that receives the watcher; the description string only appears in the error raised when the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.authid_verify_name, "field 'mEtName' and method 'nameTextChanged'");
    target.mEtName = Utils.castView(view, R.id.authid_verify_name, "field 'mEtName'", BwtEditText.class);
    view2131492923 = view;
    // Only afterTextChanged forwards, so the activity gets the final Editable once per edit
    // instead of the intermediate before and during states.
    mTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.nameTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(mTextWatcher);
    target.mEtCardNo = Utils.findRequiredViewAsType(source, R.id.authid_verify_card_no, "field 'mEtCardNo'", BwtEditText.class);
    view = Utils.findRequiredView(source, R.id.authid_verify_phone, "field 'mEtPhone' and method 'phoneTextChanged'");
    target.mEtPhone = Utils.castView(view, R.id.authid_verify_phone, "field 'mEtPhone'", BwtEditText.class);
    view2131492924 = view;
    mTextWatcher2 = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.phoneTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(mTextWatcher2);
    target.mCbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'mCbAgreement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.authid_btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.authid_btn_confirm, "field 'mBtnConfirm'", Button.class);
    view2131492897 = view;
    // A debouncing listener drops extra clicks that arrive in quick succession, so one fast double
    // tap does not reach onClick twice.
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
    // A second unbind call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mEtName = null;
    target.mEtCardNo = null;
    target.mEtPhone = null;
    target.mCbAgreement = null;
    target.mBtnConfirm = null;

    ((TextView) view2131492923).removeTextChangedListener(mTextWatcher);
    mTextWatcher = null;
    view2131492923 = null;
    ((TextView) view2131492924).removeTextChangedListener(mTextWatcher2);
    mTextWatcher2 = null;
    view2131492924 = null;
    view2131492897.setOnClickListener(null);
    view2131492897 = null;

    // Cleared last so the check at the top of unbind catches any repeat call.
    this.target = null;
  }
}
