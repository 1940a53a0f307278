/*
 * Wires the views of a RegisterActivity layout to the activity's fields and routes their text and
 * click events to its handler methods, then undoes all of it on unbind. The constructor looks up
 * each view under the source view and stores it in the target's field. It also keeps its own
 * reference to the view plus any TextWatcher it attached, because unbind needs those exact objects
 * to detach them. Phone edits go to phoneTextChanged, the code and both password fields share
 * textChanged, and every clickable view shares onClick. The binding is built once on the UI
 * thread, and unbind may run only once afterwards.
 */
package com.torderix.metro.usermanager.business.register.views;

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

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.usermanager.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Receives the bound fields and events; unbind sets it to null, which marks this binding as
   * cleared.
   */
  protected T target;

  /**
   * The View and TextWatcher fields below exist only for unbind: each holds the object the
   * constructor registered, so that exact instance can be detached and then dropped.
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

  private View llAgreementQuickLoginView;

  private View loginTvQuickLoginView;

  private View loginTvFindPwdView;

  private View regBgView;

  /**
   * If a required id is missing or holds another view type, the library throws with the quoted
   * description, and the views after it stay unbound.
   */
  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // mTopBar gets a field binding and no listener, so nothing for it is kept here for unbind.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    // Looked up as a plain View first so one reference can be cast into the field and also kept
    // for detaching the watcher later.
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

      @Override
      public void afterTextChanged(Editable p1) {
        target.phoneTextChanged(p1);
      }
    };
    ((TextView) view).addTextChangedListener(etPhoneTextWatcher);
    // The code field and both password fields forward to the same textChanged, which gets only the
    // Editable, so its argument alone does not say which field changed.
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
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick; every click
    // binding here uses it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        // Every clickable view calls the same onClick, so the target has to tell them apart by the
        // View passed in.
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
    // Only the checkbox field is bound; none of its state changes are forwarded.
    target.mCbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'mCbAgreement'", CheckBox.class);
    // These last four views get a click handler but no target field, so their references live only
    // in this binding.
    view = Utils.findRequiredView(source, R.id.ll_agreenment_quicklogin, "method 'onClick'");
    llAgreementQuickLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onClick(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv_quick_login, "method 'onClick'");
    loginTvQuickLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onClick(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv_find_pwd, "method 'onClick'");
    loginTvFindPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onClick(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_bg, "method 'onClick'");
    regBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onClick(p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy shadows the field, so the check and the clears below use one reference.
    T target = this.target;
    // this.target is nulled at the end, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's fields stops it from holding views after unbinding.
    target.mTopBar = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mBtnGetCode = null;
    target.mEtPwd1 = null;
    target.mEtPwd2 = null;
    target.mBtnLogin = null;
    target.mCbAgreement = null;

    ((TextView) etPhoneView).removeTextChangedListener(etPhoneTextWatcher);
    // The remove call above needs both the stored view and the stored watcher, which is why both
    // are nulled only after it.
    etPhoneTextWatcher = null;
    etPhoneView = null;

    ((TextView) etCodeView).removeTextChangedListener(etCodeTextWatcher);
    etCodeTextWatcher = null;
    etCodeView = null;
    // Setting the click listener to null drops the anonymous listener, which holds the target.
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
    llAgreementQuickLoginView.setOnClickListener(null);
    llAgreementQuickLoginView = null;
    loginTvQuickLoginView.setOnClickListener(null);
    loginTvQuickLoginView = null;
    loginTvFindPwdView.setOnClickListener(null);
    loginTvFindPwdView = null;
    regBgView.setOnClickListener(null);
    regBgView = null;

    // Marks the binding as cleared for the guard at the top.
    this.target = null;
  }
}
