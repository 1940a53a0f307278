/*
 * A loading dialog built entirely in its constructor: a translucent dark rounded panel holding a
 * white spinner and an optional message line. The spinner's animation follows the dialog's
 * lifecycle. It starts in onStart when the dialog is shown and stops in onStop when it goes away,
 * so callers only need to show and dismiss the dialog.
 */
package com.torderix.metro.uikit.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.uikit.loading.render.LoadingDrawable;
import com.torderix.metro.uikit.loading.render.MaterialLoadingRenderer;

/**
 * 加载中对话框：深色圆角框里一个转圈和一行说明（无说明时隐藏）。
 */
public class BwtLoadingDialog extends BaseDialog {

    private final TextView mMessageView;
    private final LoadingDrawable mLoadingDrawable;

    public BwtLoadingDialog(Context context) {
        super(context);
        int padding = DensityUtil.dp2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Without this minimum, a dialog with no message would be only 80dp wide: the 40dp spinner
        // plus 20dp of padding on each side.
        root.setMinimumWidth(DensityUtil.dp2px(context, 110));
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DensityUtil.dp2px(context, 8));
        root.setBackground(background);

        mLoadingDrawable = new LoadingDrawable(new MaterialLoadingRenderer(context, new int[]{Color.WHITE}));
        ImageView loadingView = new ImageView(context);
        loadingView.setImageDrawable(mLoadingDrawable);
        int size = DensityUtil.dp2px(context, 40);
        root.addView(loadingView, new LinearLayout.LayoutParams(size, size));

        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessageView.setGravity(Gravity.CENTER);
        // Hidden until a non-empty message is set, so by default the panel shows only the spinner.
        mMessageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = DensityUtil.dp2px(context, 12);
        root.addView(mMessageView, messageParams);
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the dialog is shown, so a dialog shown again after a dismiss
        // restarts its spinner.
        mLoadingDrawable.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the animation once the dialog is no longer shown.
        mLoadingDrawable.stop();
    }

    public void setLoadingMessage(String message) {
        mMessageView.setText(message);
        // GONE also drops the 12dp top margin, so null or empty text leaves the spinner alone in
        // the panel.
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
