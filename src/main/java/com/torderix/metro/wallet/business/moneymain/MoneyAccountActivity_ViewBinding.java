/*
 * Binds the balance screen's top bar, animated balance text, module list and help text from the
 * root view into the activity's fields, and clears them again on unbind.
 */
package com.torderix.metro.wallet.business.moneymain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.widget.numbertext.RiseNumberTextView;

public class MoneyAccountActivity_ViewBinding<T extends MoneyAccountActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MoneyAccountActivity_ViewBinding(T target, View source) {
        // Each lookup below is required and checked against the view's type, so a missing or
        // wrongly typed view fails here rather than at first use.
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
        target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.wallet_tv_balance, "field 'mTvBalance'", RiseNumberTextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.wallet_recyclerview_balance, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvHelp = Utils.findRequiredViewAsType(source, R.id.wallet_tv_help, "field 'mTvHelp'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The check makes unbind a one-time call; after it, target is null and every later call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.mTvBalance = null;
        target.mRecyclerView = null;
        target.mTvHelp = null;

        this.target = null;
    }
}
