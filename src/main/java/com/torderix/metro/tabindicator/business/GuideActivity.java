/*
 * Shows a guide screen and records that it was shown as soon as it is created. Tapping either the
 * guide image or its button closes the screen with RESULT_OK and plays the tab enter and exit
 * animations.
 */
package com.torderix.metro.tabindicator.business;

import android.os.Bundle;
import android.view.View;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tabindicator.util.DataUtil;

public class GuideActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide is marked as shown when the screen opens, not when it is dismissed.
        DataUtil.saveGuideShow(this);
        findViewById(R.id.iv_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
                // Called right after finish so these animations replace the default close
                // transition.
                overridePendingTransition(R.anim.tab_anim_in, R.anim.tab_aim_out);
            }
        });
        findViewById(R.id.iv_guide_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.tab_anim_in, R.anim.tab_aim_out);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.tab_activity_guidedialog;
    }

    @Override
    public String getPageTitle() {
        // A null title means this screen shows no page title.
        return null;
    }

}
