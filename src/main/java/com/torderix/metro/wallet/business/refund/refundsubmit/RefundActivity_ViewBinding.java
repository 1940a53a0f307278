/*
 * Butter Knife view binding for RefundActivity. The constructor looks up each bound view in the
 * source layout, casts it, and stores it in the activity's fields. It also attaches click handlers
 * for the two channel options and the confirm button. unbind() reverses this by nulling those
 * fields and removing the three listeners, and it can succeed only once per binding.
 */
package com.torderix.metro.wallet.business.refund.refundsubmit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;

/**
 * The type parameter lets the same binding serve RefundActivity or any subclass of it.
 */
public class RefundActivity_ViewBinding<T extends RefundActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept here, so unbind() can still remove their listeners after
   * the target's fields have been set to null.
   */
  private View llRefundtoAlipayView;

  private View llRefundtoBankView;

  private View btnConfirmView;

  @UiThread
  public RefundActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the layout lacks the id or the view has a
    // different type, so the layout and the activity's annotated fields must match.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mTvRefundMoney = Utils.findRequiredViewAsType(source, R.id.tv_refund_money, "field 'mTvRefundMoney'", TextView.class);
    target.mTvRefundLimit = Utils.findRequiredViewAsType(source, R.id.tv_refund_limit, "field 'mTvRefundLimit'", TextView.class);
    View view;
    // Clickable views are first fetched as plain View, so one reference can be cast into the
    // field, stored for unbind(), and given a listener.
    view = Utils.findRequiredView(source, R.id.ll_refundto_alipay, "field 'mLlRefundtoAlipay' and method 'onClick'");
    target.mLlRefundtoAlipay = Utils.castView(view, R.id.ll_refundto_alipay, "field 'mLlRefundtoAlipay'", LinearLayout.class);
    llRefundtoAlipayView = view;
    // The debouncing listener drops rapid repeat clicks and forwards the rest to the activity's
    // single onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_refundto_bank, "field 'mLlRefundtoBank' and method 'onClick'");
    target.mLlRefundtoBank = Utils.castView(view, R.id.ll_refundto_bank, "field 'mLlRefundtoBank'", LinearLayout.class);
    llRefundtoBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEdAlipayAccount = Utils.findRequiredViewAsType(source, R.id.ed_alipay_account, "field 'mEdAlipayAccount'", EditText.class);
    target.mLlAlipayAccount = Utils.findRequiredViewAsType(source, R.id.ll_alipay_account, "field 'mLlAlipayAccount'", LinearLayout.class);
    target.mEdBankAccount = Utils.findRequiredViewAsType(source, R.id.ed_bank_account, "field 'mEdBankAccount'", EditText.class);
    target.mLlBankAccount = Utils.findRequiredViewAsType(source, R.id.ll_bank_account, "field 'mLlBankAccount'", LinearLayout.class);
    target.mEdName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'mEdName'", EditText.class);
    target.mLlName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'mLlName'", LinearLayout.class);
    target.mEdBankName = Utils.findRequiredViewAsType(source, R.id.ed_bank_name, "field 'mEdBankName'", EditText.class);
    target.mLlBankName = Utils.findRequiredViewAsType(source, R.id.ll_bank_name, "field 'mLlBankName'", LinearLayout.class);
    target.mEdReason = Utils.findRequiredViewAsType(source, R.id.ed_reason, "field 'mEdReason'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    btnConfirmView = view;
    // The confirm button uses the same forwarding, so a quick double tap reaches onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlRefundto = Utils.findRequiredViewAsType(source, R.id.ll_refundto, "field 'mLlRefundto'", LinearLayout.class);
    target.mllRefundMemo = Utils.findRequiredViewAsType(source, R.id.tv_refund_memo, "field 'mllRefundMemo'", LinearLayout.class);
    target.mIvRefundtoAlipay = Utils.findRequiredViewAsType(source, R.id.iv_refundto_alipay, "field 'mIvRefundtoAlipay'", ImageView.class);
    target.mIvRefundtoBank = Utils.findRequiredViewAsType(source, R.id.iv_refundto_bank, "field 'mIvRefundtoBank'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind(), so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mTvRefundMoney = null;
    target.mTvRefundLimit = null;
    target.mLlRefundtoAlipay = null;
    target.mLlRefundtoBank = null;
    target.mEdAlipayAccount = null;
    target.mLlAlipayAccount = null;
    target.mEdBankAccount = null;
    target.mLlBankAccount = null;
    target.mEdName = null;
    target.mLlName = null;
    target.mEdBankName = null;
    target.mLlBankName = null;
    target.mEdReason = null;
    target.mBtnConfirm = null;
    target.mLlRefundto = null;
    target.mllRefundMemo = null;
    target.mIvRefundtoAlipay = null;
    target.mIvRefundtoBank = null;

    // Removing the listeners stops these views from holding callbacks that point into the
    // activity.
    llRefundtoAlipayView.setOnClickListener(null);
    llRefundtoAlipayView = null;
    llRefundtoBankView.setOnClickListener(null);
    llRefundtoBankView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;

    this.target = null;
  }
}
