/*
 * Runs the home screen: a pull-to-refresh list with a news list below a header that holds banners,
 * a paged module grid and three secondary menu slots. The fragment creates HomePagePresenterDlb in
 * onCreateView and acts as its view, so refreshes call getModuleInfo and the results return
 * through setModuleInfos, setViewPageDatas, setSecondModuleInfos and showNewsList. EventBus events
 * for login, module parameters, tab changes and scan permission also update the screen, so the
 * fragment registers on first view creation and unregisters in onDestroy. Banner pause and resume
 * follow the fragment lifecycle and the tab events.
 */
package com.torderix.metro.homepage.dalian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.torderix.metro.homepage.common.api.entity.NewsInfo;
import com.torderix.metro.homepage.common.util.permission.PermissionEvent;
import com.torderix.metro.homepage.common.util.permission.PermissionHelper;
import com.torderix.metro.homepage.common.util.permission.PermissionListener;
import com.torderix.metro.homepage.common.util.permission.Permissions;
import com.torderix.metro.homepage.common.widget.xrecyclerview.XRecyclerView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageFragmentDlb extends BaseFragment implements HomePageContractDlb.View, View.OnClickListener {

    /**
     * Bound by ButterKnife in onCreateView, and the list holds both the header view and the news
     * adapter.
     */
    @BindView(R.style.Widget_AppCompat_Light_ActionButton)
    XRecyclerView mLrView;
    /**
     * Stays null until onCreateView builds it, which is why the lifecycle and event handlers check
     * for null first.
     */
    private HomePageHeaderViewHolder mHeaderView;
    /**
     * Created on the first news callback, and the list only gets an adapter at that point.
     */
    private HomePageAdapterPro mProAdapter;

    private View mContentView;
    private HomePagePresenterDlb mPresenter;

    /**
     * Set in onDestroy so that tab events which still arrive after it are ignored.
     */
    private boolean mIsOnDestroy = false;

    /**
     * Becomes true once the trip check has run for this fragment instance, either through
     * setCheckTripAlready or a login event, so later resumes skip that check.
     */
    private boolean mIscheckTrip;

    /**
     * Has the same value the presenter passes when it opens the real-name page, and a successful
     * result with it starts the open-account check.
     */
    private static final int REQ_VERIFY = 189;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused, so a later onCreateView does not register on EventBus a
        // second time (which EventBus rejects) or build a second presenter.
        if (mContentView != null) {
            return mContentView;
        }
        mContentView = inflater.inflate(R.layout.hp_fragment_homepage_dl, container, false);
        ButterKnife.bind(this, mContentView);
        // The registration lasts until onDestroy, not onDestroyView, so events keep arriving while
        // the view is detached but the fragment is alive.
        EventBus.getDefault().register(this);
        ButterKnife.bind(getActivity());
        mPresenter = new HomePagePresenterDlb(getContext());
        // The view must be attached before getModuleInfo runs below, because the presenter answers
        // through getView().
        mPresenter.attachView(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The header is inflated without a parent and added as a list header, and the holder looks
        // up its child views inside it.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.hp_homepage_dalian_header, null);
        mHeaderView = new HomePageHeaderViewHolder(getContext(), header);
        mLrView.setLayoutManager(layoutManager);
        mLrView.getDefaultRefreshHeaderView();
        mLrView.addHeaderView(header);
        // A pull-to-refresh reloads the modules, while load-more does nothing and is switched off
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
        mPresenter.getModuleInfo();
        Logger.d("homepage", "onCreate");
        mIsOnDestroy = false;
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Passing mIscheckTrip limits the daily trip check to once per fragment instance, and the
        // presenter limits the verify prompt to one server check per user per day.
        mPresenter.refreshUserTripAndInfo(mIscheckTrip);
        mPresenter.getUserVerifyStatus();
        if (mHeaderView != null) {
            mHeaderView.onResume();
        }
        TraceManager.getInstance().onEvent("tab_home");
        Logger.d("homepage", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHeaderView != null) {
            mHeaderView.onPause();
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
        // Only a successful return from the verify page counts, and cancelled or other request
        // codes are ignored.
        if (REQ_VERIFY == requestCode && Activity.RESULT_OK == resultCode) {
            mPresenter.checkOpenAccountStatus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_hp_location) {
            // Switching city only happens when the app's package name equals this fixed value.
            if (getContext().getPackageName().equals("cn.com.thit.wxmetro")) {
                TraceManager.getInstance().onEvent("change_city");
                Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").navigation(getActivity());
            }
        }
    }

    @Override
    public void setCheckTripAlready() {
        mIscheckTrip = true;
    }

    @Override
    public void getAdNewDatas() {
        if (mHeaderView != null) {
            mHeaderView.refreshAdDatas();
        }
    }

    @Override
    public void setModuleInfos(ModuleResult moduleResult) {
        initModuleDatas(moduleResult);
    }

    @Override
    public void initModuleDatas(ModuleResult moduleResult) {

        // This stops the refresh spinner before the modules are split, and both a manual refresh
        // and the module-params event come through here.
        mLrView.refreshComplete();

        mPresenter.setModuleDatas(moduleResult);

    }

    @Override
    public void showNewsList(List<NewsInfo> newsModuleInfos) {
        // The adapter is created even when the list is null, so a failed news request still
        // installs an adapter on the list.
        if (mProAdapter == null) {
            mProAdapter = new HomePageAdapterPro(getContext());
            mLrView.setAdapter(mProAdapter);
        }
        if (newsModuleInfos != null) {
            mProAdapter.setNewsModuleInfos(newsModuleInfos);
        }
    }

    @Override
    public void setViewPageDatas(List<ModuleInfo> viewGroupList) {
        // There is no null check, so this relies on onCreateView having built the header, which is
        // also the only place the presenter is attached.
        mHeaderView.refreshMenu(viewGroupList);
    }

    @Override
    public void setSecondModuleInfos(List<ModuleInfo> moduleInfos) {
        mHeaderView.refreshSecondModules(moduleInfos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccEvent event) {
        //用户登录刷新
        if (UserManager.getInstance(getContext()).isLogin()) {
            // This marks the trip check as done so the next onResume skips it, and then fetches
            // the trip directly without the once-a-day date test in refreshUserTripAndInfo.
            mIscheckTrip = true;
            mPresenter.getUserTrip();
            if (UserManager.getInstance(getContext()).getUserInfo().getSubwayMeter() <= 0) {
                CommBizManager.getInstance().refreshUserInfoAsync(getContext());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent event) {
        // Only module results for the home page key are applied, and they follow the same path as
        // a refresh.
        if (event.pageUrl.equals("BWTHomePage")) {
            initModuleDatas(event.moduleResult);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabCommEvent(CommBizEvent event) {
        // Events that arrive after onDestroy are dropped even though the fragment is still
        // registered at that moment.
        if (!mIsOnDestroy && event != null) {
            // On a tab switch, content "home" resumes the banners and any other content pauses
            // them.
            if ("BWTTabSwith".equals(event.key)) {
                if (mHeaderView != null) {
                    if ("home".equals(event.content)) {
                        mHeaderView.onResume();
                    } else {
                        mHeaderView.onPause();
                    }
                }
            } else if ("BWTTabLife".equals(event.key)) {
                if (mHeaderView != null) {
                    if ("onresume".equals(event.content)) {
                        mHeaderView.onResume();
                    } else {
                        mHeaderView.onPause();
                    }
                }
            } else if (event.key.equals("BWTOifiReceiveCount")) {
                if (!StringUtil.isEmpty(event.content)) {
                    try {
                        Integer.parseInt(event.content);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    //扫码事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionEvent(PermissionEvent event) {
        // A scan request first asks for the camera permission, and only when it is granted does it
        // navigate using the event's content, which the listener captures.
        if (event.key.equals("scan")) {
            PermissionHelper.requestPermissions(getActivity(), Permissions.PERMISSIONS_CAMERA, new PermissionListener() {
                @Override
                public void onPassed() {
                    RouterUtil.navigateByModuleInfo(getContext(), event.content);
                }
            });
        }
    }


}
