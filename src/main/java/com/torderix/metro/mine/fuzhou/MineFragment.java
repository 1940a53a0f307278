/*
 * Fragment for the Fuzhou mine page and the View side of MineContract. It inflates its layout
 * once, creates a MinePresenter with the activity, and forwards lifecycle, refresh and click
 * events to it. The presenter pushes data back through the display, show and dismiss methods,
 * which set text, images and visibility on views found in initViews or, for the account boxes, in
 * the header built by showAccountLayout. Menu rows live in a MineModuleMenuAdapter; each showMenu
 * call replaces them and asks for user status again. The presenter lives from the first
 * onCreateView until onDestroy, matching the cached content view.
 */
package com.torderix.metro.mine.fuzhou;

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

    /**
     * Inflated once and reused, so a recreated view keeps its widgets and the same presenter.
     */
    private View mContentView;
    private MineContract.Presenter mPresenter;
    /**
     * Only the adapter's starting list; setNewData later replaces the adapter's data.
     */
    private List<IMenuView> mMenuList; // 入口平台数据源
    private MineModuleMenuAdapter mMenuAdapter; // 入口平台adapter

    private TextView mTvTravel;
    SimpleDraweeView mSdv;
    TextView mTvLogin;
    TextView mTvPhone;
    TextView mTvMetro;
    VerticalSwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    LinearLayout mLlInfo;

    private TextView mTvMoney;
    private TextView mTvMoneyTitle;
    private TextView mTvMeter;
    private TextView mTvMeterTitle;
    private TextView mTvTicker;
    private TextView mTvTickerTitle;
    private LinearLayout mLlMoney;
    private LinearLayout mLlMeter;
    private LinearLayout mLlTicker;
    /**
     * This header and the six account views above are assigned only by showAccountLayout(true) and
     * stay null until then.
     */
    private View mAccountHeadView;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Returning the cached view skips building a second presenter and requesting the data
        // again.
        if(mContentView != null){
            return mContentView;
        }
        mContentView = inflater.inflate(R.layout.mine_fragment_fuzhou,container,false);
        initViews(mContentView);

        // The view is attached before the first requests so the presenter has something to render
        // into. Modules are then requested fresh, followed by user status.
        mPresenter = new MinePresenter(getActivity());
        mPresenter.attachView(this);
        mPresenter.getPageModule(true);
        mPresenter.getUserStatus();
        return mContentView;
    }

    @Override public void onStart() {
        Log.i("AccountInterFace","onStart");
        super.onStart();
    }

    @Override public void onStop() {
        Log.i("AccountInterFace","onStop");
        super.onStop();
    }

    @Override public void onResume() {
        super.onResume();
        Log.i("AccountInterFace","onResume");
        // 我的 打点
        TraceManager.getInstance().onEvent("tab_mine");
        // mPresenter is still null when setUserVisibleHint triggers this before onCreateView has
        // run.
        if(mPresenter != null) mPresenter.onResume();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Becoming visible runs the resume logic again, so a tab switch to this tab also logs
     * "tab_mine" and refreshes through the presenter.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) onResume();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Detached in onDestroy rather than onDestroyView, because the presenter and the cached
        // view outlive a view teardown.
        if(mPresenter != null) mPresenter.detachView();
    }

    /**
     * The money, meter and coupon ids only arrive here after showAccountLayout(true) has set their
     * listeners.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.tv_login) {
            mPresenter.clickLogin();
        } else if (v.getId() == R.id.rl_touxiang || v.getId() == R.id.ll_userinfo) {
            mPresenter.clickUserInfo();
        } else if (v.getId() == R.id.mine_ll_money) {
            mPresenter.clickMoney();
        } else if (v.getId() == R.id.mine_ll_meter) {
            mPresenter.clickMeter();
        } else if (v.getId() == R.id.mine_ll_ticker) {
            mPresenter.clickTicker();
        } else if (v.getId() == R.id.tv_travel) {
            mPresenter.clickGreenTravel();
        }
    }

    private void initViews(View mContentView) {
        mMenuList = new ArrayList<>();
        mSdv = (SimpleDraweeView) mContentView.findViewById(R.id.sdv);
        mTvLogin = (TextView) mContentView.findViewById(R.id.tv_login);
        mTvPhone = (TextView) mContentView.findViewById(R.id.tv_phone);
        mTvMetro = (TextView) mContentView.findViewById(R.id.tv_metro);
        mLlInfo = (LinearLayout) mContentView.findViewById(R.id.ll_info);
        mTvTravel = (TextView) mContentView.findViewById(R.id.tv_travel);
        mRefreshLayout = (VerticalSwipeRefreshLayout) mContentView.findViewById(R.id.mine_swipe_refreshlayout);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_mine);

        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A pull gesture calls onRefresh on this fragment.
        mRefreshLayout.setOnRefreshListener(this);

        mTvLogin.setOnClickListener(this);
        mTvTravel.setOnClickListener(this);
        mContentView.findViewById(R.id.rl_touxiang).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_userinfo).setOnClickListener(this);

        mMenuAdapter = new MineModuleMenuAdapter(mMenuList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mMenuAdapter);

        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row object is handed back to the presenter as is.
                mPresenter.clickMenuItem((IMenuView) adapter.getData().get(position));
            }
        });
    }

    @Override public void showMenu(List<IMenuView> list) {
        Logger.d("Mine", "显示菜单：size = " + (list != null ? list.size() : 0));
        mMenuAdapter.setNewData(list);
        // Each menu update also refreshes the user header, which keeps the header and the menus in
        // step.
        mPresenter.getUserStatus();// 获取个人信息
    }

    @Override public void displayUserAvatar(String avatar) {
        Logger.d("Mine", "设置头像，avatar = " + avatar);
        // The string is parsed as is, and SimpleDraweeView loads from whatever scheme it holds.
        mSdv.setImageURI(Uri.parse(avatar));
    }

    @Override public void displayUserMobile(String mobile) {
        mTvPhone.setText(mobile);
    }

    @Override public void displayUserStatus(String statusStr) {
        mTvMetro.setText(statusStr);
    }

    @Override public void showUserLogoffLayout(int visibility) {
        mTvLogin.setVisibility(visibility);
    }

    @Override public void showUserLoginLayout(int visibility) {
        mLlInfo.setVisibility(visibility);
    }

    @Override public void invalidateMenuList() {
        if(mMenuAdapter != null)
            mMenuAdapter.notifyDataSetChanged();
    }

    @Override public void showAccountLayout(boolean isShow) {
        if (isShow) {
            // A header that is already present means the views were built earlier, so repeated
            // show calls don't stack headers.
            if(mMenuAdapter.getHeaderLayoutCount() > 0){
                return;
            }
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

            mLlMoney.setOnClickListener(this);
            mLlMeter.setOnClickListener(this);
            mLlTicker.setOnClickListener(this);
            mMenuAdapter.addHeaderView(mAccountHeadView);
        } else {
            // Hiding removes every header; the account view fields still point at the removed
            // header.
            mMenuAdapter.removeAllHeaderView();
        }
    }

    /**
     * An empty name keeps the previous title, while the value is always set. The header from
     * showAccountLayout(true) must exist first, as it must for the calls below.
     */
    @Override public void showMoneyBalance(String balance, String name) {
        if (!StringUtil.isEmpty(name)) mTvMoneyTitle.setText(name);
        mTvMoney.setText(balance);
    }

    @Override public void showMeterBalance(String balance, String name) {
        if (!StringUtil.isEmpty(name)) mTvMeterTitle.setText(name);
        mTvMeter.setText(balance);
    }

    @Override public void showCouponNum(String mTicket, String name) {
        if (!StringUtil.isEmpty(name)) mTvTickerTitle.setText(name);
        mTvTicker.setText(mTicket);
    }

    /**
     * This and the other visibility toggles below also need the account header to exist.
     */
    @Override public void displayMoney() {
        mLlMoney.setVisibility(View.VISIBLE);
    }

    @Override public void displayMeter() {
        mLlMeter.setVisibility(View.VISIBLE);
    }

    @Override public void displayCoupon() {
        mLlTicker.setVisibility(View.VISIBLE);
    }

    @Override public void dissmissMoney() {
        mLlMoney.setVisibility(View.GONE);
    }

    @Override public void dissmissMeter() {
        mLlMeter.setVisibility(View.GONE);
    }

    @Override public void dissmissCoupon() {
        mLlTicker.setVisibility(View.GONE);
    }

    @Override public void setRefreshing(boolean isRefresh) {
        // The null check covers calls made before initViews.
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(isRefresh);
    }

    @Override public void onRefresh() {
        // A pull always forces a fresh module request instead of reading the cache.
        mPresenter.getPageModule(true);
    }

    @Override public void showGreenTravel(int isShow) {
        mTvTravel.setVisibility(isShow);
    }

    @Override public void showGreenTravelInfo(String step) {
        // Empty text hides the line. Non-empty text is set, but that alone does not make the line
        // visible.
        if (!StringUtil.isEmpty(step)) {
            mTvTravel.setText(step);
        } else {
            showGreenTravel(View.GONE);
        }
    }

    @Override public void showAccountModuleListDatas(String balance, String index) {
        // Guarded for calls that arrive before initViews has created the adapter.
        if (mMenuAdapter != null) {
            mMenuAdapter.setBalanceAndMeterAccount(balance, index);
        }
    }

    @Override public void showTicketModuleListDatas(String number) {
        if (mMenuAdapter != null) {
            mMenuAdapter.setTicketInList(number);
        }
    }
}
