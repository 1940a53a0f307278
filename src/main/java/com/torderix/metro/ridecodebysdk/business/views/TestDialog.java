/*
 * Shows a dialog with two text inputs, a host and a port, and uses them to re-initialise the ride
 * code SDK. Clicking tv_cancel reads both fields and combines them with the app id, key and
 * platform public key from RideCodeManager. It then calls initRideSdk, notifies the optional
 * listener and dismisses the dialog.
 */
package com.torderix.metro.ridecodebysdk.business.views;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.ridecodebysdk.RideCodeManager;
import com.torderix.metro.uikit.dialog.BaseDialog;
import com.torderix.sdk.qrcode.BwtRideCodeSdk;

public class TestDialog extends BaseDialog {

    private TextView mTvTitle;
    private EditText mIpView;
    private EditText mPortView;
    private DialogInterface.OnClickListener mListener;

    public TestDialog(Context context) {
        super(context);
        setContentView(R.layout.ride_dialog_test_ridecode);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // The ids tv_money and tv_meter serve as the host and port inputs here.
        mIpView = (EditText) findViewById(R.id.tv_money);
        mPortView = (EditText) findViewById(R.id.tv_meter);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = mIpView.getText().toString();
                String prot = mPortView.getText().toString();

                // If either field is empty, the dialog stays open and nothing changes.
                if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(prot))
                    return;

                String appid = RideCodeManager.getAppId();
                String apiKey = RideCodeManager.getAppKey();
                String platPublicKey = RideCodeManager.getPlatPublicKey();
                // Port text that is not a decimal int is ignored like an empty field, so the listener
                // and dismiss() do not run.
                int port;
                try {
                    // For example "8080" gives 8080, while "80a" or a number beyond int range
                    // throws and takes the early return.
                    port = Integer.parseInt(prot);
                } catch (NumberFormatException e) {
                    return;
                }
                BwtRideCodeSdk.getInstance().initRideSdk(getContext(), appid, apiKey, platPublicKey, ip, port);
                if (mListener != null) {
                    // The listener gets which=0 and runs before dismiss(), after the SDK has
                    // already been initialised.
                    mListener.onClick(TestDialog.this, 0);
                }
                dismiss();
            }
        });
    }

    /**
     * Both setters return this, so they can be chained after construction.
     */
    public TestDialog setRechargeTitle(String txt) {
        mTvTitle.setText(txt);
        return this;
    }

    public TestDialog setOnClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
        return this;
    }
}
