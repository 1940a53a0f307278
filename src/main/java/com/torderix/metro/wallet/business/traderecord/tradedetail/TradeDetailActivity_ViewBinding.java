/*
 * Connects each view field of TradeDetailActivity to the view with the matching id under a given
 * root view, then clears those fields again on unbind. The constructor does every lookup in one
 * pass, and unbind works only once.
 */
package com.torderix.metro.wallet.business.traderecord.tradedetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;

public class TradeDetailActivity_ViewBinding<T extends TradeDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public TradeDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view is not
        // of the given class. A layout change therefore shows up at bind time rather than as a
        // null later on.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
        target.mIvTradeType = Utils.findRequiredViewAsType(source, R.id.iv_trade_type, "field 'mIvTradeType'", ImageView.class);
        target.mTvTradeType = Utils.findRequiredViewAsType(source, R.id.tv_trade_type, "field 'mTvTradeType'", TextView.class);
        target.mStatusTitle = Utils.findRequiredViewAsType(source, R.id.tv_status_title, "field 'mStatusTitle'", TextView.class);
        target.mTradeStatus = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTradeStatus'", TextView.class);
        target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
        target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mTvPayMode = Utils.findRequiredViewAsType(source, R.id.tv_pay_mode, "field 'mTvPayMode'", TextView.class);
        target.mTvTradeId = Utils.findRequiredViewAsType(source, R.id.tv_trade_id, "field 'mTvTradeId'", TextView.class);
        target.mTvOrderDetail = Utils.findRequiredViewAsType(source, R.id.tv_order_detail, "field 'mTvOrderDetail'", TextView.class);
        target.mTvNumberTitle = Utils.findRequiredViewAsType(source, R.id.tv_number_title, "field 'mTvNumberTitle'", TextView.class);
        target.mTvRefund = Utils.findRequiredViewAsType(source, R.id.tv_refund_detail, "field 'mTvRefund'", TextView.class);
        target.mTvPayTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_pay_time_title, "field 'mTvPayTimeTitle'", TextView.class);
        target.mTvPayModeTitle = Utils.findRequiredViewAsType(source, R.id.tv_pay_mode_title, "field 'mTvPayModeTitle'", TextView.class);
        target.mllCheckDetail = Utils.findRequiredViewAsType(source, R.id.ll_check_detail, "field 'mllCheckDetail'", LinearLayout.class);
        target.tvOrderTitle  = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tvOrderTitle'", TextView.class);
        target.mTvOrderDetailCheck = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_check, "field 'mTvOrderDetailCheck'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A cleared target means unbind has already run, so a second call throws instead of
        // quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the activity's references to the views so they are not held
        // after unbinding.
        target.mTopBar = null;
        target.mIvTradeType = null;
        target.mTvTradeType = null;
        target.mStatusTitle = null;
        target.mTradeStatus = null;
        target.mTvMoney = null;
        target.mTvState = null;
        target.mTvTime = null;
        target.mTvPayMode = null;
        target.mTvTradeId = null;
        target.mTvOrderDetail = null;
        target.mTvNumberTitle = null;
        target.mTvRefund = null;
        target.mTvPayTimeTitle = null;
        target.mTvPayModeTitle = null;
        target.mllCheckDetail = null;
        target.tvOrderTitle = null;
        target.mTvOrderDetailCheck = null;

        // Clearing target is what lets the check above catch a repeated unbind.
        this.target = null;
    }
}
