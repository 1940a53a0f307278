/*
 * Shows the user's coupons as a paged list. The presenter is asked for a page number and hands
 * rows back through showRecord, which appends them to the adapter. mPage is the state both sides
 * share: pull-to-refresh resets it to 1, and the adapter's load-more footer raises it before each
 * request. showRecord reads mPage to decide whether to clear the list, so the counter must already
 * match the page whose rows arrive.
 */
package com.torderix.metro.wallet.business.coupon;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.torderix.metro.wallet.api.entity.CouponListResult;

import java.util.List;

/**
 * 我的优惠券：按页加载，每页 10 张，下拉刷新，滑到底部加载下一页
 */
public class CouponActivity extends BaseActivity implements CouponContract.View {

    /**
     * Expected rows per page; a page shorter than this ends paging.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.recycler)
    EasyRecyclerView mRecycler;

    private CouponContract.Presenter mPresenter;
    private RecyclerArrayAdapter<CouponListResult.ListBean> mAdapter;
    /**
     * Number of the page last requested, starting at 1; showRecord treats page 1 as a fresh list.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });
        // Attached here and detached in onDestroy, bracketing every getData call this screen
        // makes.
        mPresenter = new CouponPresenter(this);
        mPresenter.attachView(this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setEmptyView(R.layout.bwt_view_empty);
        mRecycler.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes showRecord clear the old rows before adding the new first
                // page.
                mPage = 1;
                mPresenter.getData(mPage);
            }
        });
        mAdapter = new RecyclerArrayAdapter<CouponListResult.ListBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new CouponHolder(parent);
            }
        };
        mRecycler.setAdapter(mAdapter);
        mAdapter.setNoMore(R.layout.bwt_item_no_more);
        mAdapter.setMore(R.layout.bwt_item_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Pre-increment: the counter moves on before the request, so after page 1 the
                // first footer show asks for page 2.
                mPresenter.getData(++mPage);
            }

            @Override
            public void onMoreClick() {
                // A click on the footer asks for the next page in the same way as the footer
                // appearing.
                mPresenter.getData(++mPage);
            }
        });
        // Initial load, page 1.
        mPresenter.getData(mPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_coupon;
    }

    @Override
    public String getPageTitle() {
        return "我的优惠券";
    }

    @Override
    public void showRecord(List<CouponListResult.ListBean> list) {
        // Only the first page replaces the list; later pages append.
        if (mPage == 1) {
            mAdapter.clear();
        }
        if (list != null) {
            // A null list adds nothing but still ends paging below.
            mAdapter.addAll(list);
        }
        // 不满一页即已到最后一页
        if (list == null || list.size() < PAGE_SIZE) {
            // Example: with PAGE_SIZE 10, page 2 returning 4 rows leaves 14 items and removes the
            // load-more footer; a full page of 10 keeps it, so the next request may return an
            // empty page.
            mAdapter.stopMore();
        }
        // Checked after adding, so the empty view shows only when no page has produced any row,
        // for example when page 1 is null or empty.
        if (mAdapter.getItemCount() == 0) {
            mRecycler.showEmpty();
        }
    }

    /**
     * Static holder that binds one coupon's title, subtitle, content, assign time and remark into
     * the item layout.
     */
    private static class CouponHolder extends BaseViewHolder<CouponListResult.ListBean> {
        private final TextView mTvTitle;
        private final TextView mTvSubtitle;
        private final TextView mTvContent;
        private final TextView mTvTime;
        private final TextView mTvRemark;

        CouponHolder(ViewGroup parent) {
            super(parent, R.layout.wallet_item_coupon);
            mTvTitle = $(R.id.tv_title);
            mTvSubtitle = $(R.id.tv_subtitle);
            mTvContent = $(R.id.tv_content);
            mTvTime = $(R.id.tv_time);
            mTvRemark = $(R.id.tv_remark);
        }

        @Override
        public void setData(CouponListResult.ListBean data) {
            mTvTitle.setText(data.getCouponTitle());
            mTvSubtitle.setText(data.getCouponSubtitle());
            mTvContent.setText(data.getCouponContent());
            mTvTime.setText(data.getAssignTime());
            mTvRemark.setText(data.getRemark());
        }
    }
}
