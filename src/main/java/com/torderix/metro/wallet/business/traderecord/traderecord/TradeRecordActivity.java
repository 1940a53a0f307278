/*
 * Shows a paged, pull-to-refresh list of the user's trade records and opens a detail page when a
 * row is tapped. The activity creates a TradeRecordPresenter and asks it for page mPage, filtered
 * by the "action" string from the launching intent. The presenter answers through showList, which
 * appends the page and tells the adapter whether more pages may follow. onRefresh resets the rows
 * and the page to 1, and onLoadMoreRequested moves to the next page. The inner ListAdapter binds
 * each record to a row, choosing the amount text, the status label and the amount colour from the
 * record's fields.
 */
package com.torderix.metro.wallet.business.traderecord.traderecord;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.api.entity.RechargeRecordResult;
import com.torderix.msx.kmb.R;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TradeRecordActivity extends BaseActivity implements TradeRecordContract.View, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(com.torderix.metro.wallet.R.style.TextAppearance_AppCompat_Widget_PopupMenu_Large)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.style.NavPage)
    RecyclerView mRecycler;
    @BindView(com.torderix.metro.wallet.R.style.TextAppearance_Widget_AppCompat_ExpandedMenu_Item)
    BwtTopBarView mTopBar;

    /**
     * Handed to the adapter as its data and replaced together with it in onRefresh, so the click
     * handler's lists.get(position) lines up with the rows on screen.
     */
    private List<RechargeRecordResult.TradeInfos.ListBean> lists;
    private ListAdapter mAdapter;
    /**
     * One-based page number sent to the presenter: reset to 1 on refresh and incremented before
     * each load-more request.
     */
    private int mPage = 1;

    private TradeRecordContract.Presenter mPresenter;
    private View errorView;
    /**
     * Record filter passed to the presenter as its type. It is read from the intent extra "action"
     * in initUI and saved and restored under the same key. The first request in onCreate runs
     * before onRestoreInstanceState, so it uses the intent's value.
     */
    private String mAction = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must be attached before getData runs, because getData calls getView() to
        // show the loading dialog.
        mPresenter = new TradeRecordPresenter(this);
        mPresenter.attachView(this);

        initUI();

        // initUI has to run first, since showList uses mAdapter and swipeLayout. Only this first
        // load shows a dialog; later loads rely on the swipe spinner or the load-more footer.
        getData(true);
    }

    @Override
    public int getLayoutId() {
        return com.torderix.metro.wallet.R.layout.wallet_activity_trade_record;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter drop its view and context, so late callbacks no longer point at this
        // destroyed activity.
        mPresenter.detachView();
    }

    @Override
    public String getPageTitle() {
        return "交易明细";
    }

    private void initUI() {
        lists = new ArrayList<>();
        // getStringExtra returns null when the extra is absent, and that null is then passed on as
        // the type.
        mAction = getIntent().getStringExtra("action");
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });

        mTopBar.setTitle("交易明细");
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new ListAdapter(lists);
        mRecycler.setAdapter(mAdapter);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail route and passes the tapped record under "key". The cast
                // requires ListBean to implement Serializable.
                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/traderecord/detail")
                        .withSerializable("key", (Serializable) lists.get(position))
                        .navigation(TradeRecordActivity.this);

            }
        });
        mAdapter.openLoadAnimation();
        // The adapter calls onLoadMoreRequested when mRecycler scrolls to its last row while
        // load-more is still enabled.
        mAdapter.setOnLoadMoreListener(this, mRecycler);
        // Inflated with the RecyclerView's parent only for its layout params (attachToRoot is
        // false). Tapping it starts the spinner and reruns onRefresh.
        errorView = getLayoutInflater()
                .inflate(com.torderix.metro.wallet.R.layout.wallet_view_error, (ViewGroup) mRecycler.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.setRefreshing(true);
                onRefresh();
            }
        });


    }

    @Override
    public void showList(List<RechargeRecordResult.TradeInfos.ListBean> listBeen) {
        // Stops the pull spinner whichever request, refresh or load-more, has just finished.
        swipeLayout.setRefreshing(false);
        if (null != listBeen) {
            if (null == mAdapter) {
                mAdapter = new ListAdapter(listBeen);
                mRecycler.setAdapter(mAdapter);
            } else {
                mAdapter.addData(listBeen);
            }
        }

        // Ten is the page size the presenter requests. A full page keeps load-more open, while a
        // shorter page or null (an error) ends it and hides the end footer. For example, 23
        // records arrive as 10, 10 and 3, and the third page ends loading.
        if (listBeen != null && listBeen.size() >= 10) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd(true);
        }

        // The empty view appears only when no rows exist after this response, for example when
        // page 1 comes back empty.
        if (mAdapter.getItemCount() == 0) {
            mAdapter.setEmptyView(com.torderix.metro.wallet.R.layout.wallet_view_empty);
        }
    }

    private void getData(boolean showLoading) {
        mPresenter.getData(mAction, mPage, showLoading);
    }


    @Override
    public void onRefresh() {
        // A fresh list replaces the adapter data before page 1 is requested, so old rows disappear
        // at once and lists stays the adapter's data.
        lists = new ArrayList<>();
        mAdapter.setNewData(lists);
        mPage = 1;
        getData(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request. If the request fails, showList(null) ends
        // load-more and mPage stays advanced.
        mPage++;
        getData(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the filter across activity recreation.
        outState.putString("action", mAction);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            mAction = savedInstanceState.getString("action");
        }
    }

    class ListAdapter extends BaseQuickAdapter<RechargeRecordResult.TradeInfos.ListBean, BaseViewHolder> {

        public ListAdapter(List<RechargeRecordResult.TradeInfos.ListBean> data) {
            super(com.torderix.metro.wallet.R.layout.wallet_item_trade_record, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RechargeRecordResult.TradeInfos.ListBean data) {

            helper.setText(com.torderix.metro.wallet.R.id.tv_recharge_type, data.getTypeTitle());


            // Any exception while setting the time leaves the time view blank instead of failing
            // the bind.
            try {
                helper.setText(com.torderix.metro.wallet.R.id.time, data.getCreateTime());
            } catch (Exception e) {
                e.printStackTrace();
                helper.setText(com.torderix.metro.wallet.R.id.time, "");
            }
            // Rows are recycled, so the detail label is hidden first and shown again only by the
            // status check below.
            helper.setVisible(com.torderix.metro.wallet.R.id.tv_detail, false);

            // Prefers the total-price text, falls back to the total-amount text, and hides the
            // amount view when both are empty.
            if (!TextUtils.isEmpty(data.getTotalPriceDesc())) {
                helper.setVisible(com.torderix.metro.wallet.R.id.tv_money, true);
                helper.setText(com.torderix.metro.wallet.R.id.tv_money, data.getTotalPriceDesc());
            } else if (!TextUtils.isEmpty(data.getTotalAmountDesc())) {
                helper.setVisible(com.torderix.metro.wallet.R.id.tv_money, true);
                helper.setText(com.torderix.metro.wallet.R.id.tv_money, data.getTotalAmountDesc());
            } else {
                helper.setVisible(com.torderix.metro.wallet.R.id.tv_money, false);
            }

            if (!StringUtil.isEmpty(data.getType())) {
                // && binds tighter than ||, so the label shows when the type is "204" with status
                // "104", or the type starts with "3", or the status is "110" or "111". Example:
                // type "305" with status "100" shows getStatusDesc().
                if ("204".equals(data.getType()) && "104".equals(data.getStatus()) ||
                        data.getType().startsWith("3") ||
                        "110".equals(data.getStatus()) ||
                        "111".equals(data.getStatus())) {
                    helper.setVisible(com.torderix.metro.wallet.R.id.tv_detail, true);
                    helper.setText(com.torderix.metro.wallet.R.id.tv_detail, data.getStatusDesc());
                }
            }
            if (!StringUtil.isEmpty(data.getType()) && data.getType().startsWith("3")) {
            }
            // Status "104" paints the amount in the hint colour and any other non-empty status in
            // the main text colour. An empty status leaves the colour the recycled view already
            // had.
            if (!StringUtil.isEmpty(data.getStatus())) {
                if (data.getStatus().equals("104"))
                    helper.setTextColor(com.torderix.metro.wallet.R.id.tv_money, ContextCompat.getColor(TradeRecordActivity.this, com.torderix.metro.wallet.R.color.wallet_theme_main_hint));
                else
                    helper.setTextColor(com.torderix.metro.wallet.R.id.tv_money, ContextCompat.getColor(TradeRecordActivity.this, com.torderix.metro.wallet.R.color.wallet_theme_main_text));
            }
        }
    }

}
