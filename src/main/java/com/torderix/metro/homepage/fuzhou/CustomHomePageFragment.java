/*
 * Runs a home screen fragment that inflates and binds its layout once, registers itself on the
 * EventBus and hands all loading to a CustomHomePagePresenter. The presenter answers through the
 * CustomHomePageContract.View methods here, which fill the toolbar, the wifi indicator and the
 * list adapter. Module data arrives through setModuleInfos, initModuleDatas or a
 * ModuleParamsEvent. initModuleDatas creates the adapter on its first call, and the list setters
 * that push data into it expect it to exist by then. Resume, pause and tab-switch events are
 * passed on to the adapter, and mIsOnDestroy makes event handlers stop acting once the fragment is
 * destroyed.
 */
package com.torderix.metro.homepage.fuzhou;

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
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.api.entity.NewsInfo;
import com.torderix.metro.homepage.common.homepage.toolbarmodule.ToolbarModuleView;
import com.torderix.metro.homepage.common.homepage.wifiview.WifiView;
import com.torderix.metro.homepage.common.util.permission.PermissionEvent;
import com.torderix.metro.homepage.common.util.permission.PermissionHelper;
import com.torderix.metro.homepage.common.util.permission.PermissionListener;
import com.torderix.metro.homepage.common.util.permission.Permissions;
import com.torderix.metro.homepage.common.widget.xrecyclerview.XRecyclerView;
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
 * Serves as the View side of the presenter contract and as the click listener for the location
 * label and the guide close button.
 */
public class CustomHomePageFragment extends BaseFragment implements CustomHomePageContract.View, View.OnClickListener {

    @BindView(R.id.hp_banner)
    ImageCycleView mImageCycleView;

    @BindView(R.id.hp_iv_location)
    ImageView mIvLocation;
    @BindView(R.id.tv_hp_location)
    TextView mTvLocation;
    @BindView(R.id.hp_iv_guide_setting_close)
    ImageView mIvGuideSettingClose;

    @BindView(R.id.hp_iv_logo_wx)
    ImageView mIvLogo;
    @BindView(R.id.hp_toolbar)
    RelativeLayout mRlToolbar;

    @BindView(R.id.lr_view)
    XRecyclerView mLrView;
    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.hp_wifiview)
    WifiView mHpWifiView;

    @BindView(R.id.hp_toolbar_down_mask)
    View mHpToolbarDownMask;

    @BindView(R.id.hp_toolbar_moduleview)
    ToolbarModuleView mToolbarModuleView;

    @BindView(R.id.hp_rl_guide_set)
    RelativeLayout mRlGuideSet;

    /**
     * Created and attached in onCreateView, so every callback and lifecycle method that uses it
     * assumes onCreateView has already run.
     */
    private CustomHomePagePresenter mPresenter;
    /**
     * Stays null until the first initModuleDatas call, which is why the lifecycle and tab handlers
     * check it before use.
     */
    private CustomHomePageAdapter mAdapter;

    private LinearLayoutManager mLayoutManager;

    /**
     * Cached root view; a later onCreateView returns it as is, so inflation, binding, EventBus
     * registration and the first load happen once per fragment instance.
     */
    private View mContentView;

    /**
     * 乘行码进来
     */
    private boolean mIscheckTrip; // true 访问了乘行码

    /**
     * Set true in onDestroy and reset in onCreateView; the city-change and tab handlers return
     * early while it is true.
     */
    private boolean mIsOnDestroy = false;

    /**
     * Request code that onActivityResult pairs with RESULT_OK before rechecking the
     * account-opening status.
     */
    private static final int REQ_VERIFY = 0xbd;
    /**
     * True only when the app's package name equals the literal compared in onCreateView; only then
     * is tapping the location label wired to the city list.
     */
    private boolean isCommon = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Skipping the setup below on reuse also avoids a second EventBus.register for the same
        // subscriber, which EventBus rejects with an exception.
        if (mContentView != null) {
            return mContentView;
        }
        mContentView = inflater.inflate(R.layout.hp_fragment_homepage_custom_fz, container, false);
        // Fills the @BindView fields from the inflated layout; every view field used below depends
        // on this running first.
        ButterKnife.bind(this, mContentView);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        ButterKnife.bind(getActivity());
        isCommon = getContext().getPackageName().equals("cn.com.thit.wxmetro");
        mPresenter = new CustomHomePagePresenter(getContext());
        mPresenter.attachView(this);

        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLrView.setLayoutManager(mLayoutManager);
        mLrView.getDefaultRefreshHeaderView();
        mLrView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the modules and the banner; the module reply reaches
                // initModuleDatas, whose refreshComplete call ends the refresh indicator.
                mPresenter.getModuleInfo();
                ///刷新请求banner
                mImageCycleView.setSpaceId("MSX_BN_00000");
            }

            @Override
            public void onLoadMore() {
                //未用到
            }
        });
        // With load-more off, pull-to-refresh and the events below are the only triggers for
        // reloading.
        mLrView.setLoadingMoreEnabled(false);
        mIvLogo.setVisibility(View.GONE);
        mTvLocation.setTextColor(ContextCompat.getColor(getContext(), R.color.hp_bg_color_blue));
        // onClick checks isCommon again, so the city list opens only in that build.
        if (isCommon) {
            mTvLocation.setOnClickListener(this);
        }
        mTvLocation.setText(CityManager.getCurrCityName());

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            }
        });
        // Initial module load; its result later creates the adapter through initModuleDatas.
        mPresenter.getModuleInfo();
        mPresenter.initWifiBtnLocation();
        mIvGuideSettingClose.setOnClickListener(this);


        mLrView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On each scroll step the layout manager goes to the presenter so it can work out
                // toolbar state from the list position.
                mPresenter.onOffsetChangedToToolbar(mLayoutManager);
            }
        });
        mIsOnDestroy = false;
        mImageCycleView.setDefaultImage(R.mipmap.hp_ic_ad_default_top);
        mImageCycleView.setSpaceId("MSX_BN_00000");
        return mContentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The calls below re-sync city, wifi status, trip and verification state each time the
        // fragment becomes visible.
        mPresenter.checkLocationCity();
        if (mHpWifiView.isShown() && NetUtil.isWifi(getActivity())) {
            mHpWifiView.getWifiStatus();
        }
        mPresenter.onResume();
        // mIscheckTrip becomes true after setCheckTripAlready or a login event and nothing here
        // resets it to false.
        mPresenter.refreshUserTripAndInfo(mIscheckTrip);
        mPresenter.getUserVerifyStatus();
        // The adapter is missing if no module result has arrived yet.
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
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the fragment destroyed before unregistering, so handlers that check the flag stop
        // acting.
        mIsOnDestroy = true;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a cancelled verification, are ignored.
        if (REQ_VERIFY == requestCode && Activity.RESULT_OK == resultCode) {
            mPresenter.checkOpenAccountStatus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_hp_location) {
            TraceManager.getInstance().onEvent("change_city");
            if (isCommon) {
                Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").navigation(getActivity());
            }
        } else if (v.getId() == R.id.hp_iv_guide_setting_close) {
            dismissSettingGuide();
        }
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
        // Only the first flag is applied, and it goes to the down-mask view.
        mHpToolbarDownMask.setClickable(toolbarTopClickable);
    }

    @Override
    public void setTitleBackgroundColor(int argb) {
        mRlToolbar.setBackgroundColor(argb);
    }

    @Override
    public void showWifiStatus(boolean visibility) {
        // INVISIBLE keeps the view's layout space, unlike GONE, so the surrounding layout doesn't
        // shift.
        mHpWifiView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showWifiLocation(boolean leftOrRight, int marginTop) {
        // Fresh params replace the old ones, so earlier rules and margins are dropped; leftOrRight
        // true pins the view left, false pins it right.
        RelativeLayout.LayoutParams wifiParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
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
        // Clears the red dot on the module with that id; mAdapter must already exist.
        mAdapter.setViewpageModuleRedDot("10000000002", false);
    }

    @Override
    public void getAdNewDatas() {
        if (mAdapter != null) {
            mAdapter.refreshAdDatas();
        }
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

    /**
     * 公告滚动行
     */
    @Override
    public void showNews(List<NewsInfo> list) {
        // Requires the adapter created by initModuleDatas.
        mAdapter.setXBNewsDatas(list);
    }

    @Override
    public void initModuleDatas(ModuleResult moduleResult) {
        if (mAdapter == null) {
            // Built once on the first module result and reused, so later results only refresh the
            // data already in it.
            mAdapter = new CustomHomePageAdapter(getContext(), 9);
            mLrView.setAdapter(mAdapter);
        }
        // Also called on the first load, when no refresh is running.
        mLrView.refreshComplete();
        // Runs after the adapter exists because the presenter passes the split-up lists back
        // through the adapter setters below.
        mPresenter.setModuleDatas(moduleResult);
    }

    @Override
    public void showNotice(List<AnnouncementInfo> announcementInfos) {
        mAdapter.setNoticeNoduleDatas(announcementInfos);
    }


    /**********AdapterData******/
    @Override
    public void setTravelDatas(List<ModuleInfo> dataList) {
        mAdapter.setTravelModuleDatas(dataList);
    }

    /**
     * topviewpagergroup
     */
    @Override
    public void setViewPageDatas(List<ModuleInfo> viewGroupList) {
        // The current city id goes along with the lists, so this data is tied to the city selected
        // when it is called.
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
        mTvLocation.setTextColor(color);
        Drawable up = ContextCompat.getDrawable(getContext(), R.mipmap.hp_ic_location_blue);
        // Wrapping through DrawableCompat lets setTint work on every API level the support library
        // covers.
        Drawable drawableUp = DrawableCompat.wrap(up);
        DrawableCompat.setTint(drawableUp, color);
        mIvLocation.setImageDrawable(drawableUp);
        Drawable upIcon = ContextCompat.getDrawable(getContext(), R.mipmap.hp_ic_location_blue);
        DrawableCompat.setTintList(DrawableCompat.unwrap(upIcon), null);
    }

    @Override
    public void ShowTravelGuide() {
        // 4: list position of the travel module
        if (null != mAdapter && null != mLayoutManager) {
            // findViewByPosition returns null for a row that is not laid out, so the guide shows
            // only while list row 4 is on screen.
            if (null != mLayoutManager.findViewByPosition(4)) {
                int[] location = new int[2];
                // location[1] is the row's top edge in screen pixels; for example, a top of 600
                // and a measured height of 300 pass 900, the row's bottom edge, to the presenter.
                mLayoutManager.findViewByPosition(4).getLocationOnScreen(location);
                int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    getContext().getResources().getDimensionPixelSize(resourceId);
                }
                int height = 0;
                mPresenter.showTravelGuide(location[1] + mLayoutManager.findViewByPosition(4).getMeasuredHeight() - height);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCitySelect(CityChangedEvent event) {
        // Reloads modules for the new city unless the fragment is already destroyed.
        if (!mIsOnDestroy) {
            mPresenter.getModuleInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionEvent(final PermissionEvent event) {
        // Handles only the "scan" key; navigation to event.content happens only after the camera
        // permission is granted.
        if (event.key.equals("scan")) {
            PermissionHelper.requestPermissions(getActivity(), Permissions.PERMISSIONS_CAMERA, new PermissionListener() {
                @Override
                public void onPassed() {
                    RouterUtil.navigateByModuleInfo(getContext(), event.content);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccEvent event) {
        // Acts only when UserManager reports a logged-in user, then marks the trip as checked and
        // reloads the trip and modules.
        if (UserManager.getInstance(getContext()).isLogin()) {
            mIscheckTrip = true;
            mPresenter.getUserTrip();
            mPresenter.getModuleInfo();
            /**
             * getSubwayMeter() <= 0 表示需要从服务端查询该字段
             */
            if (UserManager.getInstance(getContext()).getUserInfo().getSubwayMeter() <= 0) {
                CommBizManager.getInstance().refreshUserInfoAsync(getContext());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommBizEvent(CommBizEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent event) {
        // Events for any other page are ignored; a matching one supplies a ready result and skips
        // the presenter's fetch.
        if (event.pageUrl.equals("BWTHomePage")) {
            initModuleDatas(event.moduleResult);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabCommEvent(CommBizEvent event) {
        // A null event or a destroyed fragment makes every key below a no-op.
        if (mIsOnDestroy || event == null) return;

        // Tab switches resume the adapter only when content is "home"; any other tab pauses it.
        if ("BWTTabSwith".equals(event.key)) {
            if (mAdapter != null) {
                if ("home".equals(event.content)) {
                    mAdapter.onResume();
                } else {
                    mAdapter.onPause();
                }
            }
        } else if ("BWTTabLife".equals(event.key)) {
            // Tab lifecycle resumes the adapter only for "onresume"; any other content pauses it.
            if (mAdapter != null) {
                if ("onresume".equals(event.content)) {
                    mAdapter.onResume();
                } else {
                    mAdapter.onPause();
                }
            }
        } else if (event.key.equals("BWTOifiReceiveCount")) {
            // Empty content leaves the red dot as it is; for example, "3" shows the dot, while "0"
            // or an unparsable value such as "abc" hides it.
            if (!StringUtil.isEmpty(event.content)) {
                boolean show;
                try {
                    show = Integer.parseInt(event.content) > 0;
                } catch (Exception e) {
                    show = false;
                }
                mAdapter.setViewpageModuleRedDot("10000000002", show);
            }
        } else if (event.key.equals("BWTRefreshUnreadMsgCount")) { //公告消息未读数变化
            // Only reloads the notice list; the adapter receives it through showNotice.
            mPresenter.getNotice();
        }
    }


}
