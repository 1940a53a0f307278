/*
 * Shows the home screen as a pull-to-refresh vertical list of module sections, acting as the view
 * half of a presenter contract. On creation it builds a presenter and asks it for card data,
 * module info and wifi button placement; the presenter answers through the contract methods here.
 * Those methods forward each section's data to a list adapter that exists only once the first
 * module result arrives. EventBus messages for city change, login, permission, module updates and
 * tab state re-trigger presenter requests or resume and pause the adapter. Subscriptions are
 * dropped in onDestroy, and the mIsOnDestroy flag makes some handlers return early after that.
 */
package com.torderix.metro.homepage.kunming;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
import com.torderix.metro.homepage.common.util.permission.PermissionEvent;
import com.torderix.metro.homepage.common.util.permission.PermissionHelper;
import com.torderix.metro.homepage.common.util.permission.PermissionListener;
import com.torderix.metro.homepage.common.util.permission.Permissions;
import com.torderix.metro.homepage.common.widget.xrecyclerview.XRecyclerView;
import com.torderix.metro.scene.entity.SiteResult;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:首页可修改的页面
 */
public class CustomHomePageFragment extends BaseFragment implements CustomHomePageContract.View,View.OnClickListener {


    private View mContentView;
    private CustomHomePagePresenter mPresenter;
    private CustomHomePageAdapter mAdapter;

    @BindView(R.id.recyclerview)
    XRecyclerView mLrView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set in onDestroy and cleared at the end of onCreateView; the city and tab event handlers
     * return early while it is true.
     */
    private boolean mIsOnDestroy = false;
    /**
     * False until the presenter calls setCheckTripAlready or a login event arrives; onResume
     * passes it to refreshUserTripAndInfo.
     */
    private boolean mIscheckTrip;
    /**
     * True only when the app's package name equals the fixed id checked in onCreateView; it gates
     * location icon tinting and navigation to the city list.
     */
    private boolean isCommon = false;
    /**
     * Request code that onActivityResult matches to start the open-account status check.
     */
    private static final int REQ_VERIFY = 189;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and returned as is, so inflation, binding, presenter
        // creation and EventBus registration run once per instance; registering the same
        // subscriber twice would make EventBus throw.
        if (mContentView != null) {
            return mContentView;
        }
        mContentView = inflater.inflate(R.layout.hp_fragment_homepage_km, container, false);
        ButterKnife.bind(this, mContentView);
        EventBus.getDefault().register(this);
        ButterKnife.bind(getActivity());
        isCommon = getContext().getPackageName().equals("cn.com.thit.wxmetro");
        mPresenter = new CustomHomePagePresenter(getContext());
        mPresenter.attachView(this);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLrView.setLayoutManager(mLayoutManager);
        mLrView.getDefaultRefreshHeaderView();
        // Only pull-to-refresh is used: onLoadMore is empty and loading more is switched off
        // below.
        mLrView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the same two requests as the first load; the pull state is closed
                // by refreshComplete inside initModuleDatas once module data comes back.
                mPresenter.getCardModuleViewData();
                mPresenter.getModuleInfo();
            }

            @Override
            public void onLoadMore() {

            }
        });
        mLrView.setLoadingMoreEnabled(false);

        mPresenter.getCardModuleViewData();
        mPresenter.getModuleInfo();
        mPresenter.initWifiBtnLocation();
        // Each scroll hands the layout manager to the presenter, which works out the toolbar
        // changes from the current scroll position.
        mLrView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mPresenter.onOffsetChangedToToolbar(mLayoutManager);
            }
        });
        mIsOnDestroy = false;
        return mContentView;
    }


    //刷新首页
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.checkLocationCity();
        mPresenter.onResume();
        // Passes whether the trip was already checked, so the presenter can tell a first check
        // from a repeat.
        mPresenter.refreshUserTripAndInfo(mIscheckTrip);
        mPresenter.getUserVerifyStatus();
        // The adapter is created lazily in initModuleDatas, so it can still be null on the first
        // resume.
        if(mAdapter != null){
            mAdapter.onResume();
        }
        TraceManager.getInstance().onEvent("tab_home");
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mAdapter != null){
            mAdapter.onPause();
        }
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before unregistering, so event handlers that test it skip work once destruction has
        // started.
        mIsOnDestroy = true;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQ_VERIFY triggers the status check; other request codes
        // and cancelled results are ignored.
        if(REQ_VERIFY == requestCode && Activity.RESULT_OK == resultCode){
            mPresenter.checkOpenAccountStatus();
        }
    }

    @Override
    public void setToolbar1Alpha(int alpha) {
    }

    @Override
    public void setToolbar2Alpha(int alpha) {
    }

    @Override
    public void setToolbarsClickable(boolean toolbarTopClickable, boolean toolbarDownClickable){
    }

    @Override
    public void setTitleBackgroundColor(int argb) {
    }

    @Override
    public void showWifiStatus(boolean visibility) {
    }

    /**
     * A true leftOrRight pins the view to the parent's left edge, false to its right edge; margin
     * becomes the top margin.
     */
    @Override
    public void showWifiLocation(boolean leftOrRight,int margin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(leftOrRight ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = margin;
    }

    @Override
    public void setCheckTripAlready() {
        mIscheckTrip = true;
    }

    /**
     * Turns off the red dot on the view-page module with the fixed id that onTabCommEvent also
     * updates; the adapter must already exist.
     */
    @Override
    public void setTopModuleUnOifi() {
        //去掉红点
        mAdapter.setViewpageModuleRedDot("10000000002",false);
    }


    @Override
    public void getAdNewDatas() {
        if(mAdapter != null){
            mAdapter.refreshAdDatas();
        }
    }

    @Override
    public void setSiteCardViewData(SiteResult siteResult) {
        // The city guide is shown only when at least one site came back; an empty list shows
        // nothing.
        if(siteResult.getSiteList().size() > 0) {
            mPresenter.showCityGuide(CityManager.getCurrCityName());
        }
    }

    @Override
    public void showGuideSetting() {
    }

    @Override
    public void dismissSettingGuide() {
    }

    @Override
    public void setModuleInfos(ModuleResult moduleResult) {
        initModuleDatas(moduleResult);
    }

    @Override
    public void showNews(List<NewsInfo> newsList) {
        mAdapter.setXBNewsDatas(newsList);
    }

    /**
     * Creates and attaches the adapter on the first result only and reuses it after that.
     */
    @Override
    public void initModuleDatas(ModuleResult moduleResult) {
        if(mAdapter == null){
            mAdapter = new CustomHomePageAdapter();
            mLrView.setAdapter(mAdapter);
        }
        mLrView.refreshComplete();
        // The result goes on to the presenter after the adapter is set, so setters that use the
        // adapter without a null check, such as showNews or setTravelDatas, must not run before
        // this.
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
        // View-page modules are tied to the current city id, so a city change followed by a new
        // module result reloads them for that city.
        mAdapter.setViewPageModuleDatas(viewGroupList,CityManager.getCurrCityId());
    }

    @Override
    public void setTopModuleInfos(List<ModuleInfo> topBarList) {
        mAdapter.setTopModuleDatas(topBarList);
    }

    @Override
    public void setToolBarModuleInfos(List<ModuleInfo> toolBarList) {
    }

    @Override
    public void setToolbarTextColor(int color) {
        // Only the package matched in onCreateView runs the location icon tinting with the given
        // color.
        if(isCommon){
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.hp_ic_location_blue);
            Drawable tempDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(tempDrawable,color);
            tempDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.hp_ic_location_blue);
            DrawableCompat.setTintList(DrawableCompat.unwrap(tempDrawable), null);
        }

    }

    @Override
    public void ShowTravelGuide() {

        // Nothing can be measured before the adapter and layout manager exist.
        if(mAdapter == null || mLayoutManager == null){
            return;
        }
        // findViewByPosition returns null when item 4 is not laid out, such as when it is scrolled
        // off screen, so no guide is shown then.
        if(mLayoutManager.findViewByPosition(4) == null){
            return;
        }
        int temp[] = new int[2];
        mLayoutManager.findViewByPosition(4)
                .getLocationOnScreen(temp);
        int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(id > 0) {
            getContext().getResources().getDimensionPixelSize(id);
        }
        // the status bar height is looked up but not subtracted
        int statusBarHeight = 0;
        // Passes the screen y of item 4's bottom edge: for example, a top at 600 px and a measured
        // height of 300 px gives 900.
        mPresenter.showTravelGuide(temp[1] + mLayoutManager.findViewByPosition(4)
                .getMeasuredHeight() - statusBarHeight);
    }

    @Override
    public void onClick(View v) {
        // Tapping the location label always logs the change_city event, but it opens the city list
        // only when isCommon is true.
        if(v.getId() == R.id.tv_hp_location){
            //切换城市

            TraceManager.getInstance().onEvent("change_city");
            if(isCommon){
                Router.getInstance().buildWithUrl("msx://m.router.example/city/list").navigation(getActivity());
            }
        } else if(v.getId() == R.id.hp_iv_guide_setting_close){
            dismissSettingGuide();
        }
    }


    /**
     * 事件回调
     */

    /**
     * 切换城市事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCitySelect(CityChangedEvent mapStaticsEvent) {
        if(mIsOnDestroy){
            return;
        }
        // Any city change reloads the module info for the new city.
        mPresenter.getModuleInfo();
    }

    /**
     * 权限验证
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionEvent(final PermissionEvent event) {
        // Only the scan key is handled; once camera permission is granted, the event's content is
        // used as the navigation target.
        if (event.key.equals("scan")) {
            PermissionHelper.requestPermissions(getActivity(), Permissions.PERMISSIONS_CAMERA, new PermissionListener() {
                @Override
                public void onPassed() {
                    RouterUtil.navigateByModuleInfo(getContext(), event.content);
                }
            });
        }
    }

    /**
     * 登录成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccEvent mapStaticsEvent) {
        // Login state is checked again before the trip and module requests are made; setting
        // mIscheckTrip here makes later resumes treat the trip as already checked.
        if (UserManager.getInstance(getContext()).isLogin()) {
            mIscheckTrip = true;
            mPresenter.getUserTrip();
            mPresenter.getModuleInfo();
            // A subway meter value of zero or less triggers an asynchronous refresh of the user
            // info.
            if(UserManager.getInstance(getContext()).getUserInfo().getSubwayMeter() <= 0) {
                CommBizManager.getInstance().refreshUserInfoAsync(getContext());
            }
        }
    }

    /**
     * 通用事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommBizEvent(CommBizEvent commBizEvent) {

    }

    /**
     * 更新首页模块参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent updateModuleParamsEvent) {
        // Only updates tagged for the BWTHomePage page rebuild the list; updates for other pages
        // are ignored.
        if(updateModuleParamsEvent.pageUrl.equals("BWTHomePage")){
            initModuleDatas(updateModuleParamsEvent.moduleResult);
        }
    }

    /**
     * 通用事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabCommEvent(CommBizEvent commBizEvent) {
        if(mIsOnDestroy){
            return;
        }
        if(commBizEvent == null){
            return;
        }
        // A tab switch resumes the adapter only when the home tab is selected and pauses it for
        // every other tab.
        if("BWTTabSwith".equals(commBizEvent.key)){
            if(mAdapter == null){
                return;
            }
            if("home".equals(commBizEvent.content)){
                mAdapter.onResume();
            } else {
                mAdapter.onPause();
            }
        } else if("BWTTabLife".equals(commBizEvent.key)){
            if(mAdapter == null){
                return;
            }
            // The host lifecycle resumes the adapter only for onresume; any other content pauses
            // it.
            if("onresume".equals(commBizEvent.content)){
                mAdapter.onResume();
            } else {
                mAdapter.onPause();
            }
        } else if(commBizEvent.key.equals("BWTOifiReceiveCount") && !StringUtil.isEmpty(commBizEvent.content)){
            // Empty content skips this branch; unparsable content is caught and leaves the dot
            // hidden, so "3" shows it while "0" or "abc" hide it.
            boolean showRedDot = false;
            try {
                showRedDot = (Integer.parseInt(commBizEvent.content)) > 0 ;
            } catch (Exception e){

            }
            mAdapter.setViewpageModuleRedDot("10000000002",showRedDot);
        } else if(commBizEvent.key.equals("BWTRefreshUnreadMsgCount")){
            // An unread message count change refetches the notices shown in the notice section.
            mPresenter.getNotice();
        }
    }
}
