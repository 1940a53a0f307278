/*
 * Fallback screen that shows the raw scanned text passed in the launching intent; the top bar's
 * back action closes it.
 */
package com.torderix.metro.qrcode.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.torderix.R;
import com.torderix.metro.uikit.BwtTopBarView;

public class ScanCodeErrorResultActivity extends AppCompatActivity {
    /**
     * The same key is used by BwtScanCodeManager when it starts this screen, so both sides must
     * agree on it.
     */
    public static final String KEY_QR_CODE_RESULT = "key_qr_code_result";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity_result);
        BwtTopBarView mTopBarView = (BwtTopBarView) findViewById(R.id.topbar_header);
        mTopBarView.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        ((TextView) findViewById(R.id.qrcode_tv_result)).setText(getIntent().getStringExtra(KEY_QR_CODE_RESULT));
    }
}
