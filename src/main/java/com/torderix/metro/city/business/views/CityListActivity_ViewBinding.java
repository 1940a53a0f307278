/*
 * Binds CityListActivity's views and click handler to the inflated layout, and undoes both in
 * unbind. The constructor fills each target field from source, failing if a required view is
 * absent or of the wrong type. It routes clicks on the GPS-setting text, the fail row and the
 * current-city row to target.onClick through debouncing listeners. Those three views are kept in
 * fields so that unbind can remove their listeners, and unbind may run only once.
 */
package com.torderix.metro.city.business.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.R;
import com.torderix.metro.uikit.BwtTopBarView;

public class CityListActivity_ViewBinding<T extends CityListActivity> implements Unbinder {
    /**
     * Cleared at the end of unbind; a null value marks the bindings as already released.
     */
    protected T target;

    /**
     * These three fields exist only so unbind can remove the click listeners set in the
     * constructor.
     */
    private View view2131493402;
    private View view2131493204;
    private View view2131493203;

    @UiThread
    public CityListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The description string names the field in the error raised when the view is missing or
        // has the wrong type.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_location_gpssetting, "field 'mTvSetting' and method 'onClick'");
        target.mTvSetting = Utils.castView(view, R.id.tv_location_gpssetting, "field 'mTvSetting'", TextView.class);
        view2131493402 = view;
        // DebouncingOnClickListener drops clicks that arrive right after a handled one, then
        // forwards to the activity's single onClick dispatcher.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLayoutGpsSetting = Utils.findRequiredView(source, R.id.ll_location_gpssetting, "field 'mLayoutGpsSetting'");
        target.mTvCurrCity = Utils.findRequiredViewAsType(source, R.id.tv_location_currcity, "field 'mTvCurrCity'", TextView.class);
        target.mIvLocation = Utils.findRequiredViewAsType(source, R.id.iv_location_greenicon, "field 'mIvLocation'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_location_fail, "field 'mLayoutFail' and method 'onClick'");
        target.mLayoutFail = Utils.castView(view, R.id.ll_location_fail, "field 'mLayoutFail'", LinearLayout.class);
        view2131493204 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLayoutLoading = Utils.findRequiredViewAsType(source, R.id.ll_location_loading, "field 'mLayoutLoading'", LinearLayout.class);
        target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_location_loading, "field 'mIvLoading'", ImageView.class);
        target.mLvCityList = Utils.findRequiredViewAsType(source, R.id.lv_city_list, "field 'mLvCityList'", RecyclerView.class);
        // This row is bound for clicks only; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.ll_location_currcity, "method 'onClick'");
        view2131493203 = view;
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
        // A second unbind fails instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.mTvSetting = null;
        target.mLayoutGpsSetting = null;
        target.mTvCurrCity = null;
        target.mIvLocation = null;
        target.mLayoutFail = null;
        target.mLayoutLoading = null;
        target.mIvLoading = null;
        target.mLvCityList = null;

        // Removing the listeners drops the anonymous classes that hold target, so these views no
        // longer reference the activity.
        view2131493402.setOnClickListener(null);
        view2131493402 = null;
        view2131493204.setOnClickListener(null);
        view2131493204 = null;
        view2131493203.setOnClickListener(null);
        view2131493203 = null;

        this.target = null;
    }
}
