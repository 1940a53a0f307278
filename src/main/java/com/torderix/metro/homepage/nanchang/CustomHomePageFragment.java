/*
 * Builds a configurable home screen: a pull-to-refresh list backed by CustomHomePageAdapter, a
 * banner, a Wi-Fi button and a toolbar module strip. CustomHomePagePresenter fetches the data and
 * calls back through the View methods. The result of getModuleInfo arrives through setModuleInfos
 * or initModuleDatas, which creates the adapter once and hands the result back to the presenter.
 * The per-section setters use mAdapter without a null check, so initModuleDatas must have run
 * first. EventBus subscriptions, active from onCreateView until onDestroy, refresh data on city
 * change, login, module parameter updates and tab switches, and they drive a chain of step-by-step
 * guide overlays.
 */
package com.torderix.metro.homepage.nanchang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.homepage.common.api.data.BwtHomePageSpUtil;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.homepage.toolbarmodule.ToolbarModuleView;
import com.torderix.metro.homepage.common.homepage.wifiview.WifiView;
import com.torderix.metro.homepage.common.widget.xrecyclerview.XRecyclerView;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.uikit.guide.BwtGuideView;
import com.torderix.metro.uikit.guide.GuideShowEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomHomePageFragment extends BaseFragment implements CustomHomePageContract.View, View.OnClickListener {

    /**
     * Request code checked in onActivityResult: a result with this code and RESULT_OK makes the
     * presenter check the account-opening status.
     */
    private static final int REQ_VERIFY = 189;

    /**
     * Created lazily by the first initModuleDatas call and reused after that. It stays null until
     * then, which is why the lifecycle and tab handlers null-check it.
     */
    private CustomHomePageAdapter mAdapter;
    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    /**
     * Cached root view, so that later onCreateView calls return it instead of inflating, binding
     * and registering with EventBus again.
     */
    private View mContentView;
    /**
     * Set in onDestroy; the city and tab event handlers check it so they ignore events once the
     * fragment is being torn down.
     */
    private boolean mIsOnDestroy = false;
    @BindView(R.id.lr_view)
    XRecyclerView mLrView;
    @BindView(R.id.hp_iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.hp_toolbar)
    RelativeLayout mRlToolbar;
    @BindView(R.id.hp_banner)
    ImageCycleView mImageCycleView;
    @BindView(R.id.hp_wifiview)
    WifiView mHpWifiView;
    @BindView(R.id.hp_toolbar_moduleview)
    ToolbarModuleView mToolbarModuleView;

    @BindView(R.id.hp_toolbar_down_mask)
    View mHpToolbarDownMask;

    private CustomHomePagePresenter mPresenter;

    /**
     * Shared by the list and the scroll callback; onGuideEvent also uses it to find the pager row
     * that a guide step highlights.
     */
    private LinearLayoutManager mLayoutManager;

    /**
     * Passed to refreshUserTripAndInfo on every resume. It becomes true through
     * setCheckTripAlready or a successful login and is never set back to false in this class.
     */
    private boolean mIscheckTrip;
    /**
     * Last list given to setViewPageDatas. onGuideEvent reads the module codes of its entries by
     * position to decide whether a guide step applies, and it is null until the presenter delivers
     * it.
     */
    private List<ModuleInfo> mModuleList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Returning early also skips the EventBus registration below, so a recreated view does not
        // register this instance a second time.
        if (mContentView != null) {
            return mContentView;
        }

        mContentView = inflater.inflate(R.layout.hp_fragment_homepage_custom_wx, container, false);
        EventBus.getDefault().register(this);

        ButterKnife.bind(this, mContentView);
        ButterKnife.bind(getActivity());

        mPresenter = new CustomHomePagePresenter(getContext());
        mPresenter.attachView(this);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLrView.setLayoutManager(mLayoutManager);
        mLrView.getDefaultRefreshHeaderView();
        // Pull-to-refresh reloads module data and requests the banner again with the same space id
        // used at start-up. Load-more is disabled below, so onLoadMore is left empty.
        mLrView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPresenter.getModuleInfo();
                mImageCycleView.setSpaceId("MSX_BN_00000");
            }

            @Override
            public void onLoadMore() {
            }
        });
        mLrView.setLoadingMoreEnabled(false);

        mIvLogo.setVisibility(View.GONE);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            }
        });

        // Starts the first module load. The adapter only exists once the presenter calls back
        // setModuleInfos or initModuleDatas.
        mPresenter.getModuleInfo();
        mPresenter.initWifiBtnLocation();

        mLrView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mPresenter.onOffsetChangedToToolbar(mLayoutManager);
            }
        });

        mIsOnDestroy = false;
        mImageCycleView.setDefaultImage(R.mipmap.hp_ic_ad_default_top);
        mImageCycleView.setSpaceId("MSX_BN_00000");
        // The guide chain starts only when the current city id is 3601. Step 0 is posted after
        // 1500 ms, and this same instance handles it in onGuideEvent.
        if (CityManager.getCurrCityId() == 3601) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new GuideShowEvent("guide_nc_station", 0));
                }
            }, 1500);
        }

        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.checkLocationCity();
        // The Wi-Fi status is queried only while the button is visible on screen and the device is
        // on Wi-Fi. showWifiStatus(false) makes the button INVISIBLE, so isShown fails.
        if (mHpWifiView.isShown() && NetUtil.isWifi(getActivity())) {
            mHpWifiView.getWifiStatus();
        }
        mPresenter.refreshUserTripAndInfo(mIscheckTrip);
        mPresenter.getUserVerifyStatus();

        // The adapter can still be null here if module data has not arrived yet.
        if (mAdapter != null) {
            mAdapter.onResume();
        }

        TraceManager.getInstance().onEvent("tab_home");
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsOnDestroy = true;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQ_VERIFY == requestCode && Activity.RESULT_OK == resultCode) {
            //从实名页返回到首页时，检查是否开通过了帐户
            mPresenter.checkOpenAccountStatus();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setToolbar1Alpha(int alpha) {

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
    public void setTitleBackgroundColor(int color) {
        mRlToolbar.setBackgroundColor(color);
    }

    /**
     * 显示Wifi开关状态
     */
    @Override
    public void showWifiStatus(boolean hasView) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        mHpWifiView.setVisibility(hasView ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 显示wifi button的位置
     */
    @Override
    public void showWifiLocation(boolean isLeft, int marginTop) {

        // The layout params are replaced entirely, so rules and margins from the XML are dropped.
        // For example, isLeft=false with marginTop=40 pins the button to the parent's right edge,
        // 40 px from the top.
        RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fp.addRule(isLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        fp.topMargin = marginTop;
        mHpWifiView.setLayoutParams(fp);

    }

    /**
     * 设置已经查询过行程回来了
     */
    @Override
    public void setCheckTripAlready() {
        mIscheckTrip = true;
    }

    /**
     * 重新获取广告数据
     */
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

    /**
     * 初始化模块数据
     */

    @Override
    public void initModuleDatas(ModuleResult moduleResult) {

        // The adapter is built once with the argument 6 and attached to the list. Later calls,
        // from a refresh, the presenter or a ModuleParamsEvent, reuse it, and refreshComplete ends
        // any pull-to-refresh in progress.
        if (mAdapter == null) {
            mAdapter = new CustomHomePageAdapter(this.getContext(), 6);
            mLrView.setAdapter(mAdapter);
        }
        mLrView.refreshComplete();
        mPresenter.setModuleDatas(moduleResult);
    }

    @Override
    public void showNotice(List<AnnouncementInfo> data) {
        // This and the other section setters below call mAdapter directly and depend on
        // initModuleDatas having created it.
        mAdapter.setNoticeNoduleDatas(data);
    }

    @Override
    public void setTravelDatas(List<ModuleInfo> dataList) {
        mAdapter.setTravelModuleDatas(dataList);
    }

    @Override
    public void setViewPageDatas(List<ModuleInfo> viewGroupList) {
        // The list is stored before use so that onGuideEvent can check which modules sit at
        // positions 0 and 2.
        mModuleList = viewGroupList;
        mAdapter.setViewPageModuleDatas(viewGroupList, CityManager.getCurrCityId());
    }

    @Override
    public void setTopModuleInfos(List<ModuleInfo> topBarList) {
        mAdapter.setTopModuleDatas(topBarList);
    }

    @Override
    public void setToolBarModuleInfos(List<ModuleInfo> toolBarList) {
        mToolbarModuleView.setModuleInfos(toolBarList);
    }

    @Override
    public void setToolbarTextColor(int color) {
    }

    /**
     * 城市切换事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCitySelect(CityChangedEvent event) {
        if (!mIsOnDestroy) {
            mPresenter.getModuleInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccEvent lEvent) {
        // Acts only if the user manager reports a logged-in user. It marks the trip check as done,
        // then reloads the trip and the modules.
        if (UserManager.getInstance(getContext()).isLogin()) {
            mIscheckTrip = true;
            mPresenter.getUserTrip();
            mPresenter.getModuleInfo();
            //登录成功后若余额未获取到，则刷新用户信息
            if (UserManager.getInstance(getContext()).getUserInfo().getSubwayMeter() <= 0) {
                CommBizManager.getInstance().refreshUserInfoAsync(getContext());
            }
        }
    }

    /**
     * Receives the same CommBizEvent posts as onTabCommEvent but does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommBizEvent(CommBizEvent event) {
    }

    /**
     * 模块参数更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent event) {
        // Only updates for the page URL BWTHomePage rebuild the module data. pageUrl must not be
        // null, because equals is called on it.
        if (event.pageUrl.equals("BWTHomePage")) {
            initModuleDatas(event.moduleResult);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabCommEvent(CommBizEvent event) {
        // Three keys are handled. BWTTabSwith resumes the adapter only for content "home", and
        // BWTTabLife only for content "onresume"; any other content pauses it.
        // BWTRefreshUnreadMsgCount reloads the notices.
        if (mIsOnDestroy || event == null) {
            return;
        }
        if ("BWTTabSwith".equals(event.key)) {
            if (mAdapter != null) {
                if ("home".equals(event.content)) {
                    mAdapter.onResume();
                } else {
                    mAdapter.onPause();
                }
            }
        } else if ("BWTTabLife".equals(event.key)) {
            if (mAdapter != null) {
                if ("onresume".equals(event.content)) {
                    mAdapter.onResume();
                } else {
                    mAdapter.onPause();
                }
            }
        } else if (event.key.equals("BWTRefreshUnreadMsgCount")) {
            mPresenter.getNotice();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(GuideShowEvent event) {
        // The whole guide is gated by a stored preference. When it is off, no step is shown and no
        // next step is posted.
        if (!BwtHomePageSpUtil.isShowNCGuide(getContext())) {
            return;
        }
        // Each step either shows an overlay or, when its stored status is false or its module is
        // not in place, posts the next step at once (name from getNCNextGuideName, order + 1).
        // Orders other than 0 and 1 fall through with no action here, including the order 2 posted
        // when step 1 is dismissed.
        switch (event.showOrder) {
            case 0:
                if (!BwtHomePageSpUtil.getNCGuideStatus(getContext(), event.guideKey)) {
                    //当前页面引导已走完
                    EventBus.getDefault().post(new GuideShowEvent(BwtHomePageSpUtil.getNCNextGuideName(event.showOrder), event.showOrder + 1));
                    return;
                }
                // Step 0 applies only when the first view-page module has the code 20000000011.
                // For example, an empty list or any other code there skips straight to order 1.
                if (mModuleList == null || mModuleList.size() == 0 || !mModuleList.get(0).getModule_code().equals("20000000011")) {
                    EventBus.getDefault().post(new GuideShowEvent(BwtHomePageSpUtil.getNCNextGuideName(event.showOrder), event.showOrder + 1));
                    return;
                }

                //知道了
                ImageView ivKnow = new ImageView(getContext());
                ivKnow.setImageResource(R.mipmap.ic_guide_nc_know);
                ivKnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BwtHomePageSpUtil.saveNCGuideStatus(CustomHomePageFragment.this.getContext(), "guide_nc_station");
                    }
                });
                View skipView = createSkipTextView();

                // This assumes the list row at position 2 is the row holding module_pager. The
                // row is looked up by position and is null when it is not laid out.
                View todoLayout = mLayoutManager.findViewByPosition(2);
                ViewPager viewPager = todoLayout == null ? null : (ViewPager) todoLayout.findViewById(R.id.module_pager);
                RecyclerView recyclerView = viewPager == null ? null : (RecyclerView) viewPager.getChildAt(0);
                View targetLiveView = recyclerView == null ? null : recyclerView.getChildAt(0);

                // If the row or its first child is not laid out, no overlay is shown and no next
                // step is posted, so the chain stops for this run.
                if (targetLiveView != null) {

                    // skipView and ivKnow are both registered as dismiss views, and the dismiss
                    // listener posts step 1 (guide_nc_time), so the next guide follows whichever
                    // control closed this one.
                    new BwtGuideView.Builder(getActivity())
                            .addTarget(targetLiveView)
                            .addImage(R.mipmap.ic_guide_nc_station, 5, 6, 1.1f, false)
                            .setMaskColor("#7F000000")
                            .setTargetPadding(-10)
                            .setDuration(300, 300)
                            .setDismissView(skipView)
                            .addFloatView(skipView)
                            .addShowView(skipView, 150, 80, 9, 1)
                            .setDismissView(ivKnow)
                            .addFloatView(ivKnow)
                            .addShowView(ivKnow, 342, 132, 5, 7.3f)
                            .addShowcaseListener(new BwtGuideView.ShowcaseListener() {
                                @Override
                                public void onDisplay(BwtGuideView showcaseView) {

                                }

                                @Override
                                public void onDismiss(BwtGuideView showcaseView) {
                                    EventBus.getDefault().post(new GuideShowEvent("guide_nc_time", 1));
                                }
                            })
                            .build()
                            .show();
                }
                break;
            case 1:

                if (!BwtHomePageSpUtil.getNCGuideStatus(getContext(), event.guideKey)) {
                    //当前页面引导已走完
                    EventBus.getDefault().post(new GuideShowEvent(BwtHomePageSpUtil.getNCNextGuideName(event.showOrder), event.showOrder + 1));
                    return;
                }
                // Step 1 needs at least three modules, with the third coded 20000000021. For
                // example, a list of size 2 skips to order 2.
                if (mModuleList == null || mModuleList.size() < 3 || !mModuleList.get(2).getModule_code().equals("20000000021")) {
                    EventBus.getDefault().post(new GuideShowEvent(BwtHomePageSpUtil.getNCNextGuideName(event.showOrder), event.showOrder + 1));
                    return;
                }
                //知道了
                ImageView ivKnowMine = new ImageView(getContext());
                ivKnowMine.setImageResource(R.mipmap.ic_guide_nc_know);
                ivKnowMine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BwtHomePageSpUtil.saveNCGuideStatus(CustomHomePageFragment.this.getContext(), "guide_nc_time");
                    }
                });
                View skipView1 = createSkipTextView();
                // This step takes the row by child index from the layout manager, not by adapter
                // position as step 0 does, and it targets the third child of the pager's inner
                // list.
                View todoLayout1 = mLayoutManager.getChildAt(2);
                ViewPager viewPager1 = (ViewPager) todoLayout1.findViewById(R.id.module_pager);
                RecyclerView recyclerView1 = (RecyclerView) viewPager1.getChildAt(0);
                View targetView = recyclerView1.getChildAt(2);

                if (targetView != null) {
                    // The dismiss listener of this overlay posts order 2 with the key
                    // guide_nc_live.
                    new BwtGuideView.Builder(getActivity())
                            .addTarget(targetView)
                            .addImage(R.mipmap.ic_guide_nc_time, 5, 6, 1f, false)
                            .setTargetPadding(-10)
                            .setDuration(300, 300)
                            .setMaskColor("#7F000000")
                            .setDismissView(skipView1)
                            .addFloatView(skipView1)
                            .addShowView(skipView1, 150, 80, 9, 1)
                            .setDismissView(ivKnowMine)
                            .addFloatView(ivKnowMine)
                            .addShowView(ivKnowMine, 342, 132, 5, 7.5f)
                            .addShowcaseListener(new BwtGuideView.ShowcaseListener() {
                                @Override
                                public void onDisplay(BwtGuideView showcaseView) {

                                }

                                @Override
                                public void onDismiss(BwtGuideView showcaseView) {
                                    EventBus.getDefault().post(new GuideShowEvent("guide_nc_live", 2));
                                }
                            })
                            .build()
                            .show();
                }
                break;
        }
    }

    /**
     * Builds the white, centered skip label used by both steps. Tapping it stores all four guide
     * keys at once, including keys that no case in onGuideEvent handles.
     */
    private TextView createSkipTextView() {
        TextView skipText = new TextView(getContext());
        skipText.setTextSize(16);
        skipText.setTextColor(Color.WHITE);
        skipText.setText(getString(R.string.hp_skip));
        skipText.setGravity(Gravity.CENTER);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BwtHomePageSpUtil.saveNCGuideStatus(CustomHomePageFragment.this.getContext(), "guide_nc_station");
                BwtHomePageSpUtil.saveNCGuideStatus(CustomHomePageFragment.this.getContext(), "guide_nc_time");
                BwtHomePageSpUtil.saveNCGuideStatus(CustomHomePageFragment.this.getContext(), "guide_nc_live");
                BwtHomePageSpUtil.saveNCGuideStatus(CustomHomePageFragment.this.getContext(), "guide_nc_mine");
            }
        });
        return skipText;
    }
}
