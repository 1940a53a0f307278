// Stand-in for Android-PickerView 3.x (not served): a dialog with one wheel of options that reports the chosen index.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Shows a single platform NumberPicker in an AlertDialog, labelled with String.valueOf of each
 * option. The library draws its own wheel view and can link up to three wheels; this stub never
 * builds more than one, so options2 and options3 always arrive as 0.
 */
public class OptionsPickerView<T> {

    private final Builder mBuilder;
    private AlertDialog mDialog;
    private List<T> mOptions;
    private int mSelected;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, android.view.View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnOptionsSelectListener mListener;
        private boolean mCyclic;
        private String mTitle;
        private boolean mOutSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        /** One wheel here: cyclic1 applies to it. */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            mCyclic = cyclic1;
            return this;
        }

        public Builder setTitleText(String title) {
            mTitle = title;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            mOutSideCancelable = cancelable;
            return this;
        }
    }

    public OptionsPickerView(Builder builder) {
        mBuilder = builder;
    }

    public void setPicker(List<T> options) {
        mOptions = options;
    }

    public void setSelectOptions(int option1) {
        mSelected = option1;
    }

    public void show() {
        final NumberPicker wheel = new NumberPicker(mBuilder.mContext);
        String[] labels = new String[mOptions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(mOptions.get(i));
        }
        wheel.setDisplayedValues(labels);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setValue(mSelected);
        wheel.setWrapSelectorWheel(mBuilder.mCyclic);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mDialog = new AlertDialog.Builder(mBuilder.mContext)
                .setTitle(mBuilder.mTitle)
                .setView(wheel)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelected = wheel.getValue();
                        mBuilder.mListener.onOptionsSelect(mSelected, 0, 0, wheel);
                    }
                })
                .create();
        mDialog.setCanceledOnTouchOutside(mBuilder.mOutSideCancelable);
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
