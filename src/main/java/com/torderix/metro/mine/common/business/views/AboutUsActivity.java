/*
 * Shows the about page: the version label joins the app version with a string resource, and the
 * top bar back button closes the page.
 */
package com.torderix.metro.mine.common.business.views;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.torderix.metro.R;
import com.torderix.metro.R2;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.uikit.BwtTopBarView;

public class AboutUsActivity extends BaseActivity {

    @BindView(R2.id.tv_version)
    TextView mTvVersion;

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_aboutus;
    }

    @Override
    public String getPageTitle() {
        return "关于我们";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For a version of 2.3.1 this shows "V2.3.1" followed directly by the mine_tinker_version
        // text, with no separator.
        mTvVersion.setText("V" + CommonUtil.getVersion(this) + getResources().getString(R.string.mine_tinker_version));
        // The top bar is looked up by id here instead of through a bound field; only its back
        // action does anything.
        BwtTopBarView topBar  = (BwtTopBarView) findViewById(R.id.topbar_header);
        topBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            public void onClickBack() {
                finish();
            }

            public void onClickRight() {

            }
        });
    }
}
