/*
 * Given the activity and its root view, looks up each view by id and stores it in the matching
 * RideCodeActivity field. For eight views it also installs a click listener that forwards to
 * target.onClick, and it hides topbar_header. The eight clickable views are kept in private fields
 * so that unbind can remove their listeners after setting the activity's seventeen view fields to
 * null. Calling unbind twice throws.
 */
package com.torderix.metro.ridecode.business.views;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.ridecode.R;
import com.torderix.metro.uikit.BwtTopBarView;

/**
 * Binds RideCodeActivity's views and click handlers from the inflated layout, and unbind() undoes
 * each assignment made here.
 */
public class RideCodeActivity_ViewBinding<T extends RideCodeActivity> implements Unbinder {
  protected T target;

  /**
   * Private copies of the clickable views. unbind sets the activity's fields to null before it
   * removes the listeners, and ll_parent has no activity field at all.
   */
  private View viewIvRideRefresh;

  private View viewTvRideChangepay;

  private View viewTvRideMoney;

  private View viewTvRideMeter;

  private View viewLlScanRealname;

  private View viewRideTvLeft;

  private View viewRideTvRight;

  private View viewLlParent;

  /**
   * target is final so the anonymous listeners below can capture it.
   */
  @UiThread
  public RideCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view. Each one is found without a type first, so a single
    // reference serves both the listener and the typed cast.
    View view;
    target.mTvRealName = Utils.findRequiredViewAsType(source, R.id.tv_ride_scan_realname, "field 'mTvRealName'", TextView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.bwt_topbar, "field 'mTopBar'", BwtTopBarView.class);
    // Unlike the required lookups, this uses findViewById and calls setVisibility on the result
    // directly, so topbar_header must exist in source.
    source.findViewById(R.id.topbar_header).setVisibility(View.GONE);
    target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_ride_qr_code, "field 'mIvQrCode'", ImageView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_ride_desc, "field 'mTvDesc'", TextView.class);
    target.mTvPayment = Utils.findRequiredViewAsType(source, R.id.tv_ride_payment, "field 'mTvPayment'", TextView.class);
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.ride_SimpleDraweeView_logo, "field 'mLogoView'", SimpleDraweeView.class);
    target.mCycBannerView = Utils.findRequiredViewAsType(source, R.id.cyc_banner, "field 'mCycBannerView'", ImageCycleView.class);
    // mRlQrCodeContent is bound to rl_parent, which is a different view from the ll_parent click
    // target further down.
    target.mRlQrCodeContent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'mRlQrCodeContent'", RelativeLayout.class);
    target.mLlRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ll_paymentmethod_and_refresh, "field 'mLlRefreshLayout'", LinearLayout.class);
    target.mLlpayorderLayout = Utils.findRequiredViewAsType(source, R.id.ll_payorder, "field 'mLlpayorderLayout'", LinearLayout.class);
    // The description names both the field and onClick, so the error for a missing view also
    // mentions the method binding.
    view = Utils.findRequiredView(source, R.id.iv_ride_refresh, "field 'mIvRefresh' and method 'onClick'");
    // castView throws IllegalStateException, naming the field, if the view under this id is not an
    // ImageView.
    target.mIvRefresh = Utils.castView(view, R.id.iv_ride_refresh, "field 'mIvRefresh'", ImageView.class);
    viewIvRideRefresh = view;
    // DebouncingOnClickListener ignores a click that arrives before the re-enable it posts to the
    // main thread has run. All eight views share target.onClick, which has to tell them apart by
    // the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view and is passed to onClick unchanged.
        target.onClick(p0);
      }
    });
    // Follows the same steps as the refresh icon: find the view, cast it, keep a private copy,
    // then attach a listener.
    view = Utils.findRequiredView(source, R.id.tv_ride_changepay, "field 'mTvChangepay' and method 'onClick'");
    target.mTvChangepay = Utils.castView(view, R.id.tv_ride_changepay, "field 'mTvChangepay'", TextView.class);
    viewTvRideChangepay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ride_money, "field 'mTvMoney' and method 'onClick'");
    target.mTvMoney = Utils.castView(view, R.id.tv_ride_money, "field 'mTvMoney'", TextView.class);
    viewTvRideMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ride_meter, "field 'mTvMeter' and method 'onClick'");
    target.mTvMeter = Utils.castView(view, R.id.tv_ride_meter, "field 'mTvMeter'", TextView.class);
    viewTvRideMeter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_scan_realname is cast to LinearLayout, so the layout must declare that type for this id.
    view = Utils.findRequiredView(source, R.id.ll_scan_realname, "field 'mLlRealName' and method 'onClick'");
    target.mLlRealName = Utils.castView(view, R.id.ll_scan_realname, "field 'mLlRealName'", LinearLayout.class);
    viewLlScanRealname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ride_tv_left, "field 'mTvLeft' and method 'onClick'");
    target.mTvLeft = Utils.castView(view, R.id.ride_tv_left, "field 'mTvLeft'", TextView.class);
    viewRideTvLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ride_tv_right, "field 'mTvRight' and method 'onClick'");
    target.mTvRight = Utils.castView(view, R.id.ride_tv_right, "field 'mTvRight'", TextView.class);
    viewRideTvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_parent only gets a listener and is not stored on the activity, so the description names
    // only the method.
    view = Utils.findRequiredView(source, R.id.ll_parent, "method 'onClick'");
    viewLlParent = view;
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
    // Throws on a second call, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears all seventeen fields set in the constructor, so the activity holds none of these
    // views afterwards.
    target.mLlRealName = null;
    target.mTvChangepay = null;
    target.mTvMoney = null;
    target.mTvRealName = null;
    target.mTvLeft = null;
    target.mTvRight = null;
    target.mTopBar = null;
    target.mIvQrCode = null;
    target.mTvDesc = null;
    target.mTvPayment = null;
    target.mTvMeter = null;
    target.mLogoView = null;
    target.mIvRefresh = null;
    target.mCycBannerView = null;
    target.mRlQrCodeContent = null;
    target.mLlRefreshLayout = null;
    target.mLlpayorderLayout = null;

    // Listeners are removed through the private copies. Otherwise the views would keep the
    // listeners, and through them the captured activity.
    viewIvRideRefresh.setOnClickListener(null);
    viewIvRideRefresh = null;
    viewTvRideChangepay.setOnClickListener(null);
    viewTvRideChangepay = null;
    viewTvRideMoney.setOnClickListener(null);
    viewTvRideMoney = null;
    viewTvRideMeter.setOnClickListener(null);
    viewTvRideMeter = null;
    viewLlScanRealname.setOnClickListener(null);
    viewLlScanRealname = null;
    viewRideTvLeft.setOnClickListener(null);
    viewRideTvLeft = null;
    viewRideTvRight.setOnClickListener(null);
    viewRideTvRight = null;
    viewLlParent.setOnClickListener(null);
    viewLlParent = null;

    // Setting target to null last is what makes any later unbind throw the IllegalStateException
    // above.
    this.target = null;
  }
}
