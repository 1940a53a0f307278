/*
 * Shows the messages of one type in a pull-to-refresh list that asks for the next page whenever
 * the load-more footer appears or is tapped. The type and title come from the "msgtype" and
 * "titlestr" intent extras, or from saved state after recreation, and go to the presenter, which
 * answers through the View methods below. A new intent reuses the screen: it clears the rows and
 * asks the presenter again with the new type. Both the top-bar back and the system back set
 * RESULT_OK before finishing.
 */
package com.torderix.metro.message.business.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.message.R;
import com.torderix.metro.message.R2;
import com.torderix.metro.message.business.MessageListContract;
import com.torderix.metro.message.business.presenter.MessageListPresenter;
import com.torderix.metro.uikit.BwtTopBarView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * 消息列表页.
 *
 */
public class MessageListActivity extends BaseActivity implements MessageListContract.View {

    /**
     * Created and attached in onCreate and detached in onDestroy; every load, refresh and
     * next-page request goes through it.
     */
    private MessageListContract.Presenter mPresenter;
    private MessageListAdapter mAdapter;
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.recycler)
    EasyRecyclerView mRecycler;
    /**
     * Stays 0 when no type is ever parsed, because an int field starts at 0 and the parse failure
     * below is only logged.
     */
    private int mMsgType;
    private String mTitleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the presenter calls at the end of onCreate, which read mMsgType and
        // mTitleStr.
        unPackIntentExtras(savedInstanceState);
        // mTopBar is used right after super.onCreate, so it must already be bound by then.
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        // The presenter is attached before initViews, because the refresh and load-more listeners
        // registered there call mPresenter.
        mPresenter = new MessageListPresenter(this);
        mPresenter.attachView(this);
        initViews();
        mPresenter.getTitleByType(mMsgType, mTitleStr);
        // First load for the current type; later loads come from pull-to-refresh, the load-more
        // footer or onNewIntent.
        mPresenter.refresh(mMsgType);
    }

    /**
     * Example: "msgtype" of "7" gives 7. A missing or non-numeric extra makes Integer.valueOf
     * throw NumberFormatException, which is caught, so mMsgType keeps its old value.
     */
    private void unPackIntentExtras(Bundle savedInstanceState) {
        Intent data = getIntent();
        String typeStr = data.getStringExtra("msgtype");
        try {
            mMsgType = Integer.valueOf(typeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mTitleStr = data.getStringExtra("titlestr");
        // Saved state overrides the intent, so a recreated activity keeps the values stored in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mMsgType = savedInstanceState.getInt("msgtype");
            mTitleStr = savedInstanceState.getString("titlestr");
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }


    @Override
    public int getLayoutId() {
        return R.layout.msg_activity_message_detail_list;
    }

    @Override
    public String getPageTitle() {
        return "消息详情";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Drops the old type's rows at once. mAdapter is never null here, because onCreate already
        // ran initViews.
        mAdapter.clear();
        String typeStr = intent.getStringExtra("msgtype");
        // If the new extra is missing or not a number, mMsgType keeps the previous type instead of
        // going back to 0.
        try {
            mMsgType = Integer.valueOf(typeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mTitleStr = intent.getStringExtra("titlestr");
        mPresenter.getTitleByType(mMsgType, mTitleStr);
        mPresenter.refresh(mMsgType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones unPackIntentExtras reads back.
        outState.putInt("msgtype", mMsgType);
        outState.putString("titlestr", mTitleStr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void initViews() {

        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycler.setEmptyView(R.layout.bwt_view_empty);
        // Refreshes with whatever mMsgType holds when the user pulls, so it follows a type changed
        // by onNewIntent.
        mRecycler.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.refresh(mMsgType);
            }
        });
        mAdapter = new MessageListAdapter(this);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setNoMore(R.layout.bwt_item_no_more);
        // getNextPage is requested both when the footer scrolls into view and when it is tapped.
        mAdapter.setMore(R.layout.bwt_item_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                mPresenter.getNextPage();
            }

            @Override
            public void onMoreClick() {
                mPresenter.getNextPage();

            }
        });

    }


    @Override
    public void updateTitleStr(String titleStr) {
        mTopBar.setTitle(titleStr);
    }

    @Override
    public void addData(List<IMessageListView> dataList) {
        // Appends rather than replaces, so pages add up until clearData empties the adapter.
        mAdapter.addAll(dataList);
    }

    @Override
    public void clearData() {
        mAdapter.clear();
    }

    @Override
    public void stopLoadMore() {
        mAdapter.stopMore();
    }

    @Override
    public void showEmpty() {
        mRecycler.showEmpty();
    }

    @Override
    public void showNoMore() {
        // This does the same as stopLoadMore, a single stopMore call on the adapter.
        mAdapter.stopMore();
    }


}
