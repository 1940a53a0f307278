/*
 * Renders the personal-center tab. It inflates its layout once, creates a MinePresenter and
 * attaches itself as the view, and the presenter then pushes data back through the
 * MineContract.View callbacks for the user header, the green-travel line, the account header and
 * the menu list. Button clicks, menu-row taps and swipe-to-refresh are forwarded to the presenter,
 * which decides what to load or open. The presenter exists from the first onCreateView until
 * onDestroy. The balance, meter and coupon callbacks also need showAccountLayout(true) to have
 * inflated the account header first.
 */
package com.torderix.metro.mine.kunming;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.torderix.metro.mine.common.business.views.IMenuView;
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
    private TextView mTvTravel;
    private View mContentView;
    VerticalSwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    /**
     * This field and the account-header fields after it stay null until showAccountLayout(true)
     * first inflates the header. The money, meter and coupon show, display and dismiss methods
     * dereference them without checks.
     */
    private View mAccountHeadView;
    private LinearLayout mLlMoney;
    private TextView mTvMoney;
    private TextView mTvMoneyTitle;
    private LinearLayout mLlMeter;
    private TextView mTvMeterTitle;
    private TextView mTvMeter;
    private LinearLayout mLlTicker;
    private TextView mTvTicker;
    private TextView mTvTickerTitle;
    /**
     * Created in the first onCreateView and set back to null in onDestroy. The click, item-click
     * and refresh handlers use it without a null check, so they rely on the fragment being live
     * between those two points.
     */
    private MineContract.Presenter mPresenter;
    /**
     * Starts as an empty list handed to the adapter, so the menu shows no rows until showMenu
     * supplies the presenter's data.
     */
    private List<IMenuView> mMenuList;
    private MineModuleMenuAdapter mMenuAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The content view is cached in a field. Inflation, view lookup, presenter creation and
        // the first page and status requests therefore happen only on the first call, and later
        // calls return the same view without issuing any requests.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.mine_fragment_kunming, container, false);
            initViews(mContentView);
            mPresenter = new MinePresenter(getActivity());
            mPresenter.attachView(this);
            //请求页面
            mPresenter.getPageModule(true);
            // The status description is requested here, and again each time showMenu delivers a
            // menu list.
            mPresenter.getUserStatus();
        }
        return mContentView;
    }

    @Override
    public void onStart() {
        Log.i("AccountInterFace", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.i("AccountInterFace", "onStop");
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("AccountInterFace", "onResume");
        // This fires on real resumes and whenever setUserVisibleHint reports the tab as visible.
        TraceManager.getInstance().onEvent("tab_mine");//我的
        // setUserVisibleHint can arrive before onCreateView, while the presenter is still null, and
        // after onDestroy, when the pager still drives the fragment of a replaced tab set.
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
        // This runs only when the tab becomes visible, so presenter.onResume runs on tab enter.
        if (isVisibleToUser) {
            onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After detaching, the presenter is dropped, so the null check in onResume skips any later
        // visibility callbacks. onCreateView does not build a new presenter while mContentView
        // stays cached.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }

    }

    @Override
    public void onClick(View view) {
        // The avatar container and the info block both open user info. The money, meter and ticker
        // ids belong to the account header and only receive clicks after showAccountLayout(true)
        // has registered this listener on them.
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
        } else if (view.getId() == R.id.tv_travel) {
            mPresenter.clickGreenTravel();
        }
    }

    private void initViews(View view) {
        mMenuList = new ArrayList<>();

        mSdv = (SimpleDraweeView) view.findViewById(R.id.sdv);
        mTvLogin = (TextView) view.findViewById(R.id.tv_login);
        mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
        mTvMetro = (TextView) view.findViewById(R.id.tv_metro);
        mLlInfo = (LinearLayout) view.findViewById(R.id.ll_info);
        mTvTravel = (TextView) view.findViewById(R.id.tv_travel);
        mRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.mine_swipe_refreshlayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_mine);


        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pulling the list down calls this fragment's onRefresh, which sends a page request.
        mRefreshLayout.setOnRefreshListener(this);

        mTvLogin.setOnClickListener(this);
        mTvTravel.setOnClickListener(this);
        view.findViewById(R.id.rl_touxiang).setOnClickListener(this);
        view.findViewById(R.id.ll_userinfo).setOnClickListener(this);

        mMenuAdapter = new MineModuleMenuAdapter(mMenuList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mMenuAdapter);
        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data list, and that row's IMenuView is handed
                // to the presenter unchanged.
                mPresenter.clickMenuItem((IMenuView) adapter.getData().get(position));
            }
        });
    }

    @Override
    public void showMenu(List<IMenuView> list) {
        // Replacing the adapter data redraws the menu, and each delivery also triggers a fresh
        // user-status request.
        Logger.d("Mine", "显示菜单：size = " + (list != null ? list.size() : 0));
        //设置菜单列表
        mMenuAdapter.setNewData(list);
        //获取身份描述
        mPresenter.getUserStatus();
    }

    @Override
    public void displayUserAvatar(String avatar) {
        // The avatar must not be null, because Uri.parse throws a NullPointerException on null
        // input.
        Logger.d("Mine", "设置头像，avatar = " + avatar);
        //设置头像
        mSdv.setImageURI(Uri.parse(avatar));
    }

    @Override
    public void displayUserMobile(String mobile) {
        mTvPhone.setText(mobile);
    }

    @Override
    public void displayUserStatus(String desc) {
        mTvMetro.setText(desc);
    }

    @Override
    public void showUserLogoffLayout(int isShow) {
        // isShow is a View visibility constant (VISIBLE, INVISIBLE or GONE) passed straight to
        // setVisibility, not a boolean flag. The same holds for showUserLoginLayout and
        // showGreenTravel.
        mTvLogin.setVisibility(isShow);
    }

    @Override
    public void showUserLoginLayout(int isShow) {
        mLlInfo.setVisibility(isShow);
    }

    @Override
    public void invalidateMenuList() {
        // mMenuAdapter is only null before initViews has run in the first onCreateView.
        if (mMenuAdapter != null) {
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAccountLayout(boolean isShow) {

        if (isShow) {
            // The header is inflated only when the adapter has no header yet, so repeated true
            // calls do not stack several account headers.
            if (mMenuAdapter.getHeaderLayoutCount() <= 0) {
                // The header is inflated with a null root, so it is detached until addHeaderView
                // places it above the menu rows.
                mAccountHeadView = LayoutInflater.from(getContext()).inflate(R.layout.mine_headview_account, null);
                mLlMoney = (LinearLayout) mAccountHeadView.findViewById(R.id.mine_ll_money);
                mTvMoney = (TextView) mAccountHeadView.findViewById(R.id.mine_tv_money);
                mTvMoneyTitle = (TextView) mAccountHeadView.findViewById(R.id.mine_tv_money_title);

                mLlMeter = (LinearLayout) mAccountHeadView.findViewById(R.id.mine_ll_meter);
                mTvMeter = (TextView) mAccountHeadView.findViewById(R.id.mine_tv_meter);
                mTvMeterTitle = (TextView) mAccountHeadView.findViewById(R.id.mine_tv_meter_title);

                mLlTicker = (LinearLayout) mAccountHeadView.findViewById(R.id.mine_ll_ticker);
                mTvTicker = (TextView) mAccountHeadView.findViewById(R.id.mine_tv_ticker);
                mTvTickerTitle = (TextView) mAccountHeadView.findViewById(R.id.mine_tv_ticker_title);
                //添加监听
                mLlMoney.setOnClickListener(this);
                mLlMeter.setOnClickListener(this);
                mLlTicker.setOnClickListener(this);
                mMenuAdapter.addHeaderView(mAccountHeadView);
            }
        } else {
            // Removing the header leaves the fields pointing at the detached views. Later balance
            // or visibility calls still run but change nothing on screen, and the next true call
            // inflates a fresh header and replaces the fields.
            mMenuAdapter.removeAllHeaderView();
        }

    }

    @Override
    public void showMoneyBalance(String balance, String nickName) {
        // An empty nickName keeps the title already shown, while the value text is always
        // overwritten. For example, ("12.00", "") changes only the amount. The meter and coupon
        // methods below follow the same rule.
        if (!StringUtil.isEmpty(nickName)) {
            mTvMoneyTitle.setText(nickName);
        }
        mTvMoney.setText(balance);

    }

    @Override
    public void showMeterBalance(String amount, String nickName) {
        if (!StringUtil.isEmpty(nickName)) {
            mTvMeterTitle.setText(nickName);
        }
        mTvMeter.setText(amount);
    }

    @Override
    public void showCouponNum(String num, String nickName) {
        if (!StringUtil.isEmpty(nickName)) {
            mTvTickerTitle.setText(nickName);
        }
        mTvTicker.setText(num);
    }

    @Override
    public void displayMoney() {
        // The display methods use VISIBLE and the dismiss methods use GONE, so a hidden entry
        // takes no space in the header row.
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
    public void setRefreshing(final boolean isShow) {
        // mRefreshLayout is null until initViews runs in the first onCreateView.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(isShow);
        }
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh repeats the same page request that is made when the view is first
        // created.
        mPresenter.getPageModule(true);
    }

    @Override
    public void showGreenTravel(int isShow) {
        mTvTravel.setVisibility(isShow);
    }

    @Override
    public void showGreenTravelInfo(String userStatus) {
        // A non-empty status sets the text without changing visibility, which stays under
        // showGreenTravel's control. An empty status hides the line instead.
        if (!StringUtil.isEmpty(userStatus)){
            mTvTravel.setText(userStatus);
        }else {
           showGreenTravel(View.GONE);
        }
    }

    @Override
    public void showAccountModuleListDatas(String balance, String meter) {
        // The values are stored in the adapter and rendered on the menu rows whose module code
        // matches. This is separate from the account header's own text views.
        if (mMenuAdapter != null) {
            mMenuAdapter.setBalanceAndMeterAccount(balance, meter);
        }
    }

    @Override
    public void showTicketModuleListDatas(String weight) {
        if (mMenuAdapter != null) {
            mMenuAdapter.setTicketInList(weight);
        }
    }

}
