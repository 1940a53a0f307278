/*
 * Opens PayActivity with HTML payment data and a pay flow number. The stored OnPayListener is
 * handed to PayActivity through a static setter just before the screen starts. The PAY_ constants
 * give -1, 0 and 1 for fail, cancel and success.
 */
package com.torderix.metro.authid.business;

import android.app.Activity;
import android.content.Intent;

import com.torderix.metro.authid.business.bindcard.PayActivity;

/**
 * 支付页面打开
 */

public class PayManager {

    public static final int PAY_FAIL = -1;//支付失败
    public static final int PAY_CANCEL = 0;//支付取消
    public static final int PAY_SUCCESS = 1;//支付成功
    private Activity mActivity;
    private OnPayListener mOnPayListener;

    /**
     * The activity both builds the intent and starts PayActivity.
     */
    public PayManager(Activity activity) {
        this.mActivity = activity;
    }


    /**
     * 调用支付
     *
     *
     * @param htmlData
     */
    private void payByUnionWap(String htmlData, String payFlow) {
        // The listener is set statically on PayActivity, so it must be set before startActivity
        // for the new screen to see it.
        PayActivity.setOnPayListener(mOnPayListener);
        Intent intent = new Intent();
        intent.setClass(mActivity, PayActivity.class);
        intent.putExtra("html", htmlData);
        intent.putExtra("pay_flow_no", payFlow);
        mActivity.startActivity(intent);
    }


    public interface OnPayListener {
        void onPayState(int result, String errMsg);
    }
}
