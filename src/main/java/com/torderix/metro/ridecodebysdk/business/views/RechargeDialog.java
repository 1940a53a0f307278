/*
 * Shows a three-choice recharge menu and reports the tapped choice to one optional listener. Each
 * button first dismisses the dialog, then passes the dialog itself with index 0, 1 or 2 for money,
 * meter and cancel. Both setters return the dialog so calls can be chained before show().
 */
package com.torderix.metro.ridecodebysdk.business.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.uikit.dialog.BaseDialog;

public class RechargeDialog extends BaseDialog {

    private TextView mTvTitle;
    /**
     * May be null; clicks then only dismiss.
     */
    private DialogInterface.OnClickListener mListener;

    public RechargeDialog(Context context) {
        super(context);

        // The layout must be set before the findViewById calls below, or they return no views.
        setContentView(R.layout.ride_dialog_recharge_menu);

        mTvTitle = (TextView) findViewById(R.id.tv_title);

        findViewById(R.id.tv_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the menu is already closing when the listener
                // acts.
                dismiss();
                if (mListener!=null){mListener.onClick(RechargeDialog.this,0);}
            }
        });
        findViewById(R.id.tv_meter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener!=null){mListener.onClick(RechargeDialog.this,1);}
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener!=null){mListener.onClick(RechargeDialog.this,2);}
            }
        });
    }

    public RechargeDialog setRechargeTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    /**
     * Replaces any earlier listener; passing null makes all three buttons just close the dialog.
     */
    public RechargeDialog setOnClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
        return this;
    }
}
