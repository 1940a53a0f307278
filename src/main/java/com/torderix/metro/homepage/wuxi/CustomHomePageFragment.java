/*
 * Builds and drives a home page made of a pull-to-refresh list, a card pager, a toolbar module
 * strip, a wifi button and a settings guide overlay. CustomHomePagePresenter does the loading and
 * calls back through the CustomHomePageContract.View methods here, which pass data to
 * CustomHomePageAdapter or restyle toolbar views. The adapter is created only in initModuleDatas,
 * so any callback that feeds it must come after module data has arrived. EventBus events for city
 * change, login, tab switches, unread counts and camera permission arrive on the main thread and
 * are forwarded to the presenter or adapter.
 */
package com.torderix.metro.homepage.wuxi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.torderix.metro.homepage.common.api.entity.NewsInfo;
import com.torderix.metro.homepage.common.homepage.toolbarmodule.ToolbarModuleView;
import com.torderix.metro.homepage.common.homepage.wifiview.WifiView;
import com.torderix.metro.homepage.common.util.permission.PermissionEvent;
import com.torderix.metro.homepage.common.util.permission.PermissionHelper;
import com.torderix.metro.homepage.common.util.permission.PermissionListener;
import com.torderix.metro.homepage.common.util.permission.Permissions;
import com.torderix.metro.homepage.common.widget.xrecyclerview.XRecyclerView;
import com.torderix.metro.scene.customview.ViewPageCardView;
import com.torderix.metro.scene.entity.SiteResult;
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
 * Acts as the passive view half of the presenter contract and also handles clicks on the location
 * label and the guide close icon.
 */
public class CustomHomePageFragment extends BaseFragment implements CustomHomePageContract.View, View.OnClickListener {
    @BindView(R.style.BwtAlertDialogStyle)
    RelativeLayout mRlToolbar;
    @BindView(R.style.Base_Animation_AppCompat_Dialog)
    ImageView mIvGuideSettingClose;
    @BindView(R.style.BwtBottomMenuAnimation)
    View mHpToolbarDownMask;
    @BindView(R.style.Base_Widget_AppCompat_ActivityChooserView)
    RelativeLayout mRlGuideSet;
    @BindView(R.style.TextAppearance_AppCompat_Widget_PopupMenu_Small)
    WifiView mHpWifiView;
    @BindView(R.style.Base_DialogWindowTitleBackground_AppCompat)
    ImageView mIvLocation;
    @BindView(2131493399)
    TextView mTvLocation;
    @BindView(R.style.Base_TextAppearance_AppCompat_Tooltip)
    ImageView mIvLogo;
    @BindView(R.style.Widget_AppCompat_Light_ActionButton)
    XRecyclerView mLrView;
    @BindView(R.style.Platform_AppCompat)
    AppBarLayout mAppBarLayout;
    @BindView(R.style.TextAppearance_AppCompat_Widget_PopupMenu_Header)
    ViewPageCardView mHpTopView;
    @BindView(R.style.TextAppearance_AppCompat_Body1)
    ToolbarModuleView mToolbarModuleView;
    /**
     * Cached root view; once set, onCreateView returns it, so setup below runs once per fragment
     * instance, not once per view creation.
     */
    private View mContentView;
    /**
     * Passed to refreshUserTripAndInfo on every resume; it becomes true through
     * setCheckTripAlready or a successful login and is never reset here.
     */
    private boolean mIscheckTrip;
    private CustomHomePagePresenter mPresenter;
    private CustomHomePageAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Checked by the city and tab event handlers so they do nothing after onDestroy. It is cleared
     * again only on a first inflate, because a cached view returns early.
     */
    private boolean mIsOnDestroy = false;
    /**
     * Request code that onActivityResult matches before rechecking account status.
     */
    private static final int REQ_VERIFY = 189;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The early return also prevents a second EventBus register, which EventBus rejects with
        // an exception for an already registered subscriber.
        if (null != mContentView) {
            return mContentView;
        }
        mContentView = inflater.inflate(R.layout.hp_fragment_homepage_custom_wx, container, false);
        ButterKnife.bind(this, mContentView);
        // Registration lasts until onDestroy, so events keep arriving while the view is detached
        // but the fragment still exists.
        EventBus.getDefault().register(this);
        ButterKnife.bind(getActivity());
        // The presenter must exist before the refresh listener and the initial loads below call
        // into it.
        mPresenter = new CustomHomePagePresenter(getContext());
        mPresenter.attachView(this);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLrView.setLayoutManager(mLayoutManager);
        mLrView.getDefaultRefreshHeaderView();
        // A pull reloads the same two data sets as the first load. The refresh header is ended
        // only in initModuleDatas, so it stays visible until module data comes back there.
        mLrView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPresenter.getCardModuleViewData();
                mPresenter.getModuleInfo();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Only pull-to-refresh is used, so the empty onLoadMore is not reached.
        mLrView.setLoadingMoreEnabled(false);
        mIvLogo.setVisibility(View.GONE);
        mTvLocation.setTextColor(ContextCompat.getColor(getContext(), R.color.hp_bg_color_blue));
        mTvLocation.setOnClickListener(this);
        mTvLocation.setText(CityManager.getCurrCityName());
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            }
        });
        // Initial load, done after the list and toolbar views are configured so callbacks find
        // them ready.
        mPresenter.getCardModuleViewData();
        mPresenter.getModuleInfo();
        mPresenter.initWifiBtnLocation();
        mHpTopView.setIsWheel(false);
        mIvGuideSettingClose.setOnClickListener(this);
        // Fires on every scroll step; the presenter gets the layout manager rather than the
        // deltas, so it can read item positions itself.
        mLrView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mPresenter.onOffsetChangedToToolbar(mLayoutManager);
            }
        });
        mAppBarLayout.setExpanded(true);
        mIsOnDestroy = false;
        return mContentView;
    }

    /**
     * Set through setOifiFuncStatus; when true, each resume also refreshes the unread count for
     * that module.
     */
    private boolean hasOifiModule = false;

    /**
     * Runs on every return to the page: city check, wifi status, optional unread count, trip and
     * user refresh, verify status, then adapter resume and a "tab_home" trace event.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.checkLocationCity();
        // isShown is false if the wifi view or any ancestor is hidden, so status is only queried
        // when it is visible and the device is on wifi.
        if (mHpWifiView.isShown() && NetUtil.isWifi(getActivity())) {
            mHpWifiView.getWifiStatus();
        }
        if (hasOifiModule) {
            mPresenter.getOifiUnReadCount();
        }
        mPresenter.refreshUserTripAndInfo(mIscheckTrip);
        mPresenter.getUserVerifyStatus();
        // The adapter is still null if module data has not arrived yet.
        if (mAdapter != null){
            mAdapter.onResume();
        }
        TraceManager.getInstance().onEvent("tab_home");

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null){
            mAdapter.onPause();
        }
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsOnDestroy = true;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result for this request, or any other request code, leaves account
        // status untouched.
        if (REQ_VERIFY == requestCode && Activity.RESULT_OK == resultCode) {
            mPresenter.checkOpenAccountStatus();
        }
    }

    @Override
    public void onClick(final View v) {
        // The location label opens the city list through the router URL; the guide close icon just
        // hides the guide overlay.
        if (v.getId() == R.id.tv_hp_location ) {
            TraceManager.getInstance().onEvent("change_city");
            //点击切换城市
            Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").navigation(getActivity());
        } else if (v.getId() == R.id.hp_iv_guide_setting_close) {
            dismissSettingGuide();
        }
    }

    @Override
    public void setToolbar1Alpha(final int alpha) {
    }

    @Override
    public void setToolbar2Alpha(final int alpha) {
        mToolbarModuleView.setViewAlpha(alpha);
    }

    @Override
    public void setToolbarsClickable(final boolean toolbarTopClickable, final boolean toolbarDownClickable) {
        // The down mask's clickability follows the first flag.
        mHpToolbarDownMask.setClickable(toolbarTopClickable);
    }

    @Override
    public void setTitleBackgroundColor(final int argb) {
        mRlToolbar.setBackgroundColor(argb);
    }

    @Override
    public void showWifiStatus(final boolean visibility) {
        if (visibility) {
            mHpWifiView.setVisibility(View.VISIBLE);
        } else {
            mHpWifiView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Fresh params replace any rules from the layout file. For example (false, 40) pins the wifi
     * view to the parent's right edge, 40 px below its top.
     */
    @Override
    public void showWifiLocation(final boolean leftOrRight, final int marginTop) {
        final RelativeLayout.LayoutParams wifiParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        // Clears the red dot on the same module id that onTabCommEvent updates. mAdapter must
        // already exist here.
        mAdapter.setViewpageModuleRedDot("10000000002",false);
    }

    @Override
    public void getAdNewDatas() {
        if (mAdapter != null){
            mAdapter.refreshAdDatas();
        }
    }

    @Override
    public void setSiteCardViewData(SiteResult siteResult) {
        // Pushes the site list and its total count into the top card pager.
        mHpTopView.setViewPagerDatas(siteResult.getSiteList(), siteResult.getTotalCount(), true, true);
    }

    @Override
    public void showGuideSetting() {
        mRlGuideSet.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissSettingGuide() {
        mRlGuideSet.setVisibility(View.GONE);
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
    public void showNews(List<NewsInfo> newInfos) {
        mAdapter.setXBNewsDatas(newInfos);
    }


    /**
     * Reached both from setModuleInfos and from a ModuleParamsEvent for "BWTHomePage". The adapter
     * is created and attached once and reused on later refreshes. showNews, showNotice and the
     * other module setters use mAdapter without a null check, so they rely on this having run
     * first.
     */
    @Override
    public void initModuleDatas(ModuleResult moduleResult) {
        if (mAdapter == null) {
            mAdapter = new CustomHomePageAdapter(getContext(), 8);
            mLrView.setAdapter(mAdapter);
        }
        // Stops a pull-to-refresh header if one is showing, before the presenter splits the new
        // data.
        mLrView.refreshComplete();
        mPresenter.setModuleDatas(moduleResult);
    }

    @Override
    public void showNotice(List<AnnouncementInfo> announcementInfos) {
        mAdapter.setNoticeNoduleDatas(announcementInfos);
    }


    @Override
    public void setTravelDatas(List<ModuleInfo> dataList) {
        mAdapter.setTravelModuleDatas(dataList);
    }

    @Override
    public void setViewPageDatas(List<ModuleInfo> viewGroupList) {
        // The current city id is passed along with the pager modules.
        mAdapter.setViewPageModuleDatas(viewGroupList,CityManager.getCurrCityId());
    }

    @Override
    public void setTopModuleInfos(List<ModuleInfo> topBarList) {
        mAdapter.setTopModuleDatas(topBarList);
        // getHeight returns 0 if the card pager has not been laid out yet, so the presenter may
        // receive 0 on an early call.
        mPresenter.setTopModuleViewHeight(mHpTopView.getHeight());
    }

    @Override
    public void setToolBarModuleInfos(List<ModuleInfo> toolBarList) {
        mToolbarModuleView.setModuleInfos(toolBarList);
    }

    /**
     * Tints the location icon to match the label. Wrapping lets DrawableCompat apply the tint on
     * older platform versions. A second copy of the same icon then has its tint list cleared.
     */
    @Override
    public void setToolbarTextColor(int textColor) {
        mTvLocation.setTextColor(textColor);
        Drawable up = ContextCompat.getDrawable(getContext(), R.mipmap.hp_ic_location_blue);
        Drawable drawableUp = DrawableCompat.wrap(up);
        DrawableCompat.setTint(drawableUp, textColor);
        mIvLocation.setImageDrawable(drawableUp);
        Drawable up1 = ContextCompat.getDrawable(getContext(), R.mipmap.hp_ic_location_blue);
        DrawableCompat.setTintList(DrawableCompat.unwrap(up1), null);
    }

    /**
     * Computes where the travel guide should point and hands that screen position to the
     * presenter.
     */
    @Override
    public void ShowTravelGuide() {
        if (mAdapter != null && mLayoutManager != null) {
            // 4 is the adapter position of the travel module
            if (mLayoutManager.findViewByPosition(4) != null) {
                int[] location = new int[2];
                mLayoutManager.findViewByPosition(4).getLocationOnScreen(location);
                int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    getContext().getResources().getDimensionPixelSize(resourceId);
                }
                int statusBarHeight = 0;
                // With statusBarHeight at 0, the value passed is the view's bottom edge in screen
                // coordinates; a top of 600 px and a height of 200 px give 800.
                mPresenter.showTravelGuide(location[1] + mLayoutManager.findViewByPosition(4).getMeasuredHeight() - statusBarHeight);
            }
        }
    }

    // ---------------------------------------------------------------
// event start.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCitySelect(final CityChangedEvent event) {
        if (!mIsOnDestroy) {
            // A city change reloads only the module data; card data is not reloaded here.
            mPresenter.getModuleInfo();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccEvent event) {
        // The event alone is not trusted; UserManager must report a logged-in user. Setting the
        // flag makes later resumes pass true to refreshUserTripAndInfo.
        if (UserManager.getInstance(getContext()).isLogin()) {
            mIscheckTrip = true;
            mPresenter.getUserTrip();
            // A subway meter value of 0 or less is taken as user info not yet loaded, which
            // triggers an async refresh.
            if (UserManager.getInstance(getContext()).getUserInfo().getSubwayMeter() <= 0) {
                // 用户信息没有加载到
                CommBizManager.getInstance().refreshUserInfoAsync(getContext());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommBizEvent(CommBizEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent event) {
        if (event.pageUrl.equals("BWTHomePage")){
            initModuleDatas(event.moduleResult);
        }
    }

    /**
     * Shares CommBizEvent with onCommBizEvent, and EventBus delivers each event to both
     * subscribers. The key selects the branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabCommEvent(final CommBizEvent event) {
        if (!mIsOnDestroy) {
            if (event != null) {
                //tab切换
                if ("BWTTabSwith".equals(event.key)) {
                    // For a tab switch, only content "home" resumes the adapter's ongoing work;
                    // any other tab pauses it.
                    if (mAdapter != null) {
                        if ("home".equals(event.content)) {
                            mAdapter.onResume();
                        } else {
                            mAdapter.onPause();
                        }
                    }
                }
                //tab声明周期变化
                else if ("BWTTabLife".equals(event.key)) {
                    if (mAdapter != null) {
                        // For a tab lifecycle change, only "onresume" resumes; every other state
                        // pauses.
                        if ("onresume".equals(event.content)) {
                            mAdapter.onResume();
                        } else {
                            mAdapter.onPause();
                        }
                    }
                    //Oifi模块未领取数量变化
                } else if (event.key.equals("BWTOifiReceiveCount")) {
                    // Empty content leaves the red dot unchanged.
                    if (!StringUtil.isEmpty(event.content)) {
                        boolean showRedDot = false;

                        try {
                            // Non-numeric content throws, the catch swallows it and showRedDot
                            // stays false. For example "3" shows the dot, while "0" or "abc"
                            // clears it.
                            if (Integer.parseInt(event.content) > 0) {
                                showRedDot = true;
                            } else {
                                showRedDot = false;
                            }
                        } catch (Exception e) {
                        }
                        mAdapter.setViewpageModuleRedDot("10000000002", showRedDot);
                    }
                } else if (event.key.equals("BWTRefreshUnreadMsgCount")) {
                    // An unread-message change reloads the notice data.
                    mPresenter.getNotice();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionEvent(final PermissionEvent event) {
        // Only the "scan" key is handled. Navigation with event.content happens only after camera
        // permission passes, and nothing is done on denial.
        if (event.key.equals("scan")) {
            PermissionHelper.requestPermissions(getActivity(), Permissions.PERMISSIONS_CAMERA, new PermissionListener() {
                @Override
                public void onPassed() {
                    RouterUtil.navigateByModuleInfo(CustomHomePageFragment.this.getContext(),event.content);
                }
            });
        }
    }
// event end
//--------------------------------------------------------------


}
