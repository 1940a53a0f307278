/*
 * Connects InviteActivity's bound fields to views under the given root and sends clicks on five
 * share controls and the share layout to target.onClick. Each clickable view is also kept in a
 * field of its own so unbind can remove its listener later. unbind nulls the target's view fields,
 * detaches every listener and can run only once.
 */
package com.torderix.metro.mine.common.business.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.R;
import com.torderix.metro.uikit.BwtHorizontalProgressBar;
import com.torderix.metro.uikit.BwtTopBarView;

/**
 * 邀请主页面ViewBinder
 */

public class InviteActivity_ViewBinding<T extends InviteActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as released.
     */
    protected T target;

    /**
     * Clickable views kept only so unbind can detach their listeners.
     */
    private View view2131493429;
    private View view2131493418;
    private View view2131493419;
    private View view2131493394;
    private View view2131493420;
    private View view2131493212;

    @UiThread
    public InviteActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Required lookups throw, naming the field, if the view is missing or of the wrong type.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
        target.mWvTop = Utils.findRequiredViewAsType(source, R.id.wv_top, "field 'mWvTop'", WebView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_wx, "field 'mTvWx' and method 'onClick'");
        target.mTvWx = Utils.castView(view, R.id.tv_wx, "field 'mTvWx'", TextView.class);
        view2131493429 = view;
        // The debouncing listener drops rapid repeat clicks and passes the rest to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pyq, "field 'mTvPyq' and method 'onClick'");
        target.mTvPyq = Utils.castView(view, R.id.tv_pyq, "field 'mTvPyq'", TextView.class);
        view2131493418 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_qq, "field 'mTvQq' and method 'onClick'");
        target.mTvQq = Utils.castView(view, R.id.tv_qq, "field 'mTvQq'", TextView.class);
        view2131493419 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_copy, "field 'mTvCopy' and method 'onClick'");
        target.mTvCopy = Utils.castView(view, R.id.tv_copy, "field 'mTvCopy'", TextView.class);
        view2131493394 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_qrcode, "field 'mTvQrcode' and method 'onClick'");
        target.mTvQrcode = Utils.castView(view, R.id.tv_qrcode, "field 'mTvQrcode'", TextView.class);
        view2131493420 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mPbWebview = Utils.findRequiredViewAsType(source, R.id.pb_webview, "field 'mPbWebview'", BwtHorizontalProgressBar.class);
        // The share layout gets the same onClick as the buttons, so its id also reaches
        // InviteActivity.onClick.
        view = Utils.findRequiredView(source, R.id.ll_shareLay, "field 'mllShareLay' and method 'onClick'");
        target.mllShareLay = Utils.castView(view, R.id.ll_shareLay, "field 'mllShareLay'", LinearLayout.class);
        view2131493212 = view;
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
        // A second call finds the target already null and throws instead of clearing twice.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.mWvTop = null;
        target.mTvWx = null;
        target.mTvPyq = null;
        target.mTvQq = null;
        target.mTvCopy = null;
        target.mTvQrcode = null;
        target.mPbWebview = null;
        target.mllShareLay = null;
        // Removing the listeners stops the kept views from calling into an activity whose bindings
        // were released.
        view2131493429.setOnClickListener(null);
        view2131493429 = null;
        view2131493418.setOnClickListener(null);
        view2131493418 = null;
        view2131493419.setOnClickListener(null);
        view2131493419 = null;
        view2131493394.setOnClickListener(null);
        view2131493394 = null;
        view2131493420.setOnClickListener(null);
        view2131493420 = null;
        view2131493212.setOnClickListener(null);
        view2131493212 = null;

        // Cleared last, so any later unbind call fails at the null check above.
        this.target = null;
    }
}
