/*
 * Wires MoneyMealActivity's views for Butter Knife. The constructor finds each required view in
 * source, casts it, assigns it to the activity's field, and gives the pay, agreement and type
 * views click listeners that forward to the activity's onClick. unbind reverses this by nulling
 * the fields, detaching the listeners and clearing target, and a second call throws.
 */
package com.torderix.metro.wallet.business.recharge.moneymeal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.widget.WalletRadioGroup;

public class MoneyMealActivity_ViewBinding<T extends MoneyMealActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listeners it attached.
   */
  private View btnPayView;
  private View tvRechangeAgreementView;
  private View tvRechangeTypeView;

  @UiThread
  public MoneyMealActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws if the view is absent or of another type, and the quoted text names the field in that
    // error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mCycBanner = Utils.findRequiredViewAsType(source, R.id.cyc_banner, "field 'mCycBanner'", ImageCycleView.class);
    target.mRlBannerlay = Utils.findRequiredViewAsType(source, R.id.rl_bannerlay, "field 'mRlBannerlay'", RelativeLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
    target.mEdMoney = Utils.findRequiredViewAsType(source, R.id.ed_money, "field 'mEdMoney'", EditText.class);
    target.mRlMoney = Utils.findRequiredViewAsType(source, R.id.rl_money, "field 'mRlMoney'", LinearLayout.class);
    target.mRgMoney = Utils.findRequiredViewAsType(source, R.id.rg_money, "field 'mRgMoney'", WalletRadioGroup.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    View view;
    // The view is fetched as a plain View first, so the same reference can be cast into the field
    // and also given the click listener.
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'mBtnPay' and method 'onClick'");
    target.mBtnPay = Utils.castView(view, R.id.btn_pay, "field 'mBtnPay'", Button.class);
    btnPayView = view;
    // The debouncing listener drops repeat clicks that come in quick succession, then forwards to
    // the activity's single onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rechange_agreement, "field 'mTvRechangeAgreement' and method 'onClick'");
    target.mTvRechangeAgreement = Utils.castView(view, R.id.tv_rechange_agreement, "field 'mTvRechangeAgreement'", LinearLayout.class);
    tvRechangeAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvRemainMoney = Utils.findRequiredViewAsType(source, R.id.tv_remain_money, "field 'mTvRemainMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_rechange_type, "field 'mTvRechangeType' and method 'onClick'");
    target.mTvRechangeType = Utils.castView(view, R.id.tv_rechange_type, "field 'mTvRechangeType'", TextView.class);
    tvRechangeTypeView = view;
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
    // target is nulled at the end of unbind, so a second call lands here instead of touching
    // fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mCycBanner = null;
    target.mRlBannerlay = null;
    target.mTextView = null;
    target.mEdMoney = null;
    target.mRlMoney = null;
    target.mRgMoney = null;
    target.mTvEmpty = null;
    target.mBtnPay = null;
    target.mTvRechangeAgreement = null;
    target.mTvRemainMoney = null;
    target.mTvRechangeType = null;

    // Removing the listeners drops their references to the activity held by the views.
    btnPayView.setOnClickListener(null);
    btnPayView = null;
    tvRechangeAgreementView.setOnClickListener(null);
    tvRechangeAgreementView = null;
    tvRechangeTypeView.setOnClickListener(null);
    tvRechangeTypeView = null;

    this.target = null;
  }
}
