/*
 * Shows the detail screen for one station: a header holds the station icon, name, distance,
 * introduction, a map and bus, bicycle and parking counts, and a paged list of city activity items
 * follows it. The station id, title, distance and coordinates come from the intent, or from saved
 * state when the activity is recreated. A CardDetailPresenter is created and attached here, then
 * asked for the card info, the default coordinates and the first page of activities. The presenter
 * replies through the CardDetailContract.View callbacks implemented below. Clicks,
 * pull-to-refresh, load-more and app bar offsets go back to it. Header views are found by
 * getHeaderView and kept in fields, so every callback that touches them needs initView to have run
 * first.
 */
package com.torderix.metro.scene.carddetail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.scene.R;
import com.torderix.metro.scene.R2;
import com.torderix.metro.scene.SceneUtil;
import com.torderix.metro.scene.customview.ViewPageCardView;
import com.torderix.metro.scene.entity.CityLiveResponse;
import com.torderix.metro.scene.entity.SiteViewInfo;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CardDetailActivity extends BaseActivity implements CardDetailContract.View, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * Each key is read in onCreate and written back in onSaveInstanceState, so a value survives
     * recreation only if both places use the same key.
     */
    public final static String HP_KEY_STATION_LATITUDE = "hp_stationlatitude";
    public final static String HP_KEY_STATION_LONGITUDE = "hp_stationlongitude";
    public final static String HP_KEY_CARD_DETAIL_ID = "hp_card_detail_site_id";
    public final static String HP_KEY_CARD_DETAIL_TITLE = "hp_card_detail_title";
    public final static String HP_KEY_CARD_DETAIL_DISTANCE = "hp_card_detail_distance";

    @BindView(R2.id.hp_vp_cardview)
    ViewPageCardView mViewPageCardView;
    @BindView(R2.id.hp_swiperefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.hp_station_detail_recyclerview)
    RecyclerView mCityActionRecyclerView;
    /**
     * Created and attached in onCreate, and used by every later handler, so nothing here may run
     * before that point.
     */
    private CardDetailContract.Presenter mPresenter;
    private RelativeLayout mRlIntro;//简介
    private SimpleDraweeView mIvStationIcon;//站站点图标
    private TextView mTvStationName;//站站点名称
    private TextView mTvDistance;//距离
    private ImageView mIvMetro;//地铁乘车指南
    private TextView mTvIntroduce;//商圈行为 下的简介
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUisettings;
    private RelativeLayout mRlBus;
    private TextView mTvBusNum;
    private RelativeLayout mRlBicycle;
    private TextView mTvBicycleNum;
    private RelativeLayout mRlPark;
    private TextView mTvParkNum;
    @BindView(R2.id.hp_rl_net_error)
    RelativeLayout mRlNetError;
    private String mSiteId;
    private String mSiteName;
    private double mLatitude;
    private double mLongitude;
    /**
     * Raw integer distance; initView hands it to the presenter through setDistance, and the
     * presenter formats it for display.
     */
    private int mDistance;
    private LinearLayout mLlActionListTitle;
    private ImageView mIvLoading;
    private RecyclerViewAdapter mAdapter;
    /**
     * Starts as the adapter's initial list, but displayCityAction and onRefresh reassign this
     * reference, so item positions must be read from mAdapter.getData().
     */
    private List<CityLiveResponse.CityLiveData> mCityActions = new ArrayList<>();
    @BindView(R2.id.collapsingToolbarLayout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R2.id.appBarLayout)
    AppBarLayout mAppBarlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras are read first; a missing number falls back to 0 and a missing string to
        // null.
        mLatitude = getIntent().getDoubleExtra(HP_KEY_STATION_LATITUDE, 0);
        mLongitude = getIntent().getDoubleExtra(HP_KEY_STATION_LONGITUDE, 0);
        mSiteId = getIntent().getStringExtra(HP_KEY_CARD_DETAIL_ID);
        mSiteName = getIntent().getStringExtra(HP_KEY_CARD_DETAIL_TITLE);
        mDistance = getIntent().getIntExtra(HP_KEY_CARD_DETAIL_DISTANCE,0);

        // On recreation the saved values override the intent values.
        if (savedInstanceState != null) {
            mLatitude = savedInstanceState.getDouble(HP_KEY_STATION_LATITUDE, 0);
            mLongitude = savedInstanceState.getDouble(HP_KEY_STATION_LONGITUDE, 0);
            mSiteId = savedInstanceState.getString(HP_KEY_CARD_DETAIL_ID);
            mSiteName = savedInstanceState.getString(HP_KEY_CARD_DETAIL_TITLE);
            mDistance = savedInstanceState.getInt(HP_KEY_CARD_DETAIL_DISTANCE,0);
        }


        // The presenter is built with this activity and attached as its view before initView,
        // because initView already calls mPresenter.setTitle and setDistance.
        mPresenter = new CardDetailPresenter(this);
        mPresenter.attachView(this);
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {

            }
        });
        mTopBar.getDividerView().setVisibility(View.GONE);
        // initView has to come before the presenter requests below, since their view callbacks
        // write into header views such as mTvIntroduce and mMapView.
        initView();
        mPresenter.getCardDetailInfo(mSiteId);
        mPresenter.setDefaultLatLng(mLatitude,mLongitude);
        // The first page starts at offset 0 with isLoadMore false; onLoadMoreRequested later
        // passes the current item count and true.
        mPresenter.getCityActivity(0,false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble(HP_KEY_STATION_LATITUDE, mLatitude);
        outState.putDouble(HP_KEY_STATION_LONGITUDE, mLongitude);
        outState.putString(HP_KEY_CARD_DETAIL_ID, mSiteId);
        outState.putString(HP_KEY_CARD_DETAIL_TITLE, mSiteName);
        outState.putInt(HP_KEY_CARD_DETAIL_DISTANCE, mDistance);
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_activity_card_detail;
    }

    @Override
    public String getPageTitle() {
        return "站点详情";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view receives the activity's resume, pause and destroy calls so it follows the
        // same lifecycle.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // The network check runs on every return to the foreground, not only once at creation.
        mPresenter.checkNet();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    private void initView() {
        ImageView mIvMore = new ImageView(this);
        // Horizontal padding is 16dp converted to pixels; vertical padding is 10 raw pixels.
        mIvMore.setPadding(DensityUtil.dp2px(this, 16), 10, DensityUtil.dp2px(this, 16), 10);
        mIvMore.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.scene_ic_more_service));
        mTopBar.addRightMenu(mIvMore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toBianMinPage();
            }
        });

        LinearLayoutManager manger = new LinearLayoutManager(this);
        mCityActionRecyclerView.setLayoutManager(manger);
        mAdapter = new RecyclerViewAdapter(mCityActions);
        // getHeaderView fills the header fields, which the listener setup below needs, for example
        // mIvMetro and the three shortcut rows.
        mAdapter.addHeaderView(getHeaderView());
        mCityActionRecyclerView.setAdapter(mAdapter);
        // Title and distance are sent only after the header exists, because the resulting view
        // calls write to mTvStationName and mTvDistance.
        mPresenter.setTitle(mSiteName);
        mPresenter.setDistance(mDistance);
        mIvMetro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickToMetroRidePage();
            }
        });
        mSwipeRefresh.setOnRefreshListener(this);
        // BaseQuickAdapter calls onLoadMoreRequested when this recycler view scrolls to the end of
        // the list.
        mAdapter.setOnLoadMoreListener(this, mCityActionRecyclerView);
        // All three shortcut rows share onClick, which turns the clicked view id into a scene
        // type.
        mRlBus.setOnClickListener(this);
        mRlBicycle.setOnClickListener(this);
        mRlPark.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is looked up in the adapter's own data list, which holds every appended
                // page, rather than in mCityActions.
                mPresenter.clickToLiveDetail(mAdapter.getData().get(position));
            }
        });
        // The title is white when the toolbar is collapsed and black when it is expanded.
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.BLACK);
        //appbarLayout设置监听
        mAppBarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and more negative values as it
                // collapses; the raw value goes to the presenter together with the layout.
                mPresenter.onOffsetChangedToToolbar(appBarLayout,verticalOffset);
            }
        });
    }

    @Override
    public void initMapAttr() {

        // getMap can return null; in that case map setup, the tap listener and the bus, park and
        // bicycle count requests are all skipped.
        mBaiduMap = mMapView.getMap();
        if (mBaiduMap != null) {
            //不允许滑动地图和缩放动作
            mUisettings = mBaiduMap.getUiSettings();
            mUisettings.setScrollGesturesEnabled(false);
            mUisettings.setZoomGesturesEnabled(false);
            // The location layer is turned on only while the presenter's marker configuration,
            // station position and camera update are applied, and turned off again right after the
            // animation starts.
            mBaiduMap.setMyLocationEnabled(true);
            mMapView.setLogoPosition(LogoPosition.logoPostionRightTop);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mMapView.showZoomControls(false);
            mBaiduMap.setMyLocationConfiguration(mPresenter.hideDescriptor());
            mBaiduMap.setMyLocationData(mPresenter.createCurrentStationData());
            mBaiduMap.animateMapStatus(mPresenter.showMapLocation());
            mBaiduMap.setMyLocationEnabled(false);

            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                /**
                 * 地图单击事件回调函数
                 * @param point 点击的地理坐标
                 */
                @Override
                public void onMapClick(LatLng point) {
                    // Every tap on the map opens the scene map with type 1, the same type the
                    // bicycle row sends.
                    mPresenter.intentToSceneMapPage(1);
                }

                /**
                 * 地图内 Poi 单击事件回调函数
                 * @param mapPoi 点击的 poi 信息
                 */
                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    // Returning false leaves POI taps unconsumed.
                    return false;
                }
            });
            // The transport counts are requested only here, after the map has been obtained.
            mPresenter.getBusLineNum();
            mPresenter.getParkAndBicycleNum();
        }
    }

    @Override
    public void displayMetroIcon(String smallIconUrl) {
        // A fixed image-processing query with width 50 and height 50 is appended to the given URL
        // before Fresco loads it.
        mIvStationIcon.setImageURI(smallIconUrl + "?imageView2/2/w/50/h/50");
    }

    @Override
    public void liveDataLoadMoreEnd(boolean showLoadMore) {
        // The flag goes straight to BaseQuickAdapter.loadMoreEnd, which ends further load-more
        // requests.
        mAdapter.loadMoreEnd(showLoadMore);
    }

    @Override
    public void showSiteUi() {
        mRlNetError.setVisibility(View.GONE);
        mViewPageCardView.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetErrorUi() {
        mRlNetError.setVisibility(View.VISIBLE);
        mViewPageCardView.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public void setBwtTopBarTitleColor(int argb) {
        // Only the alpha varies: argb is used as the alpha channel, from 0 (transparent) to 255
        // (opaque), over the fixed color 50, 50, 54.
        mTopBar.getTitleView().setTextColor(Color.argb(argb,50,50,54));
    }

    @Override
    public void displayCard(List<SiteViewInfo> result) {
        // The whole list is passed with its own size as the count, and both boolean options are
        // false.
        mViewPageCardView.setViewPagerDatas(result, result.size(),false,false);
    }

    @Override
    public void setMapZoomLevel(float zoomLevel) {
        // Does nothing until initMapAttr has stored a map.
        if (mBaiduMap != null){
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
            mBaiduMap.animateMapStatus(u);
        }
    }

    @Override
    public void setPageTitle(String title) {
        mTopBar.setTitle(title);
        // The same title is shown in the top bar and as the station name in the header.
        mTvStationName.setText(title);
    }

    @Override
    public void displayBusLineNum(String lineNum) {
        mTvBusNum.setText(lineNum);
    }

    @Override
    public void displayDistance(String distance) {
        // The distance text is made visible each time a value arrives.
        mTvDistance.setVisibility(View.VISIBLE);
        mTvDistance.setText(distance);
    }

    @Override
    public void displayParkNum(String parkNum) {
        mTvParkNum.setText(parkNum);
    }

    @Override
    public void dissmissRefreshDialog() {
        // Re-enables pull-to-refresh, stops the spinner, and shows the intro block and hides the
        // loading image that showLoadingStyle switched.
        mSwipeRefresh.setEnabled(true);
        mSwipeRefresh.setRefreshing(false);
        mRlIntro.setVisibility(View.VISIBLE);
        mIvLoading.setVisibility(View.GONE);
    }

    @Override
    public void displayCityAction(List<CityLiveResponse.CityLiveData> actionList) {
        // The list title is shown or hidden from this batch's size alone, and the items are
        // appended, so one method serves both the first page and later pages.
        mCityActions = actionList;
        mLlActionListTitle.setVisibility(actionList.size() > 0 ? View.VISIBLE : View.GONE);
        if (mAdapter != null) {
            mAdapter.addData(actionList);
            mAdapter.loadMoreComplete();
            if (mCityActionRecyclerView != null){
                // mMapView.onResume is posted again with a 1 ms delay after each batch is added.
                mCityActionRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMapView.onResume();
                    }
                },1);
            }

        }
    }

    @Override
    public void displayIntroduce(String introduce) {
        mTvIntroduce.setText(introduce);
        // Replaces the centered blue placeholder style from showLoadingStyle with left-aligned
        // primary text.
        mTvIntroduce.setGravity(Gravity.LEFT);
        mTvIntroduce.setTextColor(ContextCompat.getColor(this,R.color.bwt_primary_content));
    }

    @Override
    public void displayBicycleNum(String bicycleNum) {
        mTvBicycleNum.setText(bicycleNum);
    }

    @Override
    public void showLoadingStyle() {
        mRlIntro.setVisibility(View.GONE);
        mIvLoading.setVisibility(View.VISIBLE);
        // The intro text view shows a waiting message until displayIntroduce overwrites its text,
        // alignment and color.
        mTvIntroduce.setText("服务器在等车，稍等片刻哦");
        mTvIntroduce.setGravity(Gravity.CENTER);
        mTvIntroduce.setTextColor(ContextCompat.getColor(this,R.color.scene_text_color_blue));
    }

    /**
     * Only the three shortcut rows register this listener; the type starts at 1, so tapping
     * hp_rl_park gives 2, hp_rl_bus gives 0 and hp_rl_bicycle gives 1.
     */
    @Override
    public void onClick(View v) {
        // 场景类型：0 公交，1 单车，2 停车场
        int type = 1;
        if (v.getId() == R.id.hp_rl_park) {
            type = 2;
        } else if (v.getId() == R.id.hp_rl_bus) {
            type = 0;
        } else if (v.getId() == R.id.hp_rl_bicycle) {
            type = 1;
        }
        mPresenter.intentToSceneMapPage(type);

    }

    @Override
    public void onRefresh() {
        // The adapter is emptied before the reload, so the pages that displayCityAction appends
        // afterwards start from an empty list.
        mCityActions = new ArrayList<>();
        mAdapter.setNewData(mCityActions);
        mPresenter.refreshPageData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The adapter's item count is the next offset: with 10 items shown, the request asks from
        // 10 with isLoadMore true; the header view is not part of getData.
        mPresenter.getCityActivity(mAdapter.getData().size(),true);
    }

    /**
     * 添加站点详情界面的头部试窗口
     *
     * @return
     */
    private View getHeaderView() {
        // Inflated against the recycler's parent only for layout params and not attached, because
        // the adapter adds it as a header.
        View view = getLayoutInflater().inflate(R.layout.scene_listview_live_header,
                (ViewGroup) mCityActionRecyclerView.getParent(), false);
        mRlIntro = (RelativeLayout) view.findViewById(R.id.hp_rl_intro);
        mIvStationIcon = (SimpleDraweeView) view.findViewById(R.id.hp_iv_station_icon);
        mTvStationName = (TextView) view.findViewById(R.id.hp_tv_station_name);
        mTvDistance = (TextView) view.findViewById(R.id.hp_tv_detail_distance);
        mIvMetro = (ImageView) view.findViewById(R.id.hp_iv_metro);
        mIvLoading = (ImageView) view.findViewById(R.id.hp_iv_site_detail_loading);
        mTvIntroduce = (TextView) view.findViewById(R.id.hp_tv_introduce);

        // The map sits inside the list header, so it scrolls with the list.
        mMapView = (MapView) view.findViewById(R.id.hp_map_view);

        mRlBus = (RelativeLayout) view.findViewById(R.id.hp_rl_bus);
        mTvBusNum = (TextView) view.findViewById(R.id.hp_tv_bus_num);
        mRlBicycle = (RelativeLayout) view.findViewById(R.id.hp_rl_bicycle);
        mTvBicycleNum = (TextView) view.findViewById(R.id.hp_tv_bicycle_num);
        mRlPark = (RelativeLayout) view.findViewById(R.id.hp_rl_park);
        mTvParkNum = (TextView) view.findViewById(R.id.hp_tv_park_num);

        mLlActionListTitle = (LinearLayout) view.findViewById(R.id.hp_ll_action_list_title);
        return view;
    }

    /**
     * Binds one city activity item per row, using the item layout fixed in the constructor.
     */
    public class RecyclerViewAdapter extends BaseQuickAdapter<CityLiveResponse.CityLiveData, BaseViewHolder> {

        public RecyclerViewAdapter(List<CityLiveResponse.CityLiveData> data) {
            super(R.layout.scene_item_city_action, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, final CityLiveResponse.CityLiveData item) {
            SimpleDraweeView liveImg = (SimpleDraweeView) helper.getView(R.id.hp_iv_live);
            liveImg.setImageURI(item.getMASTER_PIC());
            // ACTIVITY_TYPE codes 0 to 4 each choose a label and a background color; any other
            // code leaves both unchanged.
            if (item.getACTIVITY_TYPE().equals("0")) {
                helper.setText(R.id.hp_tv_live_type, "资讯");
                helper.setBackgroundColor(R.id.hp_tv_live_type, ContextCompat.getColor(mContext, R.color
                        .scene_bg_color_live_blue));
            } else if (item.getACTIVITY_TYPE().equals("1")) {
                helper.setText(R.id.hp_tv_live_type, "问卷");
                helper.setBackgroundColor(R.id.hp_tv_live_type, ContextCompat.getColor(mContext, R.color
                        .scene_bg_color_live_pink));
            } else if (item.getACTIVITY_TYPE().equals("2")) {
                helper.setText(R.id.hp_tv_live_type, "投票");
                helper.setBackgroundColor(R.id.hp_tv_live_type, ContextCompat.getColor(mContext, R.color
                        .scene_bg_color_live_orange));
            } else if (item.getACTIVITY_TYPE().equals("3")) {
                helper.setText(R.id.hp_tv_live_type, "线下活动");
                helper.setBackgroundColor(R.id.hp_tv_live_type, ContextCompat.getColor(mContext, R.color
                        .scene_bg_color_live_green));
            } else if (item.getACTIVITY_TYPE().equals("4")) {
                helper.setText(R.id.hp_tv_live_type, "抽奖");
                helper.setBackgroundColor(R.id.hp_tv_live_type, ContextCompat.getColor(mContext, R.color
                        .scene_bg_color_live_purple));
            }

            helper.setText(R.id.hp_tv_live_title, item.getMAIN_TITLE());
            helper.setText(R.id.hp_tv_live_content, item.getSUB_TITLE());
            // Start and end times are each converted by SceneUtil.changeToMonthDay and joined with
            // a dash.
            helper.setText(R.id.hp_tv_live_time, SceneUtil.changeToMonthDay(item.getSTART_TIME()) + "-" + SceneUtil
                    .changeToMonthDay(item.getEND_TIME()));
            // The page view count is concatenated with an empty string so it is bound as text.
            helper.setText(R.id.hp_tv_live_views, "" + item.getPAGE_VIEWS());
        }


    }

}
