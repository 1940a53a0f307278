/*
 * Shows the settings page: a top bar with back navigation, a RecyclerView of ModuleInfo rows
 * filled by SettingPresenter, and a logout text that is added as the adapter footer only when the
 * presenter asks for it. The presenter is attached in onCreate before the views are set up, init
 * is called again on every onResume, and it is detached in onDestroy. Row taps and the logout tap
 * are forwarded to the presenter unchanged.
 */
package com.torderix.metro.mine.common.business.views;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.mine.common.business.SettingContract;
import com.torderix.metro.mine.common.business.presenter.SettingPresenter;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity implements SettingContract.View {

    /**
     * Injected through ButterKnife. The binding must be in place by the time initViews runs at the
     * end of onCreate.
     */
    @BindView(R.id.top_bar)
    BwtTopBarView mTopBar;
    @BindView(R.style.Widget_AppCompat_ListView)
    RecyclerView mRecyclerView;

    private MineSettingMenuAdapter mSettingAdapter;
    private TextView mTvExit;
    private SettingContract.Presenter mPresenter;
    private List<ModuleInfo> mModuleDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached before initViews, so the presenter exists by the time any listener set there
        // can fire.
        mPresenter = new SettingPresenter(this);
        mPresenter.attachView(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the list and the logout footer are set
        // again each time the page returns to the foreground.
        mPresenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_setting;
    }


    @Override
    public String getPageTitle() {
        return "设置";
    }

    private void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds this empty list until showModuleInfo swaps in the presenter's list.
        mModuleDatas = new ArrayList<>();
        // BaseActivity titles only a bar with id topbar_header; this page's bar is top_bar.
        mTopBar.setTitle(getPageTitle());
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {

            }
        });
        mSettingAdapter = new MineSettingMenuAdapter(mModuleDatas);

        mRecyclerView.setAdapter(mSettingAdapter);


        mSettingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This adapter has no header, so the position indexes getData() directly.
                mPresenter.clickMenuItem((ModuleInfo) adapter.getData().get(position));
            }
        });

        // Built once in code and reused as the footer whenever showExitBtn makes it visible. It is
        // not attached to anything before that.
        mTvExit = new TextView(this);
        // setHeight takes pixels, so 50dp is converted first.
        mTvExit.setHeight(DensityUtil.dp2px(this, 50));
        mTvExit.setBackground(ContextCompat.getDrawable(this, R.drawable.bwt_bg_list_item));
        mTvExit.setGravity(Gravity.CENTER);
        mTvExit.setText("退出登录");
        mTvExit.setTextColor(ContextCompat.getColor(this, R.color.bwt_primary_text_color));
        // A unit-less setTextSize is read as scaled pixels (sp).
        mTvExit.setTextSize(16);
        mTvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickExit();
            }
        });


    }

    @Override
    public void showExitBtn(int visibility) {
        if (visibility == View.VISIBLE) {
            // The footer-count check keeps the same TextView from being added twice when VISIBLE
            // is repeated. Any other value, INVISIBLE as well as GONE, removes all footers.
            if (mSettingAdapter.getFooterLayoutCount() == 0)
                mSettingAdapter.addFooterView(mTvExit);
        } else {
            mSettingAdapter.removeAllFooterView();
        }
    }

    @Override
    public void showModuleInfo(List<ModuleInfo> moduleInfos) {
        if (mSettingAdapter != null) {
            // Replaces the adapter's list with the presenter's list, so mModuleDatas is no longer
            // the displayed data after this.
            mSettingAdapter.setNewData(moduleInfos);

        }
    }
}
