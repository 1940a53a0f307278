/*
 * Shows a Baidu map of bus stations around a given point, with a slide-in panel listing the bus
 * lines of the chosen station. The fragment is the passive view of a presenter. onViewCreated
 * reads the station coordinates and default icon URL from the arguments, creates and attaches the
 * presenter, and then runs initView, which binds widgets and hands those values to the presenter.
 * The presenter calls back through the view methods to place markers, move the camera, toggle the
 * GPS hint and fill the line panel, while map clicks, marker clicks, camera moves and the two
 * buttons are forwarded to it. Lifecycle callbacks forward to the map view and the presenter, so
 * initView must have run before onResume, onPause or onDestroy.
 */
package com.torderix.metro.scene.fragments.busfragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.scene.R;
import com.torderix.metro.scene.SceneUtil;
import com.torderix.metro.scene.entity.BusLineInfo;
import com.torderix.metro.scene.entity.SiteViewInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍:首页投放---公交模块
 */

public class BusFragment extends BaseFragment implements BusSceneContract.View, View.OnClickListener {

    /**
     * Tag passed to Logger for the coordinate-parse error messages.
     */
    private static final String TAG = "BusFragment";

    //站点周边的站点数据条目
    private List<BusLineInfo> mStationLines;
    /**
     * Built in initView over the empty mStationLines list; later line lists reach it through
     * setNewData in refreshBusPopDatas.
     */
    private RecyclerViewAdapter mAdapter;
    //地图引擎
    private TextureMapView mMapView;
    /**
     * Taken once from the map view in initView; when it is null, initView gives the presenter no
     * defaults and attaches no listeners or adapter.
     */
    private BaiduMap mBaiduMap;
    //当前选中站点经纬度
    private double mLatitude;
    private double mLongitude;

    /**
     * Created in onViewCreated before initView, because initView already calls into it.
     */
    private BusScenePresenter mPresenter;

    //站点投放的垂直布局
    private LinearLayout mLlLineLayout;
    /**
     * Header row of the line panel; tapping it asks the presenter to unfold the panel.
     */
    private LinearLayout mLlLineHead;
    /**
     * Holds the nearest-station label when refreshBusPopDatas gets isNear true, and is emptied
     * otherwise.
     */
    private TextView mTvNearby;
    /**
     * Shown or hidden by the presenter; tapping it asks the presenter to open the system GPS
     * settings page.
     */
    private TextView mTvGpsHint;
    private TextView mHeadViewStationName;
    private TextView mHeadViewStationDistance;
    private RecyclerView mRecyclerView;

    /**
     * Button that recenters the map on the user's location.
     */
    private ImageView mIvLocation;
    /**
     * Button that starts a spin animation and reloads bus lines; the spin is cleared in
     * showStationStyle.
     */
    private ImageView mIvRefresh;

    //默认的站点图标地址
    private String mDefaultIconUrl = "";

    /**
     * The system re-creates fragments through a public no-argument constructor, so all input comes
     * from the arguments bundle instead.
     */
    public BusFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.scene_fragment_bus, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must have been set; the bundle is used without a null check.
        Bundle bundle = getArguments();
        mLatitude = bundle.getDouble("hp_stationlatitude", 0.0);
        mLongitude = bundle.getDouble("hp_stationlongitude", 0.0);
        mDefaultIconUrl = bundle.getString("hp_key_scene_mark_icon");
        mPresenter = new BusScenePresenter(getContext());
        mPresenter.attachView(this);
        this.initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is stopped and detached before the map view is destroyed, so it stops
        // driving the view before the map is released.
        mPresenter.onDestroy();
        mPresenter.detachView();
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // The GPS check repeats on every resume, so the hint reflects changes the user made in
        // system settings while away.
        mPresenter.checkGpsSwitchStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    private void initView(View view) {
        mStationLines = new ArrayList<>();
        mMapView = view.findViewById(R.id.hp_scene_map_view);
        mTvGpsHint = view.findViewById(R.id.hp_tv_gps_hint);
        mRecyclerView = view.findViewById(R.id.hp_bus_recyclerview);
        mLlLineLayout = view.findViewById(R.id.hp_bus_line_layout);
        mLlLineHead = view.findViewById(R.id.hp_bus_line_head);
        mTvNearby = view.findViewById(R.id.hp_tv_bus_nearby);
        mIvLocation = view.findViewById(R.id.hp_iv_bus_location);
        mIvRefresh = view.findViewById(R.id.hp_iv_bus_refresh);
        mHeadViewStationName = view.findViewById(R.id.hp_tv_bus_station_name);
        mHeadViewStationDistance = view.findViewById(R.id.hp_tv_bus_station_distance);
        mBaiduMap = mMapView.getMap();
        if (mBaiduMap != null) {
            mPresenter.setDefaultStationIcon(mDefaultIconUrl);
            mPresenter.setDefaultLatLng(mLatitude, mLongitude);
            mTvGpsHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickToSystemGpsPage();
                }
            });
            // The list is laid out vertically, one bus line per row.
            LinearLayoutManager manger = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(manger);
            mAdapter = new RecyclerViewAdapter(mStationLines);
            mRecyclerView.setAdapter(mAdapter);
            mIvLocation.setOnClickListener(BusFragment.this);
            mIvRefresh.setOnClickListener(BusFragment.this);
            // The scale control is moved only once the map has loaded; point (0,0) places it at
            // the top-left corner of the map view.
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // 设置百度地图比例尺控件位置
                    Point point = new Point();
                    point.x = 0;
                    point.y = 0;
                    mMapView.setScaleControlPosition(point);
                }
            });
        }
    }

    @Override
    public void displayGpsHint() {
        mTvGpsHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissGpsHint() {
        mTvGpsHint.setVisibility(View.GONE);
    }

    /**
     * 展示风格
     *
     * @param sites 站点数据列表
     */
    @Override
    public void showStationStyle(final List<SiteViewInfo> sites) {
        // Filled across asynchronous image callbacks and added to the map as one batch.
        final List<OverlayOptions> options = new ArrayList<>();
        // A one-element array lets the anonymous callbacks increment a counter captured from this
        // effectively final local.
        final int[] handled = {0};
        //保存Marker额外数据
        final Bundle bundle = new Bundle();
        bundle.putString("markertype", "station");
        for (final SiteViewInfo info : sites) {
            try {
                // Each site's icon URL gets image-processing query parameters appended before the
                // bitmap is loaded.
                SceneUtil.loadBitmap(Uri.parse(info.getBigIconUrl() + "?imageView2/2/w/130/h/130"), new SceneUtil.OnBitmapLoadListener() {
                    @Override
                    public void success(final Bitmap bitmap) {
                        // The load completes asynchronously, so the fragment may no longer have a
                        // context; then nothing is built or counted.
                        if (getContext() != null) {
                            View markView = View.inflate(getContext(), R.layout.scene_marker_station_view, null);
                            SimpleDraweeView mIvStationIcon = (SimpleDraweeView) markView.findViewById(R.id.hp_iv_station_icon);
                            //设置点位图片
                            mIvStationIcon.setImageBitmap(bitmap);
                            //设置点位站点名称
                            TextView mTvStationName = (TextView) markView.findViewById(R.id.hp_tv_station_name);
                            mTvStationName.setText(info.getSiteName());
                            // The inflated icon-and-name view is rendered into the bitmap used as
                            // the marker icon.
                            BitmapDescriptor viewMarkDescripor = BitmapDescriptorFactory.fromView(markView);
                            try {
                                //向下偏移竖直方向
                                LatLng point = new LatLng(Double.parseDouble(info.getLatitude()) - 0.0005, Double.parseDouble(info.getLongitude()));
                                OverlayOptions option = new MarkerOptions().position(point)
                                        .extraInfo(bundle).perspective(true)
                                        .icon(viewMarkDescripor);
                                //添加站点Marker
                                options.add(option);
                            } catch (Exception e) {
                                Logger.e(TAG, "经纬度强转失败");
                            }
                            // A site whose coordinates fail to parse is still counted, so it does
                            // not hold back the batch; only its marker is left out. With 3 sites,
                            // the third success adds every collected option.
                            handled[0]++;
                            // Markers are added in one batch only once every site has been
                            // handled, so this fires on the last successful load, not on each
                            // callback.
                            if (handled[0] == sites.size() && !options.isEmpty() && !isDetached() && mBaiduMap != null) {
                                mBaiduMap.addOverlays(options);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                Logger.e(TAG, "经纬度强转失败");
            }
        }
        //延时半秒，移除刷新动画
        if (mIvRefresh != null) {
            // The spin started by the refresh button is cleared 500 ms after the new sites arrive,
            // even when the list is empty.
            mIvRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvRefresh.clearAnimation();
                }
            }, 500);
        }
    }

    @Override
    public void showCurrentLocation(MyLocationData locData) {
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationData(locData);
        }
    }

    @Override
    public void displayBusMarker(List<OverlayOptions> options) {
        // The presenter builds these options; they are added in one call.
        mBaiduMap.addOverlays(options);
    }

    @Override
    public void clearMarkers() {
        // Removes every overlay, including station markers and the nearby marker.
        mBaiduMap.clear();
    }

    @Override
    public void refreshBusPopDatas(PoiInfo poiInfo, boolean isNear, String distance, List<BusLineInfo> lineInfos) {
        // Fills the panel header with the station name, the optional nearest label and the
        // distance text.
        mHeadViewStationName.setText(poiInfo.name);
        if (isNear) {
            mTvNearby.setText("离我最近");
        } else {
            mTvNearby.setText("");
        }
        mHeadViewStationDistance.setText(distance);

        // Reuses the adapter when it exists; otherwise a new one is made over lineInfos and set on
        // the list.
        if (mAdapter != null) {
            mAdapter.setNewData(lineInfos);
        } else {
            mAdapter = new RecyclerViewAdapter(lineInfos);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void displayNearByBusMarker(OverlayOptions option) {
        // addOverlay returns the generic overlay; only a Marker is handed back to the presenter
        // for later use.
        Overlay overlay = (mBaiduMap.addOverlay(option));
        if (overlay instanceof Marker) {
            Marker nearByMarker = (Marker) overlay;
            mPresenter.setNearbyMark(nearByMarker);
        }
    }

    /**
     * 展开底部公交信息窗口
     */
    @Override
    public void displayBusStationLayout() {
        if (getContext() != null) {
            // The slide-in animation starts before the panel becomes visible, so it plays on the
            // first frame it is shown.
            Animation mShowAction = AnimationUtils.loadAnimation(getContext(),
                    R.anim.scene_translate_down_in);
            mLlLineLayout.startAnimation(mShowAction);
            mLlLineLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 收起底部公交线路信息窗口
     */
    @Override
    public void dismissBusStationLayout() {
        // Skips an already hidden panel, so the slide-out animation is not replayed.
        if (getContext() != null && View.GONE != mLlLineLayout.getVisibility()) {
            Animation mHiddenAction = AnimationUtils.loadAnimation(getContext(),
                    R.anim.scene_translate_down_out);
            mLlLineLayout.startAnimation(mHiddenAction);
            mLlLineLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setStationLayoutParam(RelativeLayout.LayoutParams params) {
        mLlLineLayout.setLayoutParams(params);
    }

    /**
     * Called by the presenter to set up the location layer, the first camera move and all map
     * listeners.
     */
    @Override
    public void initMapAttr() {
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //隐藏默认缩放控件
        mMapView.showZoomControls(false);
        // The location style is set before the location data so the first fix is drawn with it,
        // and then the camera animates to the presenter's start position.
        mBaiduMap.setMyLocationConfiguration(mPresenter.getCurrentLocationConfiguration());
        mBaiduMap.setMyLocationData(mPresenter.createCurrentStationData());
        mBaiduMap.animateMapStatus(mPresenter.showMapLocation());
        //开启监听
        //地图单击监听事件
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The current panel visibility is passed so the presenter can decide whether a map
                // tap collapses it.
                mPresenter.shrinkBusStationLayout(mLlLineLayout.getVisibility());
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps unhandled here.
                return false;
            }
        });
        mLlLineHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.unfoldBusStationLayout();
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Zoom and center are reported only when a camera move ends, not on every frame of
                // the move.
                mPresenter.setCurrentZoomLevel(mapStatus.zoom);
                mPresenter.setCurrentLocationLatLng(mapStatus.target);
            }
        });
        //Marker点位点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                mPresenter.showBusInfo(marker);
                // Returning true marks the tap as handled after the presenter shows that marker's
                // bus info.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id.
        if (v.getId() == R.id.hp_iv_bus_location) {
            mBaiduMap.animateMapStatus(mPresenter.showUserLocation());
        } else if (v.getId() == R.id.hp_iv_bus_refresh) {
            if (getContext() != null) {
                // A linear interpolator keeps the rotation at constant speed instead of easing.
                Animation mShowAction = AnimationUtils.loadAnimation(getContext(), R.anim.scene_round_rotate);
                LinearInterpolator interpolator = new LinearInterpolator();
                mShowAction.setInterpolator(interpolator);
                if (mShowAction != null) {
                    mIvRefresh.startAnimation(mShowAction);
                }
                // Reloads bus line data; the new sites come back through showStationStyle, which
                // stops the spin.
                mPresenter.getBusLinesInfo();
            }
        }
    }

    /**
     * Binds each BusLineInfo to one row of the line panel.
     */
    public class RecyclerViewAdapter extends BaseQuickAdapter<BusLineInfo, BaseViewHolder> {

        public RecyclerViewAdapter(List<BusLineInfo> data) {
            super(R.layout.scene_item_bus_station, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BusLineInfo item) {
            // Fills the line name, route description and running time of each row.
            helper.setText(R.id.hp_tv_bus_name, item.getBusLineName())
                    .setText(R.id.hp_tv_bus_line, item.getBusLineDesc())
                    .setText(R.id.hp_tv_bus_line_time, item.getRunTime());
        }
    }

}
