/*
 * Builds a full-width sheet pinned to the bottom: option rows stacked above a separate cancel row.
 * The Builder collects the labels and one DialogInterface.OnClickListener. create assembles the
 * rows in code, and each option's handler captures its own index. The grey root background shows
 * through the gaps between rows as separators and through the wider gap above cancel.
 */
package com.torderix.metro.uikit.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.metro.tools.DensityUtil;

/**
 * 底部弹出的选项列表，最下面是“取消”。点选项先关闭，再以选项下标回调；取消只关闭。
 */
public class BwtActionSheetDialog extends BaseDialog {

    /**
     * Private, so instances come only from Builder.create.
     */
    private BwtActionSheetDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private String[] mOptions;
        private DialogInterface.OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Labels and listener are stored together, and a second call replaces both.
         */
        public Builder setOptions(String[] options, DialogInterface.OnClickListener listener) {
            mOptions = options;
            mListener = listener;
            return this;
        }

        public BwtActionSheetDialog create() {
            // Final so the click handlers below can dismiss this same dialog and pass it to the
            // listener.
            final BwtActionSheetDialog dialog = new BwtActionSheetDialog(mContext);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.parseColor("#f2f2f2"));
            int itemHeight = DensityUtil.dp2px(mContext, 50);
            int divider = Math.max(1, DensityUtil.dp2px(mContext, 0.5f));
            // With null options, only the cancel row is built.
            if (mOptions != null) {
                for (int i = 0; i < mOptions.length; i++) {
                    // The loop variable cannot be captured by the anonymous listener, so each row
                    // keeps a final copy: the third option reports 2.
                    final int index = i;
                    TextView item = createItem(mOptions[i]);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sheet is dismissed before the listener runs.
                            dialog.dismiss();
                            if (mListener != null) {
                                mListener.onClick(dialog, index);
                            }
                        }
                    });
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                    // The gap under each row shows the grey root background as a line. Under the
                    // last option, this gap adds to the 6dp above cancel.
                    params.bottomMargin = divider;
                    root.addView(item, params);
                }
            }
            TextView cancel = createItem("取消");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() rather than dismiss(), so any OnCancelListener on the dialog fires;
                    // the options listener is not called.
                    dialog.cancel();
                }
            });
            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            cancelParams.topMargin = DensityUtil.dp2px(mContext, 6);
            root.addView(cancel, cancelParams);

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // BOTTOM gravity together with MATCH_PARENT width pins the sheet to the bottom
                // edge across the full width.
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
            return dialog;
        }

        private TextView createItem(String text) {
            TextView item = new TextView(mContext);
            item.setText(text);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(Color.rgb(50, 50, 54));
            item.setGravity(Gravity.CENTER);
            item.setBackgroundColor(Color.WHITE);
            return item;
        }
    }
}
