/*
 * Fallback page shown when a route finds no target, with a top bar whose back button closes it.
 */
package com.torderix.metro.base;

import android.os.Bundle;

import com.torderix.R;
import com.torderix.metro.uikit.BwtTopBarView;

/**
 * 路由找不到页面时打开的 404 页（RouteConsts.BWT_404_CLASS）
 */
public class PageNotFoundActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_page_not_found;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.base_page_not_found);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the layout's topbar_header to be a BwtTopBarView; any other view type
        // throws here.
        BwtTopBarView topBar = (BwtTopBarView) findViewById(R.id.topbar_header);
        topBar.setTitle(getPageTitle());
        // Back finishes the page; the right button does nothing.
        topBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });
    }
}
