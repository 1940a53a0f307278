/*
 * Runs the app's bottom-tab home screen: a pager whose pages are fragments resolved through the
 * router from route lists held in MainTabManager, with a tab indicator built from matching lists.
 * onCreate builds tab entities and fragments in parallel by index and hands both to one adapter.
 * City-specific styling then rebuilds them through the same handler that a city-change event uses.
 * EventBus carries lifecycle, tab-switch, unread-count and guide signals in both directions, so
 * registration must stay paired with the unregister in onDestroy. Once a day a location fix can
 * offer a city switch or open another app named by the city's description, and one city id adds
 * runtime permission checks.
 */
package com.torderix.metro.tabindicator.business;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderix.maplocation.TorderixLatLng;
import com.torderix.maplocation.TorderixLocation;
import com.torderix.maplocation.LocationCallBack;
import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tabindicator.MainTabManager;
import com.torderix.metro.tabindicator.MainTabModule;
import com.torderix.metro.tabindicator.entity.SupportCityDesc;
import com.torderix.metro.tabindicator.entity.SupportCityInfo;
import com.torderix.metro.tabindicator.event.ChangeTabEvent;
import com.torderix.metro.tabindicator.util.DataUtil;
import com.torderix.metro.tabindicator.widget.IndicatorFragmentAdapter;
import com.torderix.metro.tabindicator.widget.TabEntity;
import com.torderix.metro.tabindicator.widget.TabPageIndicatorBigIcon;
import com.torderix.metro.tabindicator.widget.ViewPagerCompat;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.JumpPermissionUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.uikit.guide.BwtGuideView;
import com.torderix.metro.uikit.guide.GuideShowEvent;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MainTabContract.View for the MaintabPresenter that onCreate creates and asks for
 * module data.
 */
public class MainTabActivity extends BaseActivity implements MainTabContract.View {
    private ViewPagerCompat mViewPage;
    private TabPageIndicatorBigIcon mTabIndicator;
    private IndicatorFragmentAdapter mAdapter;
    /**
     * mTabs and mFragments are parallel lists: entry i of each comes from entry i of
     * MainTabManager's route list, and refreshTab replaces both together.
     */
    private List<TabEntity> mTabs = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long mBackPressTime;

    /**
     * Kept so that a granted result for request code 2005 can dismiss the dialog that
     * showLackPermission showed last.
     */
    private BwtAlertDialog mPermissionDialog;
    /**
     * Request code matched in onRequestPermissionsResult, where a grant opens the scan route.
     */
    private static final int REQUEST_PERMISSION_CODE_SCAN = 400;

    /**
     * One-shot flag set by onCityChangedEvent and cleared in onRestart, which then posts
     * BWTAfterChangeCity once with the current city id.
     */
    private boolean mAfterChangeCity;

    private MaintabPresenter mPresenter;
    /**
     * Deep-link route read from the launching or new intent's "url" extra; null or empty means no
     * navigation.
     */
    private String mNextUrl;
    /**
     * Route of the first tab only; onCreate replaces this default with the first configured route,
     * and a city change or setRouterUrlDefaultValue can replace it again.
     */
    private String mRouterUrl = "msx://m.torderix.com/home/common";
    /**
     * The package name is appended to this base in remindInstallCustomApp; the next two fixed
     * pages replace it only for one channel value.
     */
    public static final String DOWNLOAD_URL_YINGYONGBAO_NO_PKGNAME = "http://a.app.qq.com/o/simple.jsp?pkgname=";
    public static final String DOWNLOAD_URL_HUAWEI_QUANGUOBAN = "http://app.hicloud.com/app/C100076317";
    public static final String DOWNLOAD_URL_HUAWEI_WUXI = "http://app.hicloud.com/app/C100006359";//无锡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything is posted, so handlers such as onEventUnreadMsgCount and
        // onCityChangedEvent can run during setup; because this precedes the early return below,
        // the unregister in onDestroy stays balanced on every path.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new CommBizEvent("BWTGetSplash", ""));
        mPresenter = new MaintabPresenter(this);
        mPresenter.getModule();
        MainTabManager.check(this);
        // With no routes there is nothing to index, so setup stops here and the views, adapter,
        // guide and location check are never set up.
        if (MainTabManager.getRouterUrlList().size() == 0) {
            Logger.e("MainTabActivity", "菜单初始化失败，bwtconfig某一模块初始化失败导致");
            return;
        }
        // The first configured route becomes the first tab's route; initCustomCityStyle below may
        // overwrite it for certain city ids and rebuild the tabs.
        mRouterUrl = MainTabManager.getRouterUrlList().get(0);
        mViewPage = (ViewPagerCompat) findViewById(R.id.vp_main);
        mTabIndicator = (TabPageIndicatorBigIcon) findViewById(R.id.tab_indicator);
        mViewPage.setViewTouchMode(true);
        // Order matters: entities and fragments must exist before loadFragment gives them to the
        // adapter, and initCustomCityStyle ends in refreshTab, which needs mAdapter already set.
        initTabEntity();
        initFragment();
        loadFragment();
        initCustomCityStyle();
        refreshMsg();
        // The deep link is followed only after the tabs exist, so the routed screen opens on top
        // of a built home screen.
        mNextUrl = getIntent().getStringExtra("url");
        toNextPage();

        // When the guide is due it runs first; an OK result for request 1001 then calls
        // checkPermission from onActivityResult, so the permission prompts do not appear over the
        // guide.
        if(MainTabManager.isNeedShowRideCodeGuide() && !DataUtil.isShowGuide(this)){
            showGuide();
        }else{
            checkPermission();
        }

        // Only set up here; onResume starts the screenshot listener and onPause stops it.
        MainTabManager.initScreenShot(MainTabActivity.this);

        checkCityChoose();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A running instance that receives a new intent uses the same deep-link path as onCreate;
        // a missing extra sets mNextUrl to null, so nothing opens.
        mNextUrl = intent.getStringExtra("url");
        toNextPage();

    }

    @Override
    public int getLayoutId() {
        return R.layout.tab_activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle is mirrored to listeners as BWTTabLife with "onresume"; onPause posts the
        // "onpause" counterpart and stops the listener started here.
        EventBus.getDefault().post(new CommBizEvent("BWTTabLife", "onresume"));
        MainTabManager.startScreenShotListener();

    }

    private void showGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        // 1001 is the request code onActivityResult checks to continue with the permission check.
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.tab_anim_in, R.anim.tab_aim_out);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a guide closed with RESULT_OK leads on to checkPermission; any other result skips
        // it for this launch.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            checkPermission();
        }
        // the tab pages open screens with this activity as context (the home page's real-name check, 189)
        for (Fragment fragment : mFragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing the flag first makes the event fire once per city change, not on every later
        // restart.
        if (mAfterChangeCity) {
            mAfterChangeCity = false;
            EventBus.getDefault().post(new CommBizEvent("BWTAfterChangeCity", "" + MainTabManager.getCityId()));
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new CommBizEvent("BWTTabLife", "onpause"));
        MainTabManager.stopScreenShotListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location request that checkCityChoose may have started.
        TorderixLocation.getInstance(this).stopLocation();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageTitle() {
        return "MainTab";
    }

    private void toNextPage() {
        if (!TextUtils.isEmpty(mNextUrl)) {
            Router.getInstance().buildWithUrl(mNextUrl).navigation(this);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is acted on; the method returns false for every key and
        // does not call super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    exitBy2Click();
                    break;
            }
        }

        return false;
    }

    private void exitBy2Click() {
        // Two presses within 2000 ms send the task to the background. Example: a press at 10000
        // with mBackPressTime 0 gives 10000 > 2000, so the toast shows and 10000 is stored; a
        // press at 11500 gives 1500, which is not above 2000, so moveTaskToBack runs.
        if ((System.currentTimeMillis() - mBackPressTime) > 2000) {
            toastMessage("再按一次退出程序");
            mBackPressTime = System.currentTimeMillis();
        } else {
            // moveTaskToBack(true) puts the whole task in the background without finishing this
            // activity.
            moveTaskToBack(true);
        }
    }

    private void initTabEntity() {
        // Each MainTabManager list is read at index i, so the page name, icon and big-icon lists
        // must be at least as long as the route list, or get(i) throws.
        int size = MainTabManager.getRouterUrlList().size();
        for (int i = 0; i < size; i++) {
            TabEntity tabObject = new TabEntity(MainTabManager.getPageNameList().get(i), MainTabManager.getIconSelList().get(i), MainTabManager.getIconUnselList().get(i), MainTabManager.getSelColor(), MainTabManager.getUnSelColor(), MainTabManager.getIconIsBig().get(i));
            mTabs.add(tabObject);
        }
    }

    private void initFragment() {
        RouteInfo routeInfo;

        int size = MainTabManager.getRouterUrlList().size();
        for (int i = 0; i < size; i++) {
            // Index 0 uses mRouterUrl, which may hold a city-specific home route; the other
            // indices use the configured list unchanged.
            if (i == 0) {
                routeInfo = Router.getInstance().buildWithUrl(mRouterUrl);
            } else {
                routeInfo = Router.getInstance().buildWithUrl(MainTabManager.getRouterUrlList().get(i));
            }
            // An unresolved route throws instead of being skipped, so mFragments never falls out
            // of line with mTabs.
            if(routeInfo == null||routeInfo.getRouteClass()==null){
                throw new RuntimeException("找不到路由："+routeInfo);
            }
            String className = routeInfo.getRouteClass().activityClass;
            Fragment fragment = getFragment(className);

            Bundle bundle = new Bundle();
            // Each query parameter of the route URI becomes a string argument of the fragment; a
            // null or empty map adds nothing.
            Map<String, String> paramMap = Router.getInstance().parseQueryParams(routeInfo.getUri());
            if(paramMap!=null&&paramMap.size()>0){
                for (Map.Entry<String, String> entry :paramMap.entrySet()){
                    bundle.putString(entry.getKey(),entry.getValue());
                }
            }
            // 定制直播的入参逻辑
            if(routeInfo.getUri().toString().equals("msx://m.torderix.com/live/index")){
                // 全城活动Url
                bundle.putString("url", MainTabModule.getCityActivityUrl());
                // 直播Title取自资源文件
                bundle.putString("title", getString(R.string.maintab_live_title));
            } else if (routeInfo.getUri().toString().equals("msx://m.torderix.com/find/findpage")) {
                // These puts come after the query parameters, so their url and title replace any
                // same-named values from the URI; this url is built from the current city id.
                bundle.putString("url", MainTabModule.getFindUrl(String.valueOf(MainTabManager.getCityId())));
                bundle.putString("title", getString(R.string.maintab_news_bottom));
            }
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
    }

    private void loadFragment() {
        // The adapter receives the same list objects that mTabs and mFragments hold.
        mAdapter = new IndicatorFragmentAdapter(getSupportFragmentManager(), mTabs, mTabIndicator, mFragments);
        mViewPage.setAdapter(mAdapter);
        // Keeps every other page alive, so switching tabs never recreates a fragment; for example
        // 5 routes give a limit of 4. With a single route the value is 0, which ViewPager raises
        // to its minimum of 1.
        mViewPage.setOffscreenPageLimit(MainTabManager.getRouterUrlList().size() - 1);
        mViewPage.setCurrentItem(0);
        // TabChangeListener below reports each page selection over EventBus.
        mViewPage.addOnPageChangeListener(new TabChangeListener());
        mTabIndicator.setViewPager(mViewPage);
        mTabIndicator.setTabObjects(mTabs);
        mTabIndicator.notifyDataSetChanged();
    }

    private void refreshTab() {
        // Fresh lists are made instead of clearing the old ones, then passed to the adapter
        // through setTabEntity; mRouterUrl and MainTabManager's icon lists and colours must
        // already be updated, as onCityChangedEvent does before calling this.
        mTabs = new ArrayList<>();
        mFragments = new ArrayList<>();
        initTabEntity();
        initFragment();
        mAdapter.setTabEntity(mTabs, mFragments);
        mTabIndicator.setTabObjects(mTabs);
        mTabIndicator.notifyDataSetChanged();
    }

    private Fragment getFragment(String className) {

        Fragment fragment;

        // An empty class name and any reflection failure (missing class, no public no-argument
        // constructor, not a Fragment) all fall back to DefaultFragment, so each tab gets a page.
        if (TextUtils.isEmpty(className)) {
            fragment = new DefaultFragment();
        } else {
            try {
                Class home = Class.forName(className);
                fragment = (Fragment) home.newInstance();
                if (fragment == null) {
                    fragment = new DefaultFragment();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fragment = new DefaultFragment();
            }
        }
        return fragment;
    }
    private void refreshMsg() {
        // Asks for a fresh unread count, which onEventUnreadMsgCount handles if it arrives as
        // BWTUnreadMsgCount; until then the stored read status sets the dot.
        EventBus.getDefault().post(new CommBizEvent("BWTRefreshUnreadMsgCount",""));
        if(mTabIndicator!=null){
            boolean hasUnreadMsgCount  = SharePreference.getInstance().getMsgReadStatus();
            if(hasUnreadMsgCount){
                // The dot sits on the last tab, at index route count minus one, for example 4 with
                // five routes.
                mTabIndicator.showOrHideDot(true,MainTabManager.getRouterUrlList().size()-1);
            }else{
                mTabIndicator.showOrHideDot(false,MainTabManager.getRouterUrlList().size()-1);
            }
        }
    }

    /**
     * Turns pager selections into EventBus notifications; only onPageSelected does any work.
     */
    private class TabChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each case posts BWTTabSwith with the switch name at the same index, so getSwichNames
            // must cover every position that is used; positions above 4 post nothing.
            switch (position) {
                case 0:
                    EventBus.getDefault().post(new CommBizEvent("BWTTabSwith", MainTabManager.getSwichNames().get(0)));
                    break;
                case 1:
                    EventBus.getDefault().post(new CommBizEvent("BWTTabSwith", MainTabManager.getSwichNames().get(1)));
                    break;
                case 2:
                    // Position 2 also does per-city work: city 3601 posts a guide event with order
                    // 4, which onGuideEvent in this class does not act on since it handles only
                    // orders 2 and 3, and city 2102 asks for storage permissions.
                    if (CityManager.getCurrCityId() == 3601) {
                        EventBus.getDefault().post(new GuideShowEvent("guide_nc_userinfo", 4));
                    }
                    if (CityManager.getCurrCityId() == 2102) {
                        checkScreenShotPermission();
                    }
                    TraceManager.getInstance().onEvent(getString(R.string.tab_trace_manager_activity));
                    EventBus.getDefault().post(new CommBizEvent("BWTTabSwith", MainTabManager.getSwichNames().get(2)));
                    break;
                case 3:
                    TraceManager.getInstance().onEvent(getString(R.string.tab_trace_manager_mine));
                    EventBus.getDefault().post(new CommBizEvent("BWTTabSwith", MainTabManager.getSwichNames().get(3)));
                    break;
                case 4:
                    EventBus.getDefault().post(new CommBizEvent("BWTTabSwith", MainTabManager.getSwichNames().get(4)));
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    // #################  城市选择相关处理Begin #####################
    private LocationCallBack mLocationCallBack = new LocationCallBack() {

        @Override
        public void onReceiveLocation(TorderixLatLng torderixLatLng) {
            // A null fix is ignored; otherwise the city name goes to receLocationCity, which
            // checks the date again because the fix can arrive later.
            if (torderixLatLng != null) {
                receLocationCity(torderixLatLng.city);
            }
        }
    };
    /**
     * 检查是否弹窗选择城市，每天只显示一次
     */
    private void checkCityChoose(){
        // Dates are compared as yyyy-MM-dd strings, so the prompt can appear once per calendar
        // day, and an empty stored date counts as never shown; location only starts while today's
        // chance is unused.
        String lastShowTime = SharePreference.getInstance().getLastShowSwitchCityDialogTime();
        String currTime = TimeUtil.getCurrDate("yyyy-MM-dd");
        if (StringUtil.isEmpty(lastShowTime) || !lastShowTime.equals(currTime)) {
            TorderixLocation.getInstance(this).registerLocationCallBack(mLocationCallBack);
            TorderixLocation.getInstance(this).startLocation();
        }
    }

    private void receLocationCity(String locationCity) {
        String lastShowTime = SharePreference.getInstance().getLastShowSwitchCityDialogTime();
        String currTime = TimeUtil.getCurrDate("yyyy-MM-dd");
        if (StringUtil.isEmpty(lastShowTime) || !lastShowTime.equals(currTime)) {
            // Today is saved before any matching, so a fix for an unsupported city, or a second
            // fix the same day, still uses up that day's chance.
            SharePreference.getInstance().setLastShowSwitchCityDialogTime(currTime);
            List<SupportCityInfo> list = DataUtil.getCachedCityList(this);


            if (list != null) {
                SupportCityInfo LocationcityInfo = null;
                for (SupportCityInfo cityInfo : list) {
                    // A located name matches a cached city when it is equal, or when it ends with
                    // 市 and equals the cached name plus 市; located "A市" matches cached "A", but
                    // located "A" does not match cached "A市".
                    if (locationCity.equals(cityInfo.getCityName())
                            ||(locationCity.endsWith("市")&&locationCity.equals(cityInfo.getCityName()+"市"))) {
                        LocationcityInfo = cityInfo;
                        break;
                    }
                }
                if (LocationcityInfo != null && !StringUtil.isEmpty(LocationcityInfo.getCityName())) {
                    // A city with isShow false is served by another app described in its cityDesc
                    // JSON; a shown city prompts a switch only when its id differs from the
                    // current one.
                    if (!LocationcityInfo.isShow()) {
                        SupportCityDesc cityDesc = SupportCityDesc.parseJson(LocationcityInfo.getCityDesc());
                        if (cityDesc != null)
                            remindInstallCustomApp(cityDesc);
                    } else {
                        if (LocationcityInfo.getCityId() != MainTabManager.getCityId()) {
                            showSwitchCityDialog(LocationcityInfo);
                        }
                    }
                }
            }
        }
    }

    private void remindInstallCustomApp(SupportCityDesc cityDesc) {
        final String packageName = cityDesc.getAndroidBundelID();
        // Whether the package is installed picks both the second button's label and what it does.
        final boolean isAppInstalled = CommonUtil.isAppInstalled(this, packageName);

        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                .setMessage(cityDesc.getAppDesc())
                .setButtons(new CharSequence[]{"取消", isAppInstalled ? "立即打开" : "去下载"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                break;
                            case 1:
                                if (isAppInstalled) {
                                    //启动应用运行
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    // Launches a fixed launcher activity inside the target package
                                    // in a new task, then finishes this screen and ends the
                                    // process.
                                    ComponentName cn = new ComponentName(packageName, "com.torderix.metro.lanuch.lanuch.LanuchActivity");
                                    intent.setComponent(cn);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                                    finish();
                                    System.exit(0);
                                } else {
                                    // The download URL is the base plus the package name, unless
                                    // the BUGLY_APP_CHANNEL metadata equals one particular channel
                                    // value; then one of two fixed pages is chosen by package
                                    // name.
                                    String strUrl = MainTabActivity.DOWNLOAD_URL_YINGYONGBAO_NO_PKGNAME + packageName;
                                    //华为渠道的走华为
                                    String UMENG_CHANNEL = CommonUtil.getMetadata(MainTabActivity.this, "BUGLY_APP_CHANNEL");
                                    if ("huawei".equals(UMENG_CHANNEL)) {
                                        if ("cn.com.thit.wxmetro".equals(packageName)) {
                                            strUrl = DOWNLOAD_URL_HUAWEI_WUXI;
                                        } else {
                                            strUrl = DOWNLOAD_URL_HUAWEI_QUANGUOBAN;
                                        }
                                    }

                                    CommonUtil.launchBrowser(MainTabActivity.this, strUrl);
                                }
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    private void showSwitchCityDialog(final SupportCityInfo cityInfo) {
        // Shows no dialog when the beta status is not 0 or when the current city name is empty.
        if (cityInfo.getBetaStatus() == 0 && !StringUtil.isEmpty(CityManager.getCurrCityName())) {
            final String str = "您所选城市为“" + CityManager.getCurrCityName() + "”," + "\n是否切换到您当前所在城市“" + cityInfo.getCityName() + "”？";
            SpannableString spanStr = new SpannableString(str);
            spanStr.setSpan(new ForegroundColorSpan(0xFF489EFF), 6, cityInfo.getCityName().length() + 6 + 2, 0);
            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                    .setMessage(str)
                    .setButtons(new CharSequence[]{"取消", "切换"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    break;
                                case 1:
                                    // CityManager and the HTTP layer get the new city id before
                                    // CityChangedEvent is posted; onCityChangedEvent in this class
                                    // receives that event as well.
                                    CityManager.setCurrentCity(cityInfo.getCityId(), cityInfo.getCityName());

                                    HttpReqManager.getInstance().setCityId(cityInfo.getCityId() + "");
									CityChangedEvent changeEvent = new CityChangedEvent(cityInfo.getCityId(),cityInfo.getCityName(),cityInfo.getRouteUrl());
                                    EventBus.getDefault().post(changeEvent);
                                    break;
                            }
                        }
                    });
            builder.create().show();
        }
    }
    // #################  城市选择相关处理 End #####################
    // #################  EventBus处理 Begin #####################
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnreadMsgCount(CommBizEvent event) {
        // Only BWTUnreadMsgCount events count here; the content is parsed as an int, a count above
        // 0 shows the last tab's dot, zero or less hides it, and non-numeric content, null
        // included, is caught and logged.
        if("BWTUnreadMsgCount".equals(event.key)){
            try {
                if(mTabIndicator!=null){
                    int c = Integer.valueOf(event.content);
                    if(c>0){
                        mTabIndicator.showOrHideDot(true,MainTabManager.getRouterUrlList().size()-1);
                    }else{
                        mTabIndicator.showOrHideDot(false,MainTabManager.getRouterUrlList().size()-1);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 选择城市回调
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChangedEvent(CityChangedEvent event) {
        // Does nothing until a positive city id is known. It asks again for BWTTabBar module info,
        // marks mAfterChangeCity, and takes the first tab's route from the event, or from
        // setRouterUrlDefaultValue when the event's route is empty.
        if(event!=null&& MainTabManager.getCityId()>0){

            // 重新获取TabBar模块信息
            CommBizManager.getInstance().getModuleInfoByPageName(this,"BWTTabBar",0L);
            mAfterChangeCity = true;//选择城市，关闭当前activity，回来时，重新发起主框架的请求
            mRouterUrl = event.routerUrl;
            if (StringUtil.isEmpty(mRouterUrl)) {
                setRouterUrlDefaultValue(event.cityId);
            }
            String selColor;
            String unSelColor;
            List<String> iconSelect ;
            List<String> iconUnSelect;
            // A route containing the home/wuxi path gets its own default colours and icon set, and
            // every other route gets the general defaults; colours and icons stored for the
            // current city win over these defaults.
            if (mRouterUrl.contains("msx://m.torderix.com/home/wuxi")) {
                selColor = DataUtil.getIconColorSel(this,MainTabManager.getCityId());
                unSelColor = DataUtil.getIconColorUnsel(this,MainTabManager.getCityId());
                if (TextUtils.isEmpty(selColor)) selColor = "#2F92FF";
                if (TextUtils.isEmpty(unSelColor)) unSelColor = "#9B9B9B";

                iconSelect = DataUtil.getIconSel(this,MainTabManager.getCityId());
                iconUnSelect = DataUtil.getIconUnSel(this,MainTabManager.getCityId());
                if((iconSelect==null||iconSelect.isEmpty()) || (iconUnSelect==null||iconUnSelect.isEmpty())){
                    iconSelect = new ArrayList<>();
                    iconUnSelect =  new ArrayList<>();
                    for (Integer integer : MainTabManager.tabIcon_wuxi) {
                        iconSelect.add("res://" + getPackageName() + "/" + integer);
                    }
                    for (Integer integer : MainTabManager.tabUnSelectIcon_wuxi) {
                        iconUnSelect.add("res://" + getPackageName() + "/" + integer);
                    }
                }

                MainTabManager.setIconSelList(iconSelect);
                MainTabManager.setIconUnselList(iconUnSelect);
                MainTabManager.setSelColor(selColor);
                MainTabManager.setUnSelColor(unSelColor);
            } else {
                selColor = DataUtil.getIconColorSel(this,MainTabManager.getCityId());
                unSelColor = DataUtil.getIconColorUnsel(this,MainTabManager.getCityId());
                if (TextUtils.isEmpty(selColor)) selColor = "#087AFA";
                if (TextUtils.isEmpty(unSelColor)) unSelColor = "#A6A6A6";

                iconSelect = DataUtil.getIconSel(this,MainTabManager.getCityId());
                iconUnSelect = DataUtil.getIconUnSel(this,MainTabManager.getCityId());
                if((iconSelect==null||iconSelect.isEmpty()) || (iconUnSelect==null||iconUnSelect.isEmpty())){
                    iconSelect = new ArrayList<>();
                    iconUnSelect =  new ArrayList<>();
                    for (Integer integer : MainTabManager.tabIcon) {
                        iconSelect.add("res://" + getPackageName() + "/" + integer);
                    }
                    for (Integer integer : MainTabManager.tabUnSelectIcon) {
                        iconUnSelect.add("res://" + getPackageName() + "/" + integer);
                    }
                }
                // For city 2102 a ride-code icon is inserted at index 2 of any list with fewer
                // than 5 entries; for example 4 icons become 5 and the old third icon moves to
                // index 3. Lists already at 5 stay unchanged, so repeated events do not insert it
                // twice.
                if(event.cityId == 2102){//大连
                    if(iconSelect.size()<5){
                        //插入乘车码
                        iconSelect.add(2,"res://" + getPackageName() + "/" + R.mipmap.tab_ic_tab_ridecode_sel);
                    }
                    if(iconUnSelect.size()<5){
                        //插入乘车码
                        iconUnSelect.add(2,"res://" + getPackageName() + "/" + R.mipmap.tab_ic_tab_ridecode_un);
                    }
                }
                MainTabManager.setIconSelList(iconSelect);
                MainTabManager.setIconUnselList(iconUnSelect);
                MainTabManager.setSelColor(selColor);
                MainTabManager.setUnSelColor(unSelColor);
            }
            // Rebuilds tabs and fragments from the route and the MainTabManager values set above.
            refreshTab();
        }
    }
    // #################  EventBus处理 End #####################

    /**
     * 至少包含三个tab时才更新
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChangeEvent(ChangeTabEvent event) {
        // Replacement tab entities reach the adapter only when the city id is positive and at
        // least three entities arrive; smaller lists are ignored.
        if(event!=null&& MainTabManager.getCityId()>0){
            List<TabEntity> entities = event.getTabObjects();
            if(entities!=null&&!entities.isEmpty()&&entities.size()>=3){
                mAdapter.setTabObject(entities);
            }
        }
    }

    /************** 根据城市调整tab样式 **************/
    private void initCustomCityStyle() {
        // For five city ids, passes a CityChangedEvent with that city's home route, so
        // first-launch styling goes through the same path as a user's switch and rebuilds the
        // tabs; other ids keep the first configured route.
        if (MainTabManager.getCityId() == 3202) {//无锡
            onCityChangedEvent(new CityChangedEvent(3202, "无锡", "msx://m.torderix.com/home/wuxi"));
        } else if (MainTabManager.getCityId() == 3501) {//福州
            onCityChangedEvent(new CityChangedEvent(3501, "福州", "msx://m.torderix.com/home/fuzhou"));
        }else if (MainTabManager.getCityId() == 2102) {//大连
            onCityChangedEvent(new CityChangedEvent(2102, "大连", "msx://m.torderix.com/home/dalian"));
        }else if (MainTabManager.getCityId() == 3601) {//南昌
            onCityChangedEvent(new CityChangedEvent(3601, "南昌", "msx://m.torderix.com/home/nanchang"));
        }else if (MainTabManager.getCityId()  == 5301) {//昆明
            onCityChangedEvent(new CityChangedEvent(5301, "昆明", "msx://m.torderix.com/home/kunming"));
        }
    }

    private void setRouterUrlDefaultValue(int cityId) {
        // Fallback when an event carries no route: 3202 gets the wuxi home, 3501 and 5301 both get
        // the fuzhou home, and any other id gets the common home.
        if (cityId == 3202) {//无锡
            mRouterUrl = "msx://m.torderix.com/home/wuxi";
        } else if (cityId == 3501) {//福州
            mRouterUrl = "msx://m.torderix.com/home/fuzhou";
        } else if (cityId == 5301) {//昆明，使用福州首页
            mRouterUrl = "msx://m.torderix.com/home/fuzhou";
        } else {
            mRouterUrl = "msx://m.torderix.com/home/common";
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 2005 from checkScreenShotPermission only dismisses the settings dialog when the
        // first result, write storage, is granted; request 400 opens the scan route on a grant.
        // Request 2003 from checkPermission has no branch here.
        if(requestCode == 2005){
            if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(mPermissionDialog!=null){
                    mPermissionDialog.dismiss();
                }
            }
        }else if (requestCode == REQUEST_PERMISSION_CODE_SCAN) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Router.getInstance().buildWithUrl("msx://m.torderix.com/scan/index").navigation(MainTabActivity.this);
            }
        }
    }
    
    private void checkScreenShotPermission() {
        // On API 23 and later, asks for both storage permissions with code 2005 and then at once
        // checks read access, which can show the settings dialog while read access is still
        // missing.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },2005);
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,"尚未开启储存权限, 请打开此权限");
        }
    }

    private void requestPermission(String permission,String msg) {
        // PermissionChecker can also return PERMISSION_DENIED_APP_OP, which falls to the default
        // branch and shows the dialog; a plain denial is checked again with ActivityCompat before
        // the dialog.
        int permissionC = PermissionChecker.checkSelfPermission(this,permission);
        switch (permissionC) {
            case PackageManager.PERMISSION_GRANTED:
                break;
            case PackageManager.PERMISSION_DENIED:
                int checkCallPhonePermission = ActivityCompat.checkSelfPermission(
                        this,
                        permission);
                if (checkCallPhonePermission == PackageManager.PERMISSION_DENIED) {
                    showLackPermission(msg);
                }
                break;
            default:
                showLackPermission(msg);
                break;
        }
    }

    public void showLackPermission(String str) {
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                .setMessage(str)
                .setButtons(new CharSequence[]{"确定"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JumpPermissionUtil.goToSetting(MainTabActivity.this);
                    }
                });
        // Kept in mPermissionDialog; its single button opens the settings screen through
        // JumpPermissionUtil.
        mPermissionDialog = builder.create();
        mPermissionDialog.show();
    }

    private void checkPermission() {
        // Runs only for city 2102 on API 23 and later. When fine location or storage read is
        // missing, a plain denial of either asks for both with code 2003; any other non-granted
        // result, such as an app-op denial, shows the settings dialog instead.
        if(2102 == MainTabManager.getCityId()) {
            if (Build.VERSION.SDK_INT >= 23) {
                int permissionA = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                int permissionC = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionC != PackageManager.PERMISSION_GRANTED || permissionA != PackageManager.PERMISSION_GRANTED) {
                    if (permissionC == PackageManager.PERMISSION_DENIED || permissionA == PackageManager.PERMISSION_DENIED) {
                        int checkCallPhonePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        int checkCallPhonePermissionA = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED || checkCallPhonePermissionA != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, 2003);
                        }
                    } else {
                        showLackPermission("尚未开启储存权限, 请打开此权限");
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(GuideShowEvent event) {
        // The guide chain needs isShowNCGuide. Order 2 points at tab 1 when getNCGuideStatus is
        // true for the key, and closing it posts order 3 for guide_nc_mine; when false, order 2
        // posts the next guide name with order plus one. Order 3 points at tab 2 and saves
        // guide_nc_mine when closed. Other orders do nothing.
        if (!DataUtil.isShowNCGuide(this))
            return;

        switch (event.showOrder) {
            case 2:
                if (DataUtil.getNCGuideStatus(this,event.guideKey)) {
                    ImageView ivKnow = new ImageView(this);
                    ivKnow.setImageResource(R.mipmap.ic_guide_nc_know);
                    ivKnow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DataUtil.saveNCGuideStatus(MainTabActivity.this,"guide_nc_live");

                        }
                    });
                    View skipView = createSkipTextView();
                    // If the tab view is not found, no guide shows and no next event is posted, so
                    // the chain stops here.
                    View targetLiveView = mTabIndicator.getTabContentView(1);
                    if (targetLiveView != null) {
                        BwtGuideView.Builder builder = new BwtGuideView.Builder(this)
                                .addTarget(targetLiveView)
                                .setTargetPadding(-20)
                                .addImage(R.mipmap.ic_guide_nc_live, 5,7.8f,0.8f,false)
                                .setMaskColor("#7F000000")
                                .setDuration(300L,300L)
                                .setDismissView(skipView)
                                .addFloatView(skipView)
                                .addShowView(skipView,150,80,9,1)
                                .setDismissView(ivKnow)
                                .addFloatView(ivKnow)
                                .addShowView(ivKnow,342,132,5,6).addShowcaseListener(new BwtGuideView.ShowcaseListener() {
                                    @Override
                                    public void onDisplay(BwtGuideView showcaseView) {

                                    }

                                    @Override
                                    public void onDismiss(BwtGuideView showcaseView) {
                                        // Dismissing this guide, whether by skip or by the button,
                                        // moves on to the order-3 guide.
                                        EventBus.getDefault().post(new GuideShowEvent("guide_nc_mine",3));
                                    }
                                });


                        builder.build().show();
                    }
                }else{
                    EventBus.getDefault().post(new GuideShowEvent(DataUtil.getNCNextGuideName(event.showOrder),event.showOrder+1));
                }
                break;
            case 3:
                if (DataUtil.getNCGuideStatus(this,event.guideKey)) {
                    ImageView ivKnowMine = new ImageView(this);
                    ivKnowMine.setImageResource(R.mipmap.ic_guide_nc_know);
                    ivKnowMine.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    View skipView = createSkipTextView();

                    View targetView = mTabIndicator.getTabContentView(2);
                    if (targetView != null) {
                        BwtGuideView.Builder builder = new BwtGuideView.Builder(this)
                                .addTarget(targetView)
                                .addImage(R.mipmap.ic_guide_nc_mine,5,8.f,1.2f,false)
                                .setTargetPadding(-20)
                                .setDuration(300L,300L)
                                .setMaskColor("#7F000000")
                                .setDismissView(skipView)
                                .addFloatView(skipView)
                                .addShowView(skipView,150,80,9,1)
                                .setDismissView(ivKnowMine)
                                .addFloatView(ivKnowMine)
                                .addShowView(ivKnowMine,342,132,5,6)
                                .addShowcaseListener(new BwtGuideView.ShowcaseListener() {
                                    @Override
                                    public void onDisplay(BwtGuideView showcaseView) {

                                    }

                                    @Override
                                    public void onDismiss(BwtGuideView showcaseView) {
                                        DataUtil.saveNCGuideStatus(MainTabActivity.this,"guide_nc_mine");
                                    }
                                });

                        builder.build().show();
                    }
                }
                break;
        }
    }

    /**
     * A new TextView is made on each call because each guide adds it as a float view, and a View
     * can have only one parent; tapping it marks all four guide keys as seen.
     */
    private TextView createSkipTextView() {
        TextView skipText = new TextView(this);
        skipText.setTextSize(16);
        skipText.setTextColor(Color.WHITE);
        skipText.setText(getString(R.string.tab_skip));
        skipText.setGravity(Gravity.CENTER);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataUtil.saveNCGuideStatus(MainTabActivity.this, "guide_nc_station");
                DataUtil.saveNCGuideStatus(MainTabActivity.this, "guide_nc_time");
                DataUtil.saveNCGuideStatus(MainTabActivity.this, "guide_nc_live");
                DataUtil.saveNCGuideStatus(MainTabActivity.this, "guide_nc_mine");
            }
        });
        return skipText;
    }

}
