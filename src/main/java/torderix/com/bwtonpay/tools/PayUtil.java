/*
 * Shows the payment module's alert dialogs through BwtAlertDialog: one-button notices and a
 * two-button cancel/confirm prompt. Every helper ends in the two-argument-array overload, which
 * builds the dialog and shows it at once. The two-button prompt maps the tapped button onto the
 * OnDialogOnclickListener callbacks.
 */
package torderix.com.bwtonpay.tools;

import android.content.Context;
import android.content.DialogInterface;

import com.torderix.metro.uikit.dialog.BwtAlertDialog;

import torderix.com.bwtonpay.R;

/**
 * 支付模块的提示框
 */
public class PayUtil {

    /**
     * Callback for the two-button notice; exactly one of its methods runs per click that reaches
     * it.
     */
    public interface OnDialogOnclickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    /**
     * 只有一个“确定”按钮的提示框
     */
    public static void showAlter(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // The single button is labeled bwt_confirm, and the listener receives whatever the dialog
        // reports for it.
        showAlter(context, title, message, new CharSequence[]{context.getString(R.string.bwt_confirm)}, listener);
    }

    public static void showAlter(Context context, String title, String message, CharSequence[] buttons,
                                 DialogInterface.OnClickListener listener) {
        BwtAlertDialog dialog = new BwtAlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setButtons(buttons, listener)
                .create();
        dialog.show();
    }

    /**
     * 充值前的提示：取消 / 确定
     */
    public static void showRechargeNotice(Context context, String message, final OnDialogOnclickListener listener) {
        // The title is null, and the labels go in cancel-then-confirm order, which the index check
        // below relies on.
        showAlter(context, null, message, new CharSequence[]{context.getString(R.string.bwt_cancel),
                context.getString(R.string.bwt_confirm)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is accepted; the click is then ignored here.
                if (listener == null) {
                    return;
                }
                // which is compared with 1, the confirm label's position in the array. Any other
                // value, including 0 for cancel, goes to onCancelClick.
                if (which == 1) {
                    listener.onConfirmClick();
                } else {
                    listener.onCancelClick();
                }
            }
        });
    }
}
