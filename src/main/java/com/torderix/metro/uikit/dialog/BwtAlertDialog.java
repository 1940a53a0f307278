/*
 * Assembles an alert in code on a white card with 8dp rounded corners. The card holds an optional
 * bold title, a centered message, and an optional row of equal-width buttons separated by thin
 * lines. The Builder holds the title, message, button labels and one listener; create reads them
 * into new views, so later Builder calls do not change a dialog already created. Each button
 * dismisses the dialog and then reports its index to the listener. The card is as wide as the
 * screen minus 70dp.
 */
package com.torderix.metro.uikit.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.metro.tools.DensityUtil;

/**
 * 提示框：标题（可无）、内容和一排按钮。点按钮先关闭对话框，再以按钮下标回调。
 */
public class BwtAlertDialog extends BaseDialog {

    /**
     * Only the Builder creates instances.
     */
    private BwtAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence[] mButtons;
        private DialogInterface.OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * Labels and listener are stored together. Null or empty labels mean no button row.
         */
        public Builder setButtons(CharSequence[] buttons, DialogInterface.OnClickListener listener) {
            mButtons = buttons;
            mListener = listener;
            return this;
        }

        public BwtAlertDialog create() {
            // Final so every button handler dismisses and reports this same instance.
            final BwtAlertDialog dialog = new BwtAlertDialog(mContext);
            Context context = mContext;
            int padding = DensityUtil.dp2px(context, 20);
            // At least 1 px even if half a dp converts to 0.
            int divider = Math.max(1, DensityUtil.dp2px(context, 0.5f));
            int dividerColor = Color.parseColor("#e0e0e0");

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(DensityUtil.dp2px(context, 8));
            // The root draws its own rounded background, and BaseDialog's transparent window lets
            // the corners show.
            root.setBackground(background);

            // Null and empty titles both skip the title view, and the message's own top padding
            // then starts the card.
            if (!TextUtils.isEmpty(mTitle)) {
                TextView titleView = new TextView(context);
                titleView.setText(mTitle);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleView.setTextColor(Color.rgb(50, 50, 54));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(padding, padding, padding, 0);
                root.addView(titleView);
            }
            TextView messageView = new TextView(context);
            // The message view is always added, even when null, so the card keeps its padded body.
            messageView.setText(mMessage);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setTextColor(Color.rgb(102, 102, 102));
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(padding, padding, padding, padding);
            root.addView(messageView);

            // With no labels, neither the divider line nor the button row is added.
            if (mButtons != null && mButtons.length > 0) {
                View line = new View(context);
                line.setBackgroundColor(dividerColor);
                root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, divider));
                LinearLayout buttonLayout = new LinearLayout(context);
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < mButtons.length; i++) {
                    // A vertical line goes before every button except the first, so n buttons get
                    // n-1 lines.
                    if (i > 0) {
                        View split = new View(context);
                        split.setBackgroundColor(dividerColor);
                        buttonLayout.addView(split, new LinearLayout.LayoutParams(divider, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    final int index = i;
                    TextView button = new TextView(context);
                    button.setText(mButtons[i]);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    // 最后一个按钮为主操作，用蓝色
                    button.setTextColor(i == mButtons.length - 1 ? Color.parseColor("#087AFA") : Color.rgb(102, 102, 102));
                    button.setGravity(Gravity.CENTER);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (mListener != null) {
                                mListener.onClick(dialog, index);
                            }
                        }
                    });
                    // Width 0 with weight 1 splits the row evenly. Two buttons on a 300 px row
                    // share the 299 px left after the 1 px line, about 149 px each.
                    buttonLayout.addView(button, new LinearLayout.LayoutParams(0, DensityUtil.dp2px(context, 48), 1));
                }
                root.addView(buttonLayout);
            }
            // For example, 1080 px minus 70dp, which is 210 px at density 3, gives an 870 px card.
            // The height wraps the content.
            dialog.setContentView(root, new ViewGroup.LayoutParams(
                    context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context, 70),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
