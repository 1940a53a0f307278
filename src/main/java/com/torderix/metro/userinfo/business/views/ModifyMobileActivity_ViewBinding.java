/*
 * Binds ModifyMobileActivity's annotated fields to views found by id in the source view, and
 * attaches listeners that call the activity's annotated methods. Text watchers on the phone and
 * code fields call textChanged and codeTextChanged after each edit. Both buttons call onClick
 * through debouncing listeners. Each bound view and watcher is kept in a field so unbind can
 * detach exactly what was attached and then clear every reference.
 */
package com.torderix.metro.userinfo.business.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.userinfo.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ModifyMobileActivity_ViewBinding<T extends ModifyMobileActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind. A null value means the bindings have already been
   * cleared.
   */
  protected T target;

  /**
   * Keeps references to the views and watchers attached in the constructor, because unbind needs
   * these same instances to remove them.
   */
  private View etPhoneView;
  private TextWatcher etPhoneTextWatcher;
  private View etCodeView;
  private TextWatcher etCodeTextWatcher;
  private View btnGetCodeView;
  private View btnSubmitView;

  /**
   * Must run on the UI thread. The description strings name the field and method, so a lookup
   * failure can say which binding needs the missing view.
   */
  @UiThread
  public ModifyMobileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'mEtPhone' and method 'textChanged'");
    target.mEtPhone = Utils.castView(view, R.id.et_phone, "field 'mEtPhone'", MaterialEditText.class);
    etPhoneView = view;
    // Only afterTextChanged forwards, which matches the AFTER_TEXT_CHANGED callback declared on
    // the activity. The other two callbacks do nothing.
    etPhoneTextWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
        target.textChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(etPhoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_code, "field 'mEtCode' and method 'codeTextChanged'");
    target.mEtCode = Utils.castView(view, R.id.et_code, "field 'mEtCode'", MaterialEditText.class);
    etCodeView = view;
    etCodeTextWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
        target.codeTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(etCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'mBtnGetCode' and method 'onClick'");
    target.mBtnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'mBtnGetCode'", Button.class);
    btnGetCodeView = view;
    // The debouncing listener suppresses rapid repeated clicks. Both buttons share the one
    // onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind fails fast instead of calling removeTextChangedListener on views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's view fields are cleared first. The locally kept views still hold the
    // references needed to remove listeners below.
    target.mTopBar = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mBtnGetCode = null;
    target.mBtnSubmit = null;

    ((TextView) etPhoneView).removeTextChangedListener(etPhoneTextWatcher);
    etPhoneTextWatcher = null;
    etPhoneView = null;
    ((TextView) etCodeView).removeTextChangedListener(etCodeTextWatcher);
    etCodeTextWatcher = null;
    etCodeView = null;
    btnGetCodeView.setOnClickListener(null);
    btnGetCodeView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;

    // Clearing the target last is what marks this binding as spent for any later unbind call.
    this.target = null;
  }
}
