/*
 * Wires the recharge cashier activity's views into its fields and sends their clicks to its
 * onClick. The constructor finds each view in source by id, casts it to the field's type and keeps
 * the three clickable views. unbind nulls the target's fields, detaches those listeners and drops
 * the target. Create one per bound layout, and call unbind at most once.
 */
package torderix.com.bwtonpay.business.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;

import torderix.com.bwtonpay.R;

public class ConfirmPayActivity_ViewBinding<T extends ConfirmPayActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  protected T target;

  private View viewBindCard;

  /**
   * The pay-setting row has no field on the target, so this reference exists only to detach its
   * listener in unbind.
   */
  private View viewPaySetting;

  private View viewConfirm;

  @UiThread
  public ConfirmPayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at construction if the id is missing from the layout, so removing
    // this view from the XML breaks binding at once rather than later.
    view = Utils.findRequiredView(source, R.id.tvBindCard, "field 'mTvBindCard' and method 'onClick'");
    target.mTvBindCard = Utils.castView(view, R.id.tvBindCard, "field 'mTvBindCard'", TextView.class);
    viewBindCard = view;
    // The debouncing listener ignores rapid repeat taps, so one quick double tap does not run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", BwtTopBarView.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'mTvMoney'", TextView.class);
    target.mLayoutBindCard = Utils.findRequiredViewAsType(source, R.id.layout_bind_card, "field 'mLayoutBindCard'", LinearLayout.class);
    target.mTvBindHint = Utils.findRequiredViewAsType(source, R.id.tv_bind_hint, "field 'mTvBindHint'", TextView.class);
    target.mTvPayMode = Utils.findRequiredViewAsType(source, R.id.tvPayMode, "field 'mTvPayMode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This row binds a click only; the target gets no field for it.
    view = Utils.findRequiredView(source, R.id.ll_pay_setting, "method 'onClick'");
    viewPaySetting = view;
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
    // A second unbind throws instead of passing silently, because target was nulled at the end of
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvBindCard = null;
    target.mTopBar = null;
    target.mTvMoney = null;
    target.mLayoutBindCard = null;
    target.mTvBindHint = null;
    target.mTvPayMode = null;
    target.mBtnConfirm = null;

    // Each listener holds the target, so it is removed before the view reference is dropped.
    viewBindCard.setOnClickListener(null);
    viewBindCard = null;
    viewPaySetting.setOnClickListener(null);
    viewPaySetting = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;

    this.target = null;
  }
}
