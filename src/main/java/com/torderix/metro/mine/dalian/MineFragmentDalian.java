/*
 * Shows the Dalian mine tab: a user header (avatar, login text or mobile, real-name badge) above a
 * pull-to-refresh, three-column grid of menu tiles. The fragment builds its view once, creates and
 * attaches MinePresenterDalian, and forwards taps, refreshes and resumes to it. The presenter
 * answers through the View methods, and each showMenu call asks it again for the user status. The
 * cached view outlives onDestroyView, so the presenter stays attached until onDestroy.
 */
package com.torderix.metro.mine.dalian;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.mine.common.Util.VerticalSwipeRefreshLayout;
import com.torderix.metro.mine.common.business.views.IMenuView;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MineFragmentDalian extends BaseFragment implements MineContractDalian.View, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View mContentView;
    private MineContractDalian.Presenter mPresenter;
    private RecyclerView mRecyclerView;
    private MineModuleMenuAdapterDalian mMenuAdapter;
    private List<IMenuView> mMenuList;
    private VerticalSwipeRefreshLayout mRefreshLayout;
    private SimpleDraweeView mSdv;
    private TextView mTvLogin;
    private ImageView mIvRealName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached view skips initViews and presenter creation, so a re-created view
        // keeps its adapter, listeners and attached presenter.
        if (mContentView != null) {
            return mContentView;
        } else {
            mContentView = inflater.inflate(R.layout.mine_fragment_dalian, container, false);

            initViews(mContentView);

            mPresenter = new MinePresenterDalian(getActivity());
            // The presenter is attached before the two requests so that their results have a view
            // to reach.
            mPresenter.attachView(this);
            mPresenter.getPageModule(true);
            mPresenter.getUserStatus();

            return mContentView;
        }
    }

    private void initViews(android.view.View view) {
        mMenuList = new ArrayList<>();
        mSdv = view.findViewById(R.id.sdv_header);
        mTvLogin = view.findViewById(R.id.tv_login_or_phone);
        mIvRealName = view.findViewById(R.id.iv_realname);
        mRefreshLayout = view.findViewById(R.id.mine_swipe_refreshlayout);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(this);
        mTvLogin.setOnClickListener(this);
        mSdv.setOnClickListener(this);

        int width = ScreenUtil.getWidth(getActivity());
        // Each of the three tiles carries a 6dp inset on its left and its right (six per row), and
        // a further 20dp is taken off. For example, on a 1080px screen where 20dp is 60px and 6dp
        // is 18px, each tile is (1080 - 60 - 108) / 3 = 304px square.
        int menuWidth = (width - DensityUtil.dp2px(getActivity(), 20) - DensityUtil.dp2px(getActivity(), 6) * 6) / 3;
        mMenuAdapter = new MineModuleMenuAdapterDalian(mMenuList, menuWidth);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        final int devide = DensityUtil.dp2px(getActivity(), 6);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(android.graphics.Rect outRect, android.view.View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every side of every tile gets the same 6dp, which is why the width above
                // subtracts six of them.
                outRect.set(devide, devide, devide, devide);
            }
        });
        mRecyclerView.setAdapter(mMenuAdapter);

        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                // The item comes from the adapter's current data, so a tap maps to whichever list
                // showMenu last supplied.
                mPresenter.clickMenuItem((IMenuView)adapter.getData().get(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceManager.getInstance().onEvent("tab_mine");
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible re-runs onResume, so the trace event and presenter refresh fire again.
        // This can run before onCreateView, which is why
        // onResume checks mPresenter for null.
        if (isVisibleToUser) {
            onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // The presenter is detached here rather than in onDestroyView because the cached view
            // and presenter are reused when the view is re-created.
            mPresenter.detachView();
        }
    }

    @Override
    public void onClick(android.view.View view) {
        if (view.getId() == R.id.tv_login_or_phone) {
            mPresenter.clickLogin();
        } else if (view.getId() == R.id.sdv_header || view.getId() == R.id.iv_realname) {
            mPresenter.clickUserInfo();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with the same flag as the first load.
        mPresenter.getPageModule(true);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void showMenu(List<IMenuView> list) {
        Logger.d("Mine", "显示菜单：size = " + (list == null ? 0 : list.size()));
        // Replaces the tiles with the new list, then asks again for user status, so the header is
        // refreshed after every menu load, including pull-to-refresh.
        mMenuAdapter.setNewData(list);
        mPresenter.getUserStatus();
    }

    @Override
    public void displayUserAvatar(String avatar) {
        Logger.d("Mine", "设置头像，avatar = " + avatar);
        mSdv.setImageURI(Uri.parse(avatar));
    }

    @Override
    public void displayUserMobile(String mobile) {
        mTvLogin.setText(mobile);
    }

    @Override
    public void displayUserStatus(boolean isRealName) {
        // The badge is made visible on each call, which undoes the INVISIBLE set by
        // showUserLogoffLayout.
        mIvRealName.setVisibility(android.view.View.VISIBLE);

        if (isRealName) {
            mIvRealName.setImageResource(R.mipmap.mine_ic_realname_dalian);
        } else {
            mIvRealName.setImageResource(R.mipmap.mine_ic_unrealname_dalian);
        }

    }

    @Override
    public void showUserLogoffLayout(int visibility) {
        mTvLogin.setText(getString(R.string.mine_login));
        mIvRealName.setVisibility(android.view.View.INVISIBLE);
        mSdv.setImageURI("res://" + getActivity().getPackageName() + "/" + R.mipmap.mine_ic_default_avatar);
    }

    @Override
    public void invalidateMenuList() {
        // Redraws the tiles from the list already held, and does nothing before initViews has
        // built the adapter.
        if (mMenuAdapter != null) {
            mMenuAdapter.notifyDataSetChanged();
        }
    }
}
