/*
 * Waiting dialog for Alipay verification, with the process layout and no closing by touching
 * outside the dialog.
 */
package com.torderix.metro.authid.custom;

import android.content.Context;

import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.dialog.BaseDialog;

/**
 * 支付宝认证时的等待框：取认证链接、查认证结果期间显示
 */
public class ALiLoadingDialog extends BaseDialog {

    public ALiLoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.authid_dialog_process);
        setCanceledOnTouchOutside(false);
    }
}
