/*
 * Tracks one checked id across radio buttons found at any depth. Each button gets the shared
 * mChildListener when the direct child containing it is added. A button turning on calls
 * setCheckedId, which walks the whole tree to turn the others off and then notifies the listener.
 */
package com.torderix.metro.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：与 RadioGroup 相同，但单选按钮可以嵌套在子布局里（如 TableLayout 的行中）。
 * 加入子布局时收下其中所有单选按钮，已选中的那个成为当前选择。
 */
public class WalletRadioGroup extends LinearLayout {

    /**
     * Id of the checked button, or NO_ID; this is the only record of the selection.
     */
    private int mCheckedId = View.NO_ID;
    /**
     * Set while setCheckedId unchecks the other buttons, so their change callbacks are ignored.
     */
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a button turning on changes the selection; turning off, including the unchecks
            // made here, is ignored.
            if (!mProtectFromCheckedChange && isChecked) {
                setCheckedId(buttonView.getId());
            }
        }
    };

    public interface OnCheckedChangeListener {
        void onCheckedChanged(WalletRadioGroup group, int checkedId);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public WalletRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Buttons are found only when a direct child is added; a button placed inside that child
        // later is never hooked up.
        collect(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Removing any direct child clears the selection, even a child with no checked button, and
        // the listener is not told.
        mCheckedId = View.NO_ID;
    }

    private void collect(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            button.setOnCheckedChangeListener(mChildListener);
            if (button.isChecked()) {
                // Within one added child the first checked button found wins, because setCheckedId
                // unchecks the rest of the tree before those buttons are visited; a checked button
                // in a child added later replaces the earlier selection.
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** 选中 id 的按钮，取消其他按钮的选中，并通知监听者 */
    private void setCheckedId(int id) {
        // Example: buttons A and B sit in table rows and A is checked; the user checks B, A is
        // unchecked while the flag is set, mCheckedId becomes B and the listener hears B.
        mProtectFromCheckedChange = true;
        uncheckOthers(this, id);
        mProtectFromCheckedChange = false;
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void uncheckOthers(View view, int id) {
        if (view instanceof RadioButton) {
            // Buttons that share the chosen id are all left as they are.
            if (view.getId() != id) {
                ((RadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                uncheckOthers(((ViewGroup) view).getChildAt(i), id);
            }
        }
    }
}
