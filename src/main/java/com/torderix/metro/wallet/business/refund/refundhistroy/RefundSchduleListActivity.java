/*
 * Lists the user's refund applications page by page. The presenter is asked for page mPage and
 * answers through showList, which clears the list on page 1, appends otherwise and ends paging on
 * a short or null page. Pull-to-refresh resets mPage to 1, and the load-more footer raises it
 * before each request. Each row shows its apply time and a status label from STATUS_TEXT, and
 * tapping a row opens the progress page for that refund.
 */
package com.torderix.metro.wallet.business.refund.refundhistroy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.R2;
import com.torderix.metro.wallet.WalletManager;
import com.torderix.metro.wallet.api.entity.RefundScheduleResult;
import com.torderix.router.Router;

import java.util.List;

/**
 * 退款记录：按页加载，每页 10 条，点一条看它的退款进度
 */
public class RefundSchduleListActivity extends BaseActivity implements RefundSchduleListContract.View {

    /**
     * Expected rows per page; a shorter page ends paging.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * refund_status 1-5 的文字，与退款进度页一致
     */
    private static final String[] STATUS_TEXT = {"", "申请中", "审核中", "审核未通过", "已退款", "退款失败"};

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.recycler)
    EasyRecyclerView mRecycler;

    private RefundSchduleListContract.Presenter mPresenter;
    private RecyclerArrayAdapter<RefundScheduleResult.Rows> mAdapter;
    /**
     * Number of the page last requested; showList clears the adapter when it is 1.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 提交退款后打开本页（请求码 1010），返回时提交页随之关闭
        setResult(Activity.RESULT_OK);
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });
        // Attached here and detached in onDestroy, bracketing every getData call.
        mPresenter = new RefundSchduleListPresenter(this);
        mPresenter.attachView(this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setEmptyView(R.layout.bwt_view_empty);
        mRecycler.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next showList replace the rows instead of appending.
                mPage = 1;
                mPresenter.getData(mPage);
            }
        });
        mAdapter = new RecyclerArrayAdapter<RefundScheduleResult.Rows>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new RefundHolder(parent);
            }
        };
        mRecycler.setAdapter(mAdapter);
        mAdapter.setNoMore(R.layout.bwt_item_no_more);
        mAdapter.setMore(R.layout.bwt_item_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Pre-increment moves the counter before the request, so after page 1 the footer
                // asks for page 2.
                mPresenter.getData(++mPage);
            }

            @Override
            public void onMoreClick() {
                mPresenter.getData(++mPage);
            }
        });
        // Initial load, page 1.
        mPresenter.getData(mPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_refund_schedule_list;
    }

    @Override
    public String getPageTitle() {
        return "退款记录";
    }

    @Override
    public void showList(List<RefundScheduleResult.Rows> list) {
        // Only the first page replaces the list.
        if (mPage == 1) {
            mAdapter.clear();
        }
        if (list != null) {
            mAdapter.addAll(list);
        }
        // 不满一页或加载失败时不再加载下一页
        if (list == null || list.size() < PAGE_SIZE) {
            // Example: page 3 returning 7 rows appends them and removes the footer, so no page 4
            // is requested.
            mAdapter.stopMore();
        }
        // Runs after adding, so the empty view appears only when the adapter holds no rows at all.
        if (mAdapter.getItemCount() == 0) {
            mRecycler.showEmpty();
        }
    }

    /**
     * Inner rather than static because the click handler needs RefundSchduleListActivity.this to
     * navigate.
     */
    private class RefundHolder extends BaseViewHolder<RefundScheduleResult.Rows> {
        private final TextView mTvTime;
        private final TextView mTvState;

        RefundHolder(ViewGroup parent) {
            super(parent, R.layout.wallet_item_refund_schedule);
            mTvTime = $(R.id.tv_time);
            mTvState = $(R.id.tv_state);
        }

        @Override
        public void setData(final RefundScheduleResult.Rows data) {
            mTvTime.setText(data.getRefund_apply_time());
            int status = data.getRefund_status();
            // Statuses 1 to 5 index STATUS_TEXT directly, so status 4 shows 已退款; 0, negatives and
            // anything from 6 up show an empty label instead of overrunning the array.
            mTvState.setText(status > 0 && status < STATUS_TEXT.length ? STATUS_TEXT[status] : "");
            // The listener is set again on each bind, so a recycled row always opens the refund it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the refund progress page with this row passed as a Serializable extra
                    // under "key"; data is final so the listener can capture it.
                    Router.getInstance().buildWithUrl(WalletManager.WALLET_REFUND_SCHEDULE)
                            .withSerializable("key", data)
                            .navigation(RefundSchduleListActivity.this);
                }
            });
        }
    }
}
