/*
 * Shows the user tab: a profile area with avatar, phone and status, a pull-to-refresh menu list,
 * and, when logged in, an account header with money, meter and coupon cells. A MinePresenter built
 * in onCreateView drives it. The fragment forwards clicks, refreshes and onResume to the
 * presenter, and the presenter calls back through the MineContract.View methods to set text,
 * toggle visibility and replace the menu data. The content view is inflated once and cached, so
 * views, adapter and presenter stay the same across view recreation until onDestroy detaches the
 * presenter. The balance and cell-visibility callbacks rely on showAccountLayout(true) having
 * inflated the account header first.
 */
package com.torderix.metro.mine.common.business.views;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.mine.common.Util.VerticalSwipeRefreshLayout;
import com.torderix.metro.mine.common.business.MineContract;
import com.torderix.metro.mine.common.business.presenter.MinePresenter;
import com.torderix.metro.tools.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment implements MineContract.View, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    SimpleDraweeView mSdv;
    TextView mTvLogin;
    TextView mTvPhone;
    TextView mTvMetro;
    LinearLayout mLlInfo;
    VerticalSwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;

    /**
     * Account header widgets. They are null until showAccountLayout(true) inflates
     * mine_headview_account, and they are reassigned each time a fresh header is inflated after a
     * logout removed the previous one.
     */
    private LinearLayout mLlMoney;
    private TextView mTvMoney;
    private TextView mTvMoneyTitle;
    private LinearLayout mLlMeter;
    private TextView mTvMeter;
    private TextView mTvMeterTitle;
    private LinearLayout mLlTicker;
    private TextView mTvTicker;
    private TextView mTvTickerTitle;


    private MineContract.Presenter mPresenter;
    //View对象
    private View mContentView;

    //数据集合
    private List<IMenuView> mMenuList;

    /**
     * Backs the RecyclerView and owns the account header. It starts on the empty mMenuList, which
     * showMenu replaces as a whole.
     */
    private MineModuleMenuAdapter mMenuAdapter;

    private View mAccountHeadView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view stops initViews, presenter creation and the two initial
        // requests from running again when the fragment's view is recreated.
        if (this.mContentView != null) {
            return mContentView;
        }
        this.mContentView = inflater.inflate(R.layout.mine_fragment_index, container, false);
        initViews(mContentView);
        // The presenter is created and attached only after initViews, so callbacks triggered by
        // the two requests below find the adapter and views already in place.
        mPresenter = new MinePresenter(getActivity());
        mPresenter.attachView(this);
        mPresenter.getPageModule(true);
        mPresenter.getUserStatus();
        return mContentView;
    }

    @Override
    public void setStatusBarColor(int color) {

    }

    @Override
    public void onResume() {
        super.onResume();
        TraceManager.getInstance().onEvent("tab_mine");
        // Guard in case onResume runs while no presenter has been created.
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches here rather than in onDestroyView, to match the cached content view that
        // outlives a destroyed view.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves the login text, the avatar and info areas, and the three
        // account-header cells. Ids are tested in order, and any other id does nothing. The header
        // cell ids only arrive after showAccountLayout(true) has registered them.
        if (view.getId() == R.id.tv_login) {
            mPresenter.clickLogin();
        } else if (view.getId() == R.id.rl_touxiang || view.getId() == R.id.ll_userinfo) {
            mPresenter.clickUserInfo();
        } else if (view.getId() == R.id.mine_ll_money) {
            mPresenter.clickMoney();
        } else if (view.getId() == R.id.mine_ll_meter) {
            mPresenter.clickMeter();
        } else if (view.getId() == R.id.mine_ll_ticker) {
            mPresenter.clickTicker();
        }
    }


    private void initViews(View view) {
        // The adapter is created on this list, so the menu stays empty until showMenu supplies
        // data.
        mMenuList = new ArrayList<>();
        mSdv = view.findViewById(R.id.sdv);
        mTvLogin = view.findViewById(R.id.tv_login);
        mTvPhone = view.findViewById(R.id.tv_phone);
        mTvMetro = view.findViewById(R.id.tv_metro);
        mLlInfo = view.findViewById(R.id.ll_info);


        mRefreshLayout = view.findViewById(R.id.mine_swipe_refreshlayout);
        mRecyclerView = view.findViewById(R.id.recycler_mine);


        //下拉刷新
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A pull calls onRefresh, which reloads the page modules. The spinner is only turned off
        // through setRefreshing.
        mRefreshLayout.setOnRefreshListener(this);


        mTvLogin.setOnClickListener(this);
        view.findViewById(R.id.rl_touxiang).setOnClickListener(this);
        view.findViewById(R.id.ll_userinfo).setOnClickListener(this);


        //菜单
        mMenuAdapter = new MineModuleMenuAdapter(mMenuList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mMenuAdapter);
        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter passes a position with the header count already removed, so it
                // indexes getData() directly even when the account header is shown.
                IMenuView data = (IMenuView) adapter.getData().get(position);
                mPresenter.clickMenuItem(data);
            }
        });

    }

    @Override
    public void showMenu(List<IMenuView> list) {
        // A null list is logged as size 0.
        Logger.d("Mine", "显示菜单：size = " + (list != null ? list.size() : 0));
        mMenuAdapter.setNewData(list);

    }

    @Override
    public void displayUserAvatar(String avatar) {
        Logger.d("Mine", "设置头像，avatar = " + avatar);
        // The avatar string is parsed directly, so the presenter must pass a non-null value,
        // because Uri.parse throws on null.
        mSdv.setImageURI(Uri.parse(avatar));
    }

    @Override
    public void displayUserMobile(String mobile) {
        mTvPhone.setText(mobile);
    }

    @Override
    public void displayUserStatus(String statusTxt) {
        mTvMetro.setText(statusTxt);
    }

    @Override
    public void showUserLogoffLayout(int visibility) {
        // Takes a View visibility constant. This one applies to the login prompt, while
        // showUserLoginLayout controls the user-info block, so the presenter sets each one
        // separately.
        mTvLogin.setVisibility(visibility);
    }

    @Override
    public void showUserLoginLayout(int visibility) {
        mLlInfo.setVisibility(visibility);
    }

    @Override
    public void invalidateMenuList() {
        // Null-guarded because it may be called before initViews has created the adapter.
        if (mMenuAdapter != null) {
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAccountLayout(boolean isLogin) {
        if (isLogin) {
            // Prevents a second account header from stacking when login is reported repeatedly.
            // Only the adapter's header count is checked, so the fields keep the views from the
            // first inflation.
            if (mMenuAdapter.getHeaderLayoutCount() > 0)
                return;
            // Inflated with a null parent, so layout_ attributes on the header's root are not
            // applied.
            mAccountHeadView = LayoutInflater.from(getContext()).inflate(R.layout.mine_headview_account, null);
            mLlMoney = mAccountHeadView.findViewById(R.id.mine_ll_money);
            mTvMoney = mAccountHeadView.findViewById(R.id.mine_tv_money);
            mTvMoneyTitle = mAccountHeadView.findViewById(R.id.mine_tv_money_title);

            mLlMeter = mAccountHeadView.findViewById(R.id.mine_ll_meter);
            mTvMeter = mAccountHeadView.findViewById(R.id.mine_tv_meter);
            mTvMeterTitle = mAccountHeadView.findViewById(R.id.mine_tv_meter_title);

            mLlTicker = mAccountHeadView.findViewById(R.id.mine_ll_ticker);
            mTvTicker = mAccountHeadView.findViewById(R.id.mine_tv_ticker);
            mTvTickerTitle = mAccountHeadView.findViewById(R.id.mine_tv_ticker_title);

            // These three cells go to onClick's money, meter and ticker branches.
            mLlMoney.setOnClickListener(this);
            mLlMeter.setOnClickListener(this);
            mLlTicker.setOnClickListener(this);

            mMenuAdapter.addHeaderView(mAccountHeadView);
        } else {
            // On logout all headers are removed. The header fields still point at the detached
            // views until the next login inflates new ones.
            mMenuAdapter.removeAllHeaderView();
        }
    }


    //显示金额余额
    @Override
    public void showMoneyBalance(String money, String moduleName) {
        // An empty moduleName keeps the title already in the layout. The amount is written in
        // every case, even when it is empty.
        if (!StringUtil.isEmpty(moduleName)) {
            mTvMoneyTitle.setText(moduleName);
        }
        mTvMoney.setText(money);
    }

    //显示余额
    @Override
    public void showMeterBalance(String meter, String moduleName) {
        if (!StringUtil.isEmpty(moduleName)) {
            mTvMeterTitle.setText(moduleName);
        }
        mTvMeter.setText(meter);
    }

    //显示优惠券
    @Override
    public void showCouponNum(String mTicket, String moduleName) {
        if (!StringUtil.isEmpty(moduleName)) {
            mTvTickerTitle.setText(moduleName);
        }
        // Unlike the other two, an empty coupon count leaves the previous text on screen. It is
        // still passed to the adapter, which hides the per-row hint when the count is empty or
        // "0".
        if (!StringUtil.isEmpty(mTicket)) {
            mTvTicker.setText(mTicket);
        }
        mMenuAdapter.setCouponNum(mTicket);
    }

    @Override
    public void displayMoney() {
        // These six toggles need the account header to exist. Called before
        // showAccountLayout(true), the fields they use are null.
        mLlMoney.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayMeter() {
        mLlMeter.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayCoupon() {
        mLlTicker.setVisibility(View.VISIBLE);
    }

    @Override
    public void dissmissMoney() {
        mLlMoney.setVisibility(View.GONE);
    }

    @Override
    public void dissmissMeter() {
        mLlMeter.setVisibility(View.GONE);
    }

    @Override
    public void dissmissCoupon() {
        mLlTicker.setVisibility(View.GONE);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Guarded so the presenter can call this before the views exist.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the page modules with the same argument used when the view is first created.
        mPresenter.getPageModule(true);
    }
}
