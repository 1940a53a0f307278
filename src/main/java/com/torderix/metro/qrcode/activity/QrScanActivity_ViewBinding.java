/*
 * ButterKnife binding for QrScanActivity. The parent binding runs first, then the top bar is
 * looked up by id and assigned to the activity's field. unbind clears that field after the parent
 * unbinds.
 */
package com.torderix.metro.qrcode.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.torderix.R;
import com.torderix.metro.uikit.BwtTopBarView;

public class QrScanActivity_ViewBinding<T extends QrScanActivity> extends CaptureActivity_ViewBinding<T> {
    @UiThread
    public QrScanActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Throws if the layout has no view with this id or it is not a BwtTopBarView, so the
        // layout must provide it.
        target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBarView'", BwtTopBarView.class);
    }

    @Override
    public void unbind() {
        T target = (T) this.target;

        super.unbind();

        target.mTopBarView = null;
    }
}
