/*
 * Builds the home tab screen and acts as the view half of HomePageContract. It inflates and binds
 * its layout once, then wires pull-to-refresh and app bar scrolling to a HomePagePresenter. The
 * presenter drives the screen back through the contract callbacks: toolbar alpha, wifi button
 * placement, module lists and notices. Lifecycle hooks re-query the presenter and forward resume
 * and pause to the list adapter, which is created when the first module result arrives. EventBus
 * subscriptions, registered in onCreateView and removed in onDestroy, react to city changes,
 * login, module parameters, permission requests and tab events.
 */
package com.torderix.metro.homepage.common.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.homepage.toolbarmodule.ToolbarModuleView;
import com.torderix.metro.homepage.common.homepage.topmodule.TopModuleView;
import com.torderix.metro.homepage.common.homepage.wifiview.WifiView;
import com.torderix.metro.homepage.common.util.permission.PermissionEvent;
import com.torderix.metro.homepage.common.util.permission.PermissionHelper;
import com.torderix.metro.homepage.common.util.permission.PermissionListener;
import com.torderix.metro.homepage.common.util.permission.Permissions;
import com.torderix.metro.homepage.common.widget.xrecyclerview.XRecyclerView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the click listener for the location label, which is the only view it handles.
 */
public class HomePageFragment extends BaseFragment implements HomePageContract.View, View.OnClickListener {

    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.hp_top_view)
    TopModuleView mHpTopView;
    @BindView(R.id.hp_wifiview)
    WifiView mHpWifiView;

    @BindView(R.id.hp_toolbar_down_mask)
    View mHpToolbarDownMask;

    @BindView(R.id.hp_title_mask)
    View mHpTitleMask;

    @BindView(R.id.hp_toolbar_moduleview)
    ToolbarModuleView mToolbarModuleView;

    @BindView(R.id.lr_view)
    XRecyclerView mLrView;

    @BindView(R.id.tv_hp_location)
    TextView mTvLocation;

    @BindView(R.id.hp_iv_logo)
    ImageView mIvLogo;

    @BindView(R.id.activity_main)
    CoordinatorLayout mActivityMain;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;

    /**
     * Cached root view, so a later onCreateView call returns the same hierarchy instead of
     * rebuilding it.
     */
    private View mContentView;
    private HomePageAdapter mAdapter;
    private HomePagePresenter mPresenter;


    /**
     * Compared with CityManager.getCurrCityId() to hide the location label and swap in a different
     * logo.
     */
    private static final int CITY_ID_DALIAN = 2102;

    /**
     * Request code that onActivityResult matches before asking the presenter for the account
     * status.
     */
    private static final int REQ_VERIFY = 189;

    /**
     * Set by the presenter through setOifiFuncStatus; onResume asks for the unread count only when
     * it is true.
     */
    private boolean hasOifiModule = false;

    /**
     * Passed to refreshUserTripAndInfo on every resume; it becomes true through
     * setCheckTripAlready or after a successful login.
     */
    private boolean mIscheckTrip;
    /**
     * Set in onDestroy so the city and tab event handlers return early once the fragment is gone.
     */
    private boolean mIsOnDestroy = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reusing the cached view also skips a second EventBus registration, which EventBus
        // rejects with an exception for an already registered subscriber.
        if (mContentView != null) {
            return mContentView;
        }

        mContentView = inflater.inflate(R.layout.hp_fragment_homepage, container, false);
        ButterKnife.bind(this, mContentView);


        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        ButterKnife.bind(getActivity());

        // The presenter must exist before the listeners below, because both listeners call into
        // it.
        mPresenter = new HomePagePresenter(getContext());
        mPresenter.attachView(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLrView.setLayoutManager(layoutManager);
        mLrView.getDefaultRefreshHeaderView();
        // Pull-to-refresh reloads module info; load-more does nothing and is switched off just
        // below.
        mLrView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPresenter.getModuleInfo();
            }

            @Override
            public void onLoadMore() {
            }
        });
        mLrView.setLoadingMoreEnabled(false);
        // Every scroll offset of the app bar is handed to the presenter together with the layout
        // itself.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mPresenter.onOffsetChangedToToolbar(appBarLayout, verticalOffset);
            }
        });

        mTvLocation.setText(CityManager.getCurrCityName());
        // For this one city the text label is hidden and the logo replaced; every other city keeps
        // the default logo and shows its name.
        if (CityManager.getCurrCityId() == CITY_ID_DALIAN) {
            mTvLocation.setVisibility(View.GONE);
            mIvLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.hp_ic_head_logo_dl));
        }

        initClickListener();

        // First module load; the refresh listener reuses the same call.
        mPresenter.getModuleInfo();
        mPresenter.initWifiBtnLocation();
        Logger.d("homepage", "onCreate");
        mIsOnDestroy = false;
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-checks the located city, reads the wifi status only while the wifi view
        // is shown and the device is on wifi, and updates trip and verification state.
        mPresenter.checkLocationCity();
        if ((mHpWifiView.isShown() && NetUtil.isWifi(getActivity()))) {
            mHpWifiView.getWifiStatus();
        }
        if (hasOifiModule) {
            mPresenter.getOifiUnReadCount();
        }
        mPresenter.refreshUserTripAndInfo(mIscheckTrip);
        mPresenter.getUserVerifyStatus();
        // Null until the first module result has created the adapter.
        if (mAdapter != null) {
            mAdapter.onResume();
        }
        TraceManager.getInstance().onEvent("tab_home");
        Logger.d("homepage", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.onPause();
        }
        Logger.d("homepage", "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsOnDestroy = true;
        EventBus.getDefault().unregister(this);
        Logger.d("homepage", "onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQ_VERIFY results with RESULT_OK trigger the account check; every other result is
        // ignored.
        if (REQ_VERIFY == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                mPresenter.checkOpenAccountStatus();
            }
        }
    }

    private void initClickListener() {
        // The location label becomes clickable only when the app's package name equals this value,
        // and onClick repeats the check.
        if (getContext().getPackageName().equals("cn.com.thit.wxmetro")) {
            mTvLocation.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_hp_location) {
            if (getContext().getPackageName().equals("cn.com.thit.wxmetro")) {
                TraceManager.getInstance().onEvent("change_city");
                // Opens the city list through the router by URL; the choice comes back as a
                // CityChangedEvent.
                Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").navigation(getActivity());//切换城市
            }
        }
    }

    @Override
    public void setToolbar1Alpha(int alpha) {
        // Changes the alpha of the logo drawable itself, in the 0 to 255 range that Drawable uses.
        mIvLogo.getDrawable().setAlpha(alpha);
    }

    @Override
    public void setToolbar2Alpha(int alpha) {

        mToolbarModuleView.setViewAlpha(alpha);
    }

    @Override
    public void setToolbarsClickable(boolean toolbarTopClickable, boolean toolbarDownClickable) {
        mHpToolbarDownMask.setClickable(toolbarTopClickable);
    }

    @Override
    public void setTitleBackgroundColor(int argb) {
        mHpTitleMask.setBackgroundColor(argb);
    }

    @Override
    public void showWifiStatus(boolean visibility) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        mHpWifiView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showWifiLocation(boolean leftOrRight, int marginTop) {
        // Fresh params replace the existing ones, so only the side rule and the top margin set
        // here stay in effect; true aligns to the left edge.
        RelativeLayout.LayoutParams wifiParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wifiParams.addRule(leftOrRight ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        wifiParams.topMargin = marginTop;
        mHpWifiView.setLayoutParams(wifiParams);
    }

    @Override
    public void setCheckTripAlready() {
        mIscheckTrip = true;
    }

    @Override
    public void setTopModuleUnOifi() {
        // Turns off the red dot of the module with this id in the top view.
        mHpTopView.setModuleShowRedDot("10000000002", false);
    }

    @Override
    public void getAdNewDatas() {
        if (mAdapter != null) {
            mAdapter.refreshAdDatas();
        }
    }

    @Override
    public void setModuleInfos(ModuleResult moduleResult) {
        initModuleDatas(moduleResult);
    }

    @Override
    public void setOifiFuncStatus(boolean hasOifiModule) {
        this.hasOifiModule = hasOifiModule;
    }

    @Override
    public void initModuleDatas(ModuleResult moduleResult) {

        // The adapter is created once, on the first module result, and reused afterwards.
        // refreshComplete ends a running pull-to-refresh before the data is handed to the
        // presenter.
        if (mAdapter == null) {
            mAdapter = new HomePageAdapter(getContext(), 4);
            mLrView.setAdapter(mAdapter);
        }
        mLrView.refreshComplete();

        mPresenter.setModuleDatas(moduleResult);
    }

    @Override
    public void showNotice(List<AnnouncementInfo> announcementInfos) {
        // Expects initModuleDatas to have already created mAdapter.
        mAdapter.setNoticeNoduleDatas(announcementInfos);
    }

    @Override
    public void setViewPageDatas(List<ModuleInfo> mViewGroupList) {
        mAdapter.setViewPageModuleDatas(mViewGroupList, CityManager.getCurrCityId());
    }

    @Override
    public void setTopModuleInfos(List<ModuleInfo> moduleInfos) {
        mToolbarModuleView.setModuleInfos(moduleInfos);
        mHpTopView.setModuleInfos(moduleInfos);
        // getHeight returns 0 until the view has been laid out, so the presenter gets whatever
        // height is measured at this moment.
        mPresenter.setTopModuleViewHeight(mHpTopView.getHeight());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCitySelect(CityChangedEvent event) {
        // Events that arrive after onDestroy are dropped.
        if(mIsOnDestroy)return;
        mTvLocation.setText(event.cityName);
        mPresenter.getModuleInfo();
        mPresenter.showCityGuide(CityManager.getCurrCityName());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccEvent succEvent) {
        // Marks the trip as checked and loads it. User info is also refreshed asynchronously when
        // the stored meter value is zero or below.
        if (UserManager.getInstance(getContext()).isLogin()) {
            mIscheckTrip = true;
            mPresenter.getUserTrip();

            if (UserManager.getInstance(getContext()).getUserInfo().getSubwayMeter() <= 0) {
                CommBizManager.getInstance().refreshUserInfoAsync(getContext());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent moduleParamsEvent) {
        // Handles only results for the "BWTHomePage" page; results for other pages are ignored.
        if (moduleParamsEvent.pageUrl.equals("BWTHomePage")) {

            initModuleDatas(moduleParamsEvent.moduleResult);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionEvent(final PermissionEvent event) {
        // Only the "scan" key is handled. It asks for camera permission and routes to the module
        // in event.content once the permission is granted.
        if (event.key.equals("scan")) {
            PermissionHelper.requestPermissions(getActivity(), Permissions.PERMISSIONS_CAMERA, new PermissionListener() {
                @Override
                public void onPassed() {
                    RouterUtil.navigateByModuleInfo(HomePageFragment.this.getContext(), event.content);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabCommEvent(CommBizEvent event) {
        // Ignores the event after destroy or when it is null. Each branch that touches the adapter
        // checks that it exists first.
        if(mIsOnDestroy || event == null)return;
        // Tab switch: "home" resumes the adapter, and any other tab pauses it.
        if ("BWTTabSwith".equals(event.key)) {
            if (mAdapter != null) {
                if ("home".equals(event.content)) {
                    mAdapter.onResume();
                } else {
                    mAdapter.onPause();
                }
            }
        } else if ("BWTTabLife".equals(event.key)) {
            // Host lifecycle: "onresume" resumes the adapter, and any other value pauses it.
            if (mAdapter != null) {
                if ("onresume".equals(event.content)) {
                    mAdapter.onResume();
                } else {
                    mAdapter.onPause();
                }
            }
        } else if (event.key.equals("BWTOifiReceiveCount")) {
            // The red dot shows when the count parses to more than zero. For example, "3" gives
            // true, while "0" or "abc" gives false, since the parse error is swallowed. The same
            // value goes to both the top view and the adapter's pager.
            if (!StringUtil.isEmpty(event.content)) {
                boolean showRedDot = false;
                try {
                    showRedDot = Integer.parseInt(event.content) > 0 ? true : false;
                } catch (Exception e) {

                }
                mHpTopView.setModuleShowRedDot("10000000002", showRedDot);
                mAdapter.setViewpageModuleRedDot("10000000002", showRedDot);
            }
        }else if(event.key.equals("BWTRefreshUnreadMsgCount")){
            // An unread-count refresh reloads the notices through the presenter.
            mPresenter.getNotice();
        }
    }

}
