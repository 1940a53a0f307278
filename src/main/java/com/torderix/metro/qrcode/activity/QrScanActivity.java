/*
 * Scanning screen built on CaptureActivity. onCreate reads the launching intent's extras: title
 * text, whether to show the title bar, rule mode and a caller tag. Then it sets up the top bar. On
 * each decode the text and tag are posted on the EventBus. With rule mode 1 the parent class
 * handles the text; with any other value it is returned to the caller as the activity result and
 * the screen closes.
 */
package com.torderix.metro.qrcode.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torderix.metro.R;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.google.zxing.Result;

import org.greenrobot.eventbus.EventBus;

public class QrScanActivity extends CaptureActivity {

    @BindView(R.style.Base_Widget_AppCompat_SearchView)
    BwtTopBarView mTopBarView;

    public static final String SCAN_SHOW_TITLE = "scan_show_title";//是否显示标题栏
    public static final String SCAN_USE_RULE = "scan_use_rule"; //为1时使用规则列表，否则直接返回结果
    public static final String SCAN_TITLE = "scan_title";
    public static final String SCAN_RESULT = "result";
    public static final String SCAN_FROM_ACTIVITY_ID = "scan_from_activity_id";

    private String mTitle;
    private boolean mShowTitle = true;
    /**
     * Defaults to 1, so a caller that omits the extra gets rule handling.
     */
    private int mUseRule = 1;
    private String mCurrentTag = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mTitle = getIntent().getStringExtra(SCAN_TITLE);
        mShowTitle = getIntent().getBooleanExtra(SCAN_SHOW_TITLE,true);
        mUseRule = getIntent().getIntExtra(SCAN_USE_RULE,1);
        // Null when the caller passes no tag; it is posted as is.
        mCurrentTag = getIntent().getStringExtra(SCAN_FROM_ACTIVITY_ID);
        initUI();
    }

    private void initUI() {
        if (mShowTitle){
            // A missing or empty title falls back to the string resource.
            if (StringUtil.isEmpty(mTitle)){
                mTitle = getString(com.torderix.R.string.qrcode_scan_title);
            }
            mTopBarView.setTitle(mTitle);
            mTopBarView.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
                @Override
                public void onClickBack() {
                    finish();
                }

                @Override
                public void onClickRight() {

                }
            });
        }else{
            // Hidden bar means no back button from the bar; the system back key still works.
            mTopBarView.setVisibility(View.GONE);
        }
    }


    @Override
    public void handleDecode(Result rawResult, Bundle bundle) {
        // Posted before the mode check, so subscribers see every decode in both modes.
        EventBus.getDefault().post(new CommBizEvent(mCurrentTag,rawResult.getText()));
        if (1 == mUseRule){
            super.handleDecode(rawResult,bundle);
        }else{
            // The text is returned under the "result" key with RESULT_OK for the caller of
            // startActivityForResult.
            Intent resultIntent = new Intent();
            resultIntent.putExtra(SCAN_RESULT,rawResult.getText());
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Forces the bar visible with the given title and reruns the setup, which also reattaches the
     * back listener.
     */
    public BwtTopBarView getTitleView(String title){
        mShowTitle = true;
        mTitle = title;
        initUI();
        return mTopBarView;
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the value is scaled by screen density and then
     * truncated. For example, 16dp at density 2.0 gives 32, and 1.5dp at density 1.5 gives 2.25,
     * which becomes 2.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int)TypedValue.applyDimension(1, dpVal, context.getResources().getDisplayMetrics());
    }

}
