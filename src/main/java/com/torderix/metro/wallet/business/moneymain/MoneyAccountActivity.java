/*
 * Shows the wallet balance screen: an animated balance figure, a list of module entries, an
 * optional help link and an optional top-bar button for trade details. The activity creates and
 * attaches its presenter in onCreate, detaches it in onDestroy, and asks it to reload on each
 * onResume. The presenter calls back into the view methods here. Item clicks and the right top-bar
 * button go back to the presenter, while the help link routes directly.
 */
package com.torderix.metro.wallet.business.moneymain;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.R2;
import com.torderix.metro.wallet.widget.numbertext.RiseNumberTextView;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MoneyAccountActivity extends BaseActivity implements MoneyAccountContract.View {
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;

    @BindView(R2.id.wallet_tv_balance)
    RiseNumberTextView mTvBalance;

    @BindView(R2.id.wallet_recyclerview_balance)
    RecyclerView mRecyclerView;

    @BindView(R2.id.wallet_tv_help)
    TextView mTvHelp;

    private MoneyAccountContract.Presenter mPresenter;
    private ModuleListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new MoneyAccountPresenter(this);
        mPresenter.attachView(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_money_account;
    }

    @Override
    public String getPageTitle() {
        return "余额";
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    private void initView() {
        // The divider under the top bar is hidden, and the list gets a vertical linear layout. The
        // right button does nothing until showTradeDetail replaces this listener.
        mTopBar.getDividerView().setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {

            }
        });
    }

    @Override
    public void showTopbarLoading() {
        mTopBar.showLoading(true);
    }

    @Override
    public void dismissTopbarLoading() {
        mTopBar.showLoading(false);
    }

    @Override
    public void refreshBalance(String balance) {
        // A balance that fails to parse stays 0, so it is treated like an empty balance.
        float originMoney = 0;
        try {
            originMoney = Float.parseFloat(balance);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Zero or negative amounts leave the view as it is, with no animation; for example, the
        // presenter's "0.00" parses to 0 and returns here.
        if (originMoney <= 0) {
            return;
        }
        mTvBalance.withNumber(originMoney);
        // Amounts above 1 animate over 1000 ms and others over 500 ms, so "12.34" takes 1000 ms
        // and "0.5" takes 500 ms.
        mTvBalance.setDuration(originMoney > 1 ? 1000l : 500l);
        mTvBalance.start();
    }

    @Override
    public void showModule(List<ModuleInfo> moduleInfos) {
        // The adapter is built on the first call only; later calls swap in the new list with
        // setNewData.
        if (mAdapter == null) {
            mAdapter = new ModuleListAdapter(moduleInfos);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reading from adapter.getData() rather than the first list makes clicks
                    // follow data swapped in by later setNewData calls.
                    mPresenter.onItemClick((ModuleInfo) (adapter.getData().get(position)));
                }
            });
        } else {
            mAdapter.setNewData(moduleInfos);
        }
    }

    @Override
    public void showHelpModule(final ModuleInfo info) {
        mTvHelp.setVisibility(View.VISIBLE);
        mTvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help link routes straight from the activity using the module's URL, without
                // going through the presenter.
                Router.getInstance().buildWithUrl(info.getModule_url()).navigation(MoneyAccountActivity.this);
            }
        });
    }

    @Override
    public void showTradeDetail(final ModuleInfo info) {
        mTopBar.setRightText(info.getModule_name());
        // This listener replaces the one set in initView. Back still closes the page, and the
        // right button now opens trade details through the presenter.
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {
                mPresenter.clickToTradeDetail(info.getModule_url());
            }
        });
    }

    /**
     * Each row shows a module's name and its icon, loaded from the module's icon URL.
     */
    private class ModuleListAdapter extends BaseQuickAdapter<ModuleInfo, BaseViewHolder> {

        public ModuleListAdapter(List<ModuleInfo> data) {
            super(R.layout.wallet_item_balance_module, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ModuleInfo item) {
            // Rows are left unfilled when the item is null or the adapter holds no data.
            if (item == null || getData() == null || getData().isEmpty()) {
                return;
            }
            helper.setText(R.id.tvLeft, item.getModule_name());
            SimpleDraweeView sdvBg = (SimpleDraweeView) helper.getView(R.id.wallet_sdv_bg);
            sdvBg.setImageURI(Uri.parse(item.getModule_icon()));
        }
    }

}
