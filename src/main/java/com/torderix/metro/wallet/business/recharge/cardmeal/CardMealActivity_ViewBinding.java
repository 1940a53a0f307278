/*
 * Connects CardMealActivity's annotated fields to views found under the given source view, and
 * routes clicks on the pay button, the agreement row and the recharge-type label to the activity's
 * onClick. Each lookup is required, so a missing id or wrong view type fails during construction
 * with the field name in the message. unbind reverses this: it nulls every bound field, detaches
 * the three click listeners and drops the target, and a second call throws IllegalStateException.
 */
package com.torderix.metro.wallet.business.recharge.cardmeal;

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

/**
 * 计次套餐
 */
public class CardMealActivity_ViewBinding<T extends CardMealActivity> implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131492902;

  private View view2131493192;

  private View view2131493193;

  @UiThread
  public CardMealActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view cannot be cast to the field
    // type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mCycBanner = Utils.findRequiredViewAsType(source, R.id.cyc_banner, "field 'mCycBanner'", ImageCycleView.class);
    target.mRlBannerlay = Utils.findRequiredViewAsType(source, R.id.rl_bannerlay, "field 'mRlBannerlay'", RelativeLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
    target.mEdMoney = Utils.findRequiredViewAsType(source, R.id.ed_money, "field 'mEdMoney'", EditText.class);
    target.mRlMoney = Utils.findRequiredViewAsType(source, R.id.rl_money, "field 'mRlMoney'", LinearLayout.class);
    target.mRgMoney = Utils.findRequiredViewAsType(source, R.id.rg_money, "field 'mRgMoney'", WalletRadioGroup.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    // Fetched first as a plain View so the same reference can be cast into the field and also
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'mBtnPay' and method 'onClick'");
    target.mBtnPay = Utils.castView(view, R.id.btn_pay, "field 'mBtnPay'", Button.class);
    view2131492902 = view;
    // The debouncing listener ignores repeated clicks in quick succession, so a double tap does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rechange_agreement, "field 'mTvRechangeAgreement' and method 'onClick'");
    target.mTvRechangeAgreement = Utils.castView(view, R.id.tv_rechange_agreement, "field 'mTvRechangeAgreement'", LinearLayout.class);
    view2131493192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvRemainMoney = Utils.findRequiredViewAsType(source, R.id.tv_remain_money, "field 'mTvRemainMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_rechange_type, "field 'mTvRechangeType' and method 'onClick'");
    target.mTvRechangeType = Utils.castView(view, R.id.tv_rechange_type, "field 'mTvRechangeType'", TextView.class);
    view2131493193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the fields and listeners are already cleared.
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

    // Removing the listeners releases the anonymous listeners that capture target.
    view2131492902.setOnClickListener(null);
    view2131492902 = null;
    view2131493192.setOnClickListener(null);
    view2131493192 = null;
    view2131493193.setOnClickListener(null);
    view2131493193 = null;

    this.target = null;
  }
}
