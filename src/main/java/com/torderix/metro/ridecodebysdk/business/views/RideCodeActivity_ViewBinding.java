/*
 * Binds the views of a RideCodeActivity layout to the activity's fields and routes their clicks to
 * its onClick. The constructor looks up each view by id under the given root, casts it to the
 * field's type, and attaches a debouncing listener to the six clickable views. It also hides the
 * view with id bwt_topbar. unbind() undoes all of this and can run only once per binding: it nulls
 * the activity fields, detaches every listener through the retained view references, then drops
 * the target.
 */
package com.torderix.metro.ridecodebysdk.business.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.uikit.BwtTopBarView;
import com.facebook.drawee.view.SimpleDraweeView;

public class RideCodeActivity_ViewBinding<T extends RideCodeActivity> implements Unbinder {
  /**
   * Held until unbind() so it can clear the same instance's fields; null afterwards marks the
   * binding as cleared.
   */
  protected T target;

  /**
   * Clickable views are kept only so unbind() can remove their listeners; ll_parent has no
   * matching field on the activity.
   */
  private View viewIvRideRefresh;

  private View viewTvRideChangepay;

  private View viewLlScanRealname;

  private View viewTvRideMoney;

  private View viewTvRideMeter;

  private View viewLlParent;

  @UiThread
  public RideCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    // Hidden right after topbar_header is bound; unlike the other lookups, this one is a plain
    // findViewById rather than a required Utils lookup.
    source.findViewById(R.id.bwt_topbar).setVisibility(View.GONE);
    target.mRlQrCodeContent = Utils.findRequiredViewAsType(source, R.id.rl_scan_code_content, "field 'mRlQrCodeContent'", RelativeLayout.class);
    target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_ride_qrcode, "field 'mIvQrCode'", ImageView.class);
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.sdv_logo, "field 'mLogoView'", SimpleDraweeView.class);
    // For views that both fill a field and take clicks, the view is found once, cast for the
    // field, stored for unbind(), then given a listener.
    view = Utils.findRequiredView(source, R.id.iv_ride_refresh, "field 'mIvRefresh' and method 'onClick'");
    target.mIvRefresh = Utils.castView(view, R.id.iv_ride_refresh, "field 'mIvRefresh'", ImageView.class);
    viewIvRideRefresh = view;
    // The debouncing listener ignores clicks that arrive before its re-enable runnable has run on
    // the main thread, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mTvPayment = Utils.findRequiredViewAsType(source, R.id.tv_ride_payment, "field 'mTvPayment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ride_changepay, "field 'mTvChangepay' and method 'onClick'");
    target.mTvChangepay = Utils.castView(view, R.id.tv_ride_changepay, "field 'mTvChangepay'", TextView.class);
    viewTvRideChangepay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scan_realname, "field 'mLlRealName' and method 'onClick'");
    target.mLlRealName = Utils.castView(view, R.id.ll_scan_realname, "field 'mLlRealName'", LinearLayout.class);
    viewLlScanRealname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvRealName = Utils.findRequiredViewAsType(source, R.id.tv_scan_realname, "field 'mTvRealName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ride_money, "field 'mTvMoney' and method 'onClick'");
    target.mTvMoney = Utils.castView(view, R.id.tv_ride_money, "field 'mTvMoney'", TextView.class);
    viewTvRideMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ride_meter, "field 'mTvMeter' and method 'onClick'");
    target.mTvMeter = Utils.castView(view, R.id.tv_ride_meter, "field 'mTvMeter'", TextView.class);
    viewTvRideMeter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCycBannerView = Utils.findRequiredViewAsType(source, R.id.cycview_main, "field 'mCycBannerView'", ImageCycleView.class);
    target.mLlRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ll_refresh_layout, "field 'mLlRefreshLayout'", LinearLayout.class);
    target.mLlpayorderLayout = Utils.findRequiredViewAsType(source, R.id.ll_change_payway_layout, "field 'mLlpayorderLayout'", LinearLayout.class);
    // ll_parent is bound for clicks only, so only the private reference keeps it reachable for
    // unbind().
    view = Utils.findRequiredView(source, R.id.ll_parent, "method 'onClick'");
    viewLlParent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mRlQrCodeContent = null;
    target.mIvQrCode = null;
    target.mLogoView = null;
    target.mIvRefresh = null;
    target.mTvDesc = null;
    target.mTvPayment = null;
    target.mTvChangepay = null;
    target.mLlRealName = null;
    target.mTvRealName = null;
    target.mTvMoney = null;
    target.mTvMeter = null;
    target.mCycBannerView = null;
    target.mLlRefreshLayout = null;
    target.mLlpayorderLayout = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // captures target and would keep the activity reachable through its view.
    viewIvRideRefresh.setOnClickListener(null);
    viewIvRideRefresh = null;
    viewTvRideChangepay.setOnClickListener(null);
    viewTvRideChangepay = null;
    viewLlScanRealname.setOnClickListener(null);
    viewLlScanRealname = null;
    viewTvRideMoney.setOnClickListener(null);
    viewTvRideMoney = null;
    viewTvRideMeter.setOnClickListener(null);
    viewTvRideMeter = null;
    viewLlParent.setOnClickListener(null);
    viewLlParent = null;

    // Cleared last, so the null check above rejects any later call.
    this.target = null;
  }
}
