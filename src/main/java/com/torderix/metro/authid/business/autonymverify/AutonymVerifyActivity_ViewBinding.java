/*
 * Binds the verification Activity's views and listeners. The constructor looks up each required
 * view from the source, stores it on the target, and wires the two text watchers and the confirm
 * click to the Activity's handlers. The watcher and view references are kept in fields so unbind
 * can detach exactly those listeners and null the target's view fields.
 */
package com.torderix.metro.authid.business.autonymverify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.BwtEditText;
import com.torderix.metro.uikit.BwtTopBarView;

public class AutonymVerifyActivity_ViewBinding<T extends AutonymVerifyActivity> implements Unbinder {
  protected T target;

  private View nameView;

  private TextWatcher nameTextWatcher;

  private View idNoView;

  private TextWatcher idNoTextWatcher;

  private View confirmView;

  /**
   * Lookups fail with the given description when a required view is missing or is of another type.
   */
  @UiThread
  public AutonymVerifyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    view = Utils.findRequiredView(source, R.id.authid_autonym_name, "field 'mEtName' and method 'nameTextChanged'");
    target.mEtName = Utils.castView(view, R.id.authid_autonym_name, "field 'mEtName'", BwtEditText.class);
    nameView = view;
    // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback the Activity
    // declares; the other two callbacks are empty.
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
    view = Utils.findRequiredView(source, R.id.authid_autonym_idno, "field 'mEtIdno' and method 'idNoTextChanged'");
    target.mEtIdno = Utils.castView(view, R.id.authid_autonym_idno, "field 'mEtIdno'", BwtEditText.class);
    idNoView = view;
    idNoTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.idNoTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(idNoTextWatcher);
    target.mRecycleview = Utils.findRequiredViewAsType(source, R.id.authid_recyclerview, "field 'mRecycleview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.authid_btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.authid_btn_confirm, "field 'mBtnConfirm'", Button.class);
    confirmView = view;
    // ButterKnife's debouncing listener filters rapid repeat taps before calling the Activity's
    // onClick.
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
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mEtName = null;
    target.mEtIdno = null;
    target.mRecycleview = null;
    target.mBtnConfirm = null;

    ((TextView) nameView).removeTextChangedListener(nameTextWatcher);
    // Watchers are removed through the stored views, because the target's view fields were nulled
    // just above.
    nameTextWatcher = null;
    nameView = null;
    ((TextView) idNoView).removeTextChangedListener(idNoTextWatcher);
    idNoTextWatcher = null;
    idNoView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
