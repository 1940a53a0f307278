/*
 * Lists message types in a pull-to-refresh list that loads more pages. Tapping a type routes to
 * the message list URL with the type and title as string extras, under the same keys
 * MessageListActivity reads, and waits for a result under REQ_CODE_MSG_LIST. Coming back with that
 * request code always reloads the types. The presenter is created and attached in onCreate and
 * detached in onDestroy.
 */
package com.torderix.metro.message.business.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.message.R;
import com.torderix.metro.message.R2;
import com.torderix.metro.message.business.MessageTypeContract;
import com.torderix.metro.message.business.presenter.MessageTypePresenter;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.router.Router;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * @description 消息中心
 */
public class MessageTypeActivity extends BaseActivity implements MessageTypeContract.View {

    /**
     * Request code that links the navigation in onItemClick to the refresh in onActivityResult.
     */
    private static final int REQ_CODE_MSG_LIST = 100;
    private MessageTypeContract.Presenter mPresenter;
    private MessageTypeAdapter mAdapter;
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.recycler)
    EasyRecyclerView mRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                // Unlike MessageListActivity, this back action finishes without setting a result.
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        mPresenter = new MessageTypePresenter(this);
        mPresenter.attachView(this);
        initViews();
        mPresenter.refresh();
    }


    @Override
    public int getLayoutId() {
        return R.layout.msg_activity_message_type;
    }

    @Override
    public String getPageTitle() {
        return "消息中心";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so a cancelled return also triggers a refresh.
        if (requestCode == REQ_CODE_MSG_LIST) {
            // 从消息列表页返回后刷新数据
            mPresenter.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void initViews() {

        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycler.setEmptyView(R.layout.bwt_view_empty);
        // A pull reloads the whole type list through the presenter.
        mRecycler.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.refresh();

            }
        });
        mAdapter = new MessageTypeAdapter(this);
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
        // The int type is made a String with +"", and MessageListActivity parses it back with
        // Integer.valueOf. Example: type 3 is sent as "3".
        mAdapter.setListener(new MessageTypeAdapter.OnTypeClickListener() {
            @Override
            public void onItemClick(IMessageTypeView data) {
                //跳转，请求标识
                Router.getInstance().buildWithUrl("msx://m.torderix.com/message/list")
                        .withString("msgtype",data.getMsgType()+"")
                        .withString("titlestr",data.getTitle())
                        .navigation(MessageTypeActivity.this,REQ_CODE_MSG_LIST);
            }
        });
    }

    @Override
    public void addData(List<IMessageTypeView> dataList) {
        mAdapter.addAll(dataList);
    }

    @Override
    public void clearData() {
        mAdapter.clear();
    }

    @Override
    public void showEmpty() {
        // Stops the load-more footer before showing the empty view. MessageListActivity.showEmpty
        // only shows the empty view.
        mAdapter.stopMore();
        mRecycler.showEmpty();
    }

    @Override
    public void showNoMore() {
        mAdapter.stopMore();
    }
}
