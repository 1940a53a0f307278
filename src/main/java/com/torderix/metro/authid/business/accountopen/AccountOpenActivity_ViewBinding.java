/*
 * Generated view binding for the open account screen: the constructor fills four view fields of
 * the target from the source view and sends confirm button clicks to target.onClick. unbind undoes
 * this once: it nulls the fields, removes the click listener and drops the target. Any later
 * unbind call throws. The target's fields are assigned from this class, so they must not be
 * private.
 */
package com.torderix.metro.authid.business.accountopen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.csii.powerenter.PEEditText;
import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.BwtTopBarView;

public class AccountOpenActivity_ViewBinding<T extends AccountOpenActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the confirm button so unbind can remove its click listener after the target fields are
   * nulled.
   */
  private View view2131492928;

  @UiThread
  public AccountOpenActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails when the layout lacks the id; the quoted text names the field in
    // that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    view2131492928 = view;
    // Debouncing drops a second click that arrives right after the first, so one tap leads to only
    // one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.tv_set_password, "field 'mPasswordEdit'", PEEditText.class);
    target.mPasswordEditConfirm = Utils.findRequiredViewAsType(source, R.id.tv_set_password_confirm, "field 'mPasswordEditConfirm'", PEEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind, so a second call fails here instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mBtnConfirm = null;
    target.mPasswordEdit = null;
    target.mPasswordEditConfirm = null;

    // Clearing the listener stops the view from holding the anonymous listener, which holds the
    // target.
    view2131492928.setOnClickListener(null);
    view2131492928 = null;

    this.target = null;
  }
}
