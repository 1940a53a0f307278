/*
 * Binds the wallet activity's view fields and its two recharge-row click handlers, and later
 * releases them. The constructor looks up each required view by id in the source tree, casts it
 * and stores it on the activity. The money and meter recharge rows also get a debouncing listener
 * that forwards to the activity's onClick. The activity must be bound before it reads any of these
 * fields. unbind reverses the binding by nulling every field, detaching both listeners and
 * clearing target, so a second unbind throws.
 */
package com.torderix.metro.wallet.business.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;

public class WalletIndexActivity_ViewBinding<T extends WalletIndexActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the money recharge row so unbind can remove its listener after the activity's own field
   * has been nulled.
   */
  private View mRlMoneyRechargeView;

  /**
   * Keeps the meter recharge row for the same reason as the money row.
   */
  private View mRlMeterRechargeView;

  @UiThread
  public WalletIndexActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'",
      BwtTopBarView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'",
      ImageView.class);
    target.mTvMoneyRecharge1 =
      Utils.findRequiredViewAsType(source, R.id.tv_money_recharge_1, "field 'mTvMoneyRecharge1'",
        TextView.class);
    target.mlinearLayout =
      Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'mlinearLayout'",
        LinearLayout.class);
    View view;
    // Fetched once as a plain View so that the same instance is both cast into the field and given
    // the click listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.rl_money_recharge,
      "field 'mRlMoneyRecharge' and method 'onClick'");
    target.mRlMoneyRecharge =
      Utils.castView(view, R.id.rl_money_recharge, "field 'mRlMoneyRecharge'",
        RelativeLayout.class);
    mRlMoneyRechargeView = view;
    // DebouncingOnClickListener ignores further clicks until the re-enable it posts to the main
    // thread runs, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both recharge rows call the same target.onClick, passing the clicked view.
        target.onClick(p0);
      }
    });
    target.mImageView1 =
      Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'mImageView1'",
        ImageView.class);
    target.mTvMeterRecharge1 =
      Utils.findRequiredViewAsType(source, R.id.tv_meter_recharge_1, "field 'mTvMeterRecharge1'",
        TextView.class);
    target.mlinearLayout2 =
      Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'mlinearLayout2'",
        LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_meter_recharge,
      "field 'mRlMeterRecharge' and method 'onClick'");
    target.mRlMeterRecharge =
      Utils.castView(view, R.id.rl_meter_recharge, "field 'mRlMeterRecharge'",
        RelativeLayout.class);
    mRlMeterRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCountLabel =
      Utils.findRequiredViewAsType(source, R.id.tv_wallet_count_label, "field 'mTvCountLabel'",
        TextView.class);
    target.mTvCountUnit =
      Utils.findRequiredViewAsType(source, R.id.tv_meter_recharge_unit, "field 'mTvCountUnit'",
        TextView.class);
    target.mRecyclerView =
      Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'",
        RecyclerView.class);
    target.mTvRefund = Utils.findRequiredViewAsType(source, R.id.tv_shuoming, "field 'mTvRefund'",
      TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind, so this guard makes unbind a one-time call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mImageView = null;
    target.mTvMoneyRecharge1 = null;
    target.mlinearLayout = null;
    target.mRlMoneyRecharge = null;
    target.mImageView1 = null;
    target.mTvMeterRecharge1 = null;
    target.mlinearLayout2 = null;
    target.mRlMeterRecharge = null;
    target.mTvCountLabel = null;
    target.mTvCountUnit = null;
    target.mRecyclerView = null;
    target.mTvRefund = null;

    // Listeners are removed through the kept row references, because the activity's fields were
    // already set to null above; this also drops the anonymous listeners that capture target.
    mRlMoneyRechargeView.setOnClickListener(null);
    mRlMoneyRechargeView = null;
    mRlMeterRechargeView.setOnClickListener(null);
    mRlMeterRechargeView = null;

    // Clearing target is what the null check at the top of unbind relies on.
    this.target = null;
  }
}
