/*
 * Binds the views of the parking confirm-pay activity using ButterKnife. The constructor looks up
 * each required view in source by id, checks its type, and stores it in the matching activity
 * field. unbind nulls those same fields and drops the target reference. The constructor must run
 * on the UI thread after the layout is inflated, and unbind may run only once per binding.
 */
package torderix.com.bwtonpay.business.parkingpay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import torderix.com.bwtonpay.R;

import com.torderix.metro.uikit.BwtTopBarView;

/**
 * 停车缴费确认页 Binding.
 */
public class ParkingConfirmPayActivity_ViewBinding<T extends ParkingConfirmPayActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; a null here is how unbind detects that the bindings
     * were already cleared.
     */
    protected T target;

    @UiThread
    public ParkingConfirmPayActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the quoted field if the id is absent
        // from source or the view is of another type, so a layout change surfaces here instead of
        // as a later null.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
        target.mMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mMoney'", TextView.class);
        target.mOrderInfo = Utils.findRequiredViewAsType(source, R.id.tvOrderInfo, "field 'mOrderInfo'", TextView.class);
        target.mOrderAmount = Utils.findRequiredViewAsType(source, R.id.tvOrderAmount, "field 'mOrderAmount'", TextView.class);
        target.mDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDiscountAmount, "field 'mDiscountAmount'", TextView.class);
        target.mRlPayStyle = Utils.findRequiredViewAsType(source, R.id.rlPayStyle, "field 'mRlPayStyle'", RelativeLayout.class);
        target.mPayStyle = Utils.findRequiredViewAsType(source, R.id.tvPayStyle, "field 'mPayStyle'", TextView.class);
        target.mBtnPay = Utils.findRequiredViewAsType(source, R.id.btnPay, "field 'mBtnPay'", Button.class);
        target.mPopPayStyle = Utils.findRequiredViewAsType(source, R.id.popPayStyle, "field 'mPopPayStyle'", RelativeLayout.class);
        target.mClosePop = Utils.findRequiredViewAsType(source, R.id.ivClosePop, "field 'mClosePop'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // Each view bound here needs a matching null assignment in unbind; adding a field means
        // adding a line in both places.
        target.mRlDiscount = Utils.findRequiredViewAsType(source,R.id.rlDiscountAmount,"field 'mRlDiscount'",RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copied to a local so the null check and the clearing work on one reference.
        T target = this.target;
        // A second unbind call throws IllegalStateException rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.mMoney = null;
        target.mOrderInfo = null;
        target.mOrderAmount = null;
        target.mDiscountAmount = null;
        target.mRlPayStyle = null;
        target.mPayStyle = null;
        target.mBtnPay = null;
        target.mPopPayStyle = null;
        target.mClosePop = null;
        target.mRecyclerView = null;
        target.mRlDiscount = null;
        // Clearing target last is what makes a repeated unbind detectable by the check above.
        this.target = null;
    }
}
