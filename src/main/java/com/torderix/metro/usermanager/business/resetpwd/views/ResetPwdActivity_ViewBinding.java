/*
 * Binds a ResetPwdActivity layout: eight views go into the activity's fields, and six of them also
 * get listeners that call its handlers. Phone edits go to phoneTextChanged, code and password
 * edits share textChanged, and the get-code and login buttons share onClick. Each listener and its
 * view are kept in this object so that unbind can detach them. The constructor runs once on the UI
 * thread; unbind clears the target's fields and listeners and may be called only once.
 */
package com.torderix.metro.usermanager.business.resetpwd.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.usermanager.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ResetPwdActivity_ViewBinding<T extends ResetPwdActivity> implements Unbinder {
  /**
   * Receives the bound fields and events; unbind nulls it to mark the binding as cleared.
   */
  protected T target;

  /**
   * Each stored View and TextWatcher is kept only so unbind can detach the exact listener the
   * constructor added.
   */
  private View etPhoneView;

  private TextWatcher etPhoneTextWatcher;

  private View etCodeView;

  private TextWatcher etCodeTextWatcher;

  private View btnGetCodeView;

  private View etPwd1View;

  private TextWatcher etPwd1TextWatcher;

  private View etPwd2View;

  private TextWatcher etPwd2TextWatcher;

  private View btnLoginView;

  /**
   * A missing or wrongly typed view makes the library throw with the quoted description, leaving
   * the later fields unbound.
   */
  @UiThread
  public ResetPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    // Fetched as a plain View so the same reference fills the field and is kept for removing the
    // watcher.
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'mEtPhone' and method 'phoneTextChanged'");
    target.mEtPhone = Utils.castView(view, R.id.et_phone, "field 'mEtPhone'", MaterialEditText.class);
    etPhoneView = view;
    etPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      // Only afterTextChanged forwards, passing the whole edited text once per change.
      @Override
      public void afterTextChanged(Editable p1) {
        target.phoneTextChanged(p1);
      }
    };
    ((TextView) view).addTextChangedListener(etPhoneTextWatcher);
    // The code field and both password fields feed one textChanged method that receives only the
    // Editable.
    view = Utils.findRequiredView(source, R.id.et_code, "field 'mEtCode' and method 'textChanged'");
    target.mEtCode = Utils.castView(view, R.id.et_code, "field 'mEtCode'", MaterialEditText.class);
    etCodeView = view;
    etCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
        target.textChanged(p1);
      }
    };
    ((TextView) view).addTextChangedListener(etCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'mBtnGetCode' and method 'onClick'");
    target.mBtnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'mBtnGetCode'", Button.class);
    btnGetCodeView = view;
    // The debouncing listener drops rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        // The get-code and login buttons share onClick, so the target tells them apart by the View
        // argument.
        target.onClick(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_pwd_1, "field 'mEtPwd1' and method 'textChanged'");
    target.mEtPwd1 = Utils.castView(view, R.id.ed_pwd_1, "field 'mEtPwd1'", MaterialEditText.class);
    etPwd1View = view;
    etPwd1TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
        target.textChanged(p1);
      }
    };
    ((TextView) view).addTextChangedListener(etPwd1TextWatcher);
    view = Utils.findRequiredView(source, R.id.ed_pwd_2, "field 'mEtPwd2' and method 'textChanged'");
    target.mEtPwd2 = Utils.castView(view, R.id.ed_pwd_2, "field 'mEtPwd2'", MaterialEditText.class);
    etPwd2View = view;
    etPwd2TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
        target.textChanged(p1);
      }
    };
    ((TextView) view).addTextChangedListener(etPwd2TextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onClick(p1);
      }
    });
    // mRlPhone is bound last and has no listener, so unbind only clears its field.
    target.mRlPhone = Utils.findRequiredViewAsType(source, R.id.rl_edit_phone, "field 'mRlPhone'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails on a second call because target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target's fields drops its references to the views.
    target.mTopBar = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mBtnGetCode = null;
    target.mEtPwd1 = null;
    target.mEtPwd2 = null;
    target.mBtnLogin = null;
    target.mRlPhone = null;

    ((TextView) etPhoneView).removeTextChangedListener(etPhoneTextWatcher);
    // The watcher was removed through the stored view before either is nulled, since the removal
    // needs both.
    etPhoneTextWatcher = null;
    etPhoneView = null;

    ((TextView) etCodeView).removeTextChangedListener(etCodeTextWatcher);
    etCodeTextWatcher = null;
    etCodeView = null;
    // Clearing the click listener drops the anonymous listener, which holds the target.
    btnGetCodeView.setOnClickListener(null);
    btnGetCodeView = null;

    ((TextView) etPwd1View).removeTextChangedListener(etPwd1TextWatcher);
    etPwd1TextWatcher = null;
    etPwd1View = null;

    ((TextView) etPwd2View).removeTextChangedListener(etPwd2TextWatcher);
    etPwd2TextWatcher = null;
    etPwd2View = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;

    // Marks the binding as cleared for the check at the top.
    this.target = null;
  }
}
