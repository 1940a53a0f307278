/*
 * Binds the views of the real-name screen's layout onto fields of a SetRealNameActivity and routes
 * clicks from three of them to its onViewClicked method. The constructor looks up every view by
 * resource ID and fails if one is absent or of the wrong type. It keeps the clickable views in its
 * own fields. unbind must then be called once to null the activity's fields and detach those
 * listeners; a second call throws.
 */
package com.torderix.metro.authid.business.setrealname;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.BwtTopBarView;

public class SetRealNameActivity_ViewBinding<T extends SetRealNameActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
     */
    protected T target;

    /**
     * Each of these three fields keeps one clicked view so unbind can remove its listener; the
     * agreement text view is stored only here, never on the activity.
     */
    private View view2131492928;

    private View view2131493064;

    private View view2131493162;

    @UiThread
    public SetRealNameActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a click listener: it is looked up
        // untyped, then cast for the field, so the same instance gets the listener.
        View view;
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        target.mEtIdNum = Utils.findRequiredViewAsType(source, R.id.et_id_num, "field 'mEtIdNum'", EditText.class);
        target.mEtBankCardNo = Utils.findRequiredViewAsType(source, R.id.et_bankcard_no, "field 'mEtBankCardNo'", EditText.class);
        target.mEtPhoneNo = Utils.findRequiredViewAsType(source, R.id.et_phone_no, "field 'mEtPhoneNo'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
        target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
        view2131492928 = view;
        // The debouncing listener collapses rapid repeated taps; all three listeners call the same
        // onViewClicked, which must tell them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
           @Override
           public void doClick(View view) {
            target.onViewClicked(view);
           }
        });
        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'mTvHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_parent, "field 'mLlParent' and method 'onViewClicked'");
        target.mLlParent = Utils.castView(view, R.id.ll_parent, "field 'mLlParent'", LinearLayout.class);
        view2131493064 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
           @Override
           public void doClick(View view) {
            target.onViewClicked(view);
           }
        });
        target.mCbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'mCbAgreement'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_quicklogin_agreenment, "method 'onViewClicked'");
        view2131493162 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
           @Override
           public void doClick(View view) {
            target.onViewClicked(view);
           }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.mEtName = null;
        target.mEtIdNum = null;
        target.mEtBankCardNo = null;
        target.mEtPhoneNo = null;
        target.mBtnConfirm = null;
        target.mTvHint = null;
        target.mLlParent = null;
        target.mCbAgreement = null;

        // Listeners are detached before the views are released, so the views stop holding the
        // anonymous listeners that capture the activity.
        view2131492928.setOnClickListener(null);
        view2131492928 = null;
        view2131493064.setOnClickListener(null);
        view2131493064 = null;
        view2131493162.setOnClickListener(null);
        view2131493162 = null;

        this.target = null;
    }
}
