/*
 * Intro screen driven by an IntroPresenter. onCreate attaches the presenter and at once starts
 * loading the opened city list and location, and a tap on the start button asks the presenter to
 * go to the next page. onDestroy stops location and detaches the view before the base class tears
 * down.
 */
package com.torderix.metro.lanuch.intro;

import android.os.Bundle;
import android.view.View;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;

/**
 * First-install page: loads the opened cities and locates while it shows, then goes on to the
 * main tab.
 */
public class IntroActivity extends BaseActivity implements IntroContract.View {
    private IntroContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new IntroPresenter(this);
        // The activity is both the presenter's constructor argument and its attached view.
        mPresenter.attachView(this);
        mPresenter.loadOpenedCityList();
        // Both requests start before the button is wired, so they run while the page is on screen.
        mPresenter.startLocation();

        findViewById(R.id.intro_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toNextPage();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Location is stopped while the presenter still holds this view, then the view is
        // detached.
        mPresenter.stopLocation();
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lanuch_activity_intro;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.lanuch_intro_title);
    }
}
