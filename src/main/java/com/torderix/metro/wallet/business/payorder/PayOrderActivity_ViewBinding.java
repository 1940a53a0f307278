/*
 * Fills each annotated view field of a PayOrderActivity from its inflated layout by resource id,
 * and clears those fields again on unbind. Each lookup is required, so a missing view or one of
 * the wrong type fails at binding time, and the error message names the field.
 */
package com.torderix.metro.wallet.business.payorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.kyleduo.switchbutton.SwitchButton;

public class PayOrderActivity_ViewBinding<T extends PayOrderActivity> implements Unbinder {
  /**
   * The activity being bound; set to null on unbind, which marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public PayOrderActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mSwitchAIPay = Utils.findRequiredViewAsType(source, R.id.switchAIPay, "field 'mSwitchAIPay'", SwitchButton.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.mLayoutIntelligentPay = Utils.findRequiredViewAsType(source, R.id.rl_order_intelligent_pay, "field 'mLayoutIntelligentPay'", RelativeLayout.class);
    target.mLlIntelligentPay = Utils.findRequiredViewAsType(source, R.id.ll_order_intelligent_pay, "field 'mLlIntelligentPay'", LinearLayout.class);
    target.mTvIntelligentLabel = Utils.findRequiredViewAsType(source, R.id.tv_order_intelligent_label, "field 'mTvIntelligentLabel'", TextView.class);
    target.mTvDrag = Utils.findRequiredViewAsType(source, R.id.tv_order_drag, "field 'mTvDrag'", TextView.class);
    target.mTvPayOrderIntelligentDesc = Utils.findRequiredViewAsType(source, R.id.tv_payorder_desc, "field 'mTvPayOrderIntelligentDesc'", TextView.class);
    target.mTvPayOrderHint = Utils.findRequiredViewAsType(source, R.id.tv_pay_order_hint, "field 'mTvPayOrderHint'", TextView.class);
    target.mIvWarning = Utils.findRequiredViewAsType(source, R.id.iv_payorder_warning, "field 'mIvWarning'", ImageView.class);
    target.mCycBanner = Utils.findRequiredViewAsType(source, R.id.cyc_banner, "field 'mCycBanner'", ImageCycleView.class);
    target.mIvBannerClose = Utils.findRequiredViewAsType(source, R.id.iv_banner_close, "field 'mIvBannerClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every bound field is set to null, releasing the views held by the activity.
    target.mTopBar = null;
    target.mSwitchAIPay = null;
    target.rvList = null;
    target.mLayoutIntelligentPay = null;
    target.mLlIntelligentPay = null;
    target.mTvIntelligentLabel = null;
    target.mTvDrag = null;
    target.mTvPayOrderIntelligentDesc = null;
    target.mTvPayOrderHint = null;
    target.mIvWarning = null;
    target.mCycBanner = null;
    target.mIvBannerClose = null;

    this.target = null;
  }
}
