/*
 * Shows a recharge menu dialog with a title and three options. Every option first dismisses the
 * dialog and then reports to one optional listener through the which argument: 0 for tv_money, 1
 * for tv_meter and 2 for tv_cancel. Both setters return this so they can be chained before
 * showing.
 */
package com.torderix.metro.ridecode.business.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.torderix.metro.ridecode.R;
import com.torderix.metro.uikit.dialog.BaseDialog;

/**
 * 充值菜单Dialog
 */

public class RechargeDialog extends BaseDialog {
    private TextView mTvTitle;
    /**
     * Stays null until setOnClickListener runs; until then a tap only dismisses the dialog.
     */
    private DialogInterface.OnClickListener mListener;

    public RechargeDialog(Context context) {
        super(context);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.ride_dialog_recharge_menu);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.tv_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means a listener that opens another screen does
                // so after this dialog has been asked to close.
                dismiss();
                if (mListener != null) {
                    mListener.onClick(RechargeDialog.this, 0);
                }
            }
        });
        findViewById(R.id.tv_meter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onClick(RechargeDialog.this, 1);
                }
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onClick(RechargeDialog.this, 2);
                }
            }
        });
    }

    /**
     * Works any time after construction, because mTvTitle is looked up in the constructor.
     */
    public RechargeDialog setRechargeTitle(String rechargeTitle) {
        mTvTitle.setText(rechargeTitle);
        return this;
    }

    public RechargeDialog setOnClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
        return this;
    }
}
