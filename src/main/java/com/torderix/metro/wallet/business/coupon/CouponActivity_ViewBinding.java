/*
 * Binds the coupon screen's top bar and recycler view from the given root view into the activity's
 * fields, and clears them again on unbind.
 */
package com.torderix.metro.wallet.business.coupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class CouponActivity_ViewBinding<T extends CouponActivity> implements Unbinder {
    protected T target;

    @UiThread
    public CouponActivity_ViewBinding(T target, View source) {
        // The target is kept so unbind can reach the same activity; a null target marks the
        // binding as already cleared.
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", EasyRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind works only once; a second call throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.mRecycler = null;

        this.target = null;
    }
}
