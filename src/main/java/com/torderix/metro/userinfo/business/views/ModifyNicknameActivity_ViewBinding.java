/*
 * Wires the nickname-editing activity's views and callbacks to a layout. The constructor looks up
 * each view under the given source and stores it in the target's fields. It forwards text edits to
 * textChanged and save clicks to onClick. It also keeps its own references to the views and the
 * watcher, so unbind can detach both listeners and clear every field. Unbind may run only once.
 */
package com.torderix.metro.userinfo.business.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.userinfo.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ModifyNicknameActivity_ViewBinding<T extends ModifyNicknameActivity> implements
        Unbinder {
    /**
     * Cleared by unbind; a null target marks the bindings as already released.
     */
    protected T target;
    private View mEtNameView;
    /**
     * Held so unbind can remove this exact watcher instance from the edit text.
     */
    private TextWatcher mEtNameTextWatcher;
    private View mBtnSaveView;

    @UiThread
    public ModifyNicknameActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
        // Throws if the layout has no view with this id, so a missing widget fails at binding time
        // instead of at first use.
        view = Utils.findRequiredView(source, R.id.et_name, "field 'mEtName' and method 'textChanged'");
        target.mEtName = Utils.castView(view, R.id.et_name, "field 'mEtName'", MaterialEditText.class);
        mEtNameView = view;
        // Only afterTextChanged forwards, passing the Editable once the change is applied.
        mEtNameTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.textChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(mEtNameTextWatcher);
        view = Utils.findRequiredView(source, R.id.dl_btn_save, "field 'mBtnSave' and method 'onClick'");
        target.mBtnSave = Utils.castView(view, R.id.dl_btn_save, "field 'mBtnSave'", Button.class);
        mBtnSaveView = view;
        // DebouncingOnClickListener drops rapid repeat clicks.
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
        // A second unbind fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTopBar = null;
        target.mEtName = null;
        target.mBtnSave = null;

        ((TextView)mEtNameView).removeTextChangedListener(mEtNameTextWatcher);
        mEtNameTextWatcher = null;
        mEtNameView = null;
        mBtnSaveView.setOnClickListener(null);
        mBtnSaveView = null;

        this.target = null;
    }
}
