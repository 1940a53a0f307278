/*
 * Shows a Baidu map centred on a station passed in the fragment arguments, with park markers,
 * station icon markers and a detail panel for a tapped park, as the view half of a presenter pair.
 * onViewCreated reads the coordinates and icon URL, creates a ParkPresenter, attaches this
 * fragment and then wires the widgets. After that the presenter drives the screen through the
 * contract callbacks, such as initMapAttr, displayParkMarker and the showSelectedPark setters. The
 * fragment forwards resume, pause and destroy to the map view, and each resume also rechecks the
 * GPS switch. Taps on the map, markers and buttons go back to the presenter, or open the login or
 * web pages through the router.
 */
package com.torderix.metro.scene.fragments.parkfragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.torderix.metro.BwtSceneManager;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.scene.R;
import com.torderix.metro.scene.SceneUtil;
import com.torderix.metro.scene.entity.SiteViewInfo;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the single click listener for the location, refresh, car detail and bind
 * controls, telling them apart by view id in onClick.
 */
public class ParkFragment extends BaseFragment implements ParkContract.View, View.OnClickListener {
    private static final String TAG = "ParkFragment";
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap; //baidu map sdk
    private TextView mTvGpsHint;    //中部提示文字：开启gps
    /**
     * Station latitude from the arguments; it stays 0 when the key is absent.
     */
    private double mLatitude;   //纬度
    private double mLongitude;  //经度
    /**
     * Overwritten in onViewCreated by Bundle.getString, which returns null rather than this empty
     * string when the key is missing.
     */
    private String mDefaultIconUrl = "";

    private RelativeLayout mRlParkIntroduce;  //停车场信息
    private TextView mTvParkName;    //停车场名称
    private TextView mTvParkPrice;   //停车场费率
    private TextView mTvParkTime;    //停车场营业时间
    private TextView mTvParkIntroduce;  //停车场简介
    private ImageView mIvParkCarDetail;           //车场详情
    /**
     * A second car detail view that shares the same click branch as mIvParkCarDetail.
     */
    private ImageView mIvParkCarDetail1;
    private TextView mTvParkBindCar;          //提示：您还尚未绑定您月租车
    private ImageView mIvParkBindCar;           //提示：您还尚未绑定您月租车
    private ImageView mIvLocation;       //定位
    /**
     * A second location button handled exactly like mIvLocation.
     */
    private ImageView mIvLocation1;
    private ImageView mIvRefresh;        //刷新
    /**
     * A second refresh button; tapping it still spins mIvRefresh, not this view.
     */
    private ImageView mIvRefresh1;

    private ParkPresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scene_fragment_park, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // Requires arguments to have been set on the fragment; missing coordinate keys fall back
        // to 0.
        mLatitude = bundle.getDouble("hp_stationlatitude", 0);
        mLongitude = bundle.getDouble("hp_stationlongitude", 0);
        mDefaultIconUrl = bundle.getString("hp_key_scene_mark_icon");

        // The presenter must exist before initView, because initView hands it the default icon and
        // coordinates.
        mPresenter = new ParkPresenter(getContext());
        mPresenter.attachView(this);
        initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view holds native resources, so it is destroyed along with the fragment before
        // the presenter is torn down and detached.
        mMapView.onDestroy();
        mPresenter.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Rechecked on every resume, so a GPS change made while away, for example in the system
        // settings page opened from the hint, updates the hint.
        mPresenter.checkGpsSwitchStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    private void initView(View view) {
        //地图
        mMapView = (TextureMapView) view.findViewById(R.id.hp_scene_map_view);
        //中部提示文字：开启gps
        mTvGpsHint = (TextView) view.findViewById(R.id.hp_tv_gps_hint);

        mRlParkIntroduce = (RelativeLayout) view.findViewById(R.id.hp_rl_park_introduce);
        mTvParkName = (TextView) view.findViewById(R.id.hp_tv_park_name);
        mTvParkPrice = (TextView) view.findViewById(R.id.hp_tv_park_price);
        mTvParkTime = (TextView) view.findViewById(R.id.hp_tv_park_time);
        mTvParkIntroduce = (TextView) view.findViewById(R.id.hp_tv_park_introduce);
        mIvParkCarDetail = (ImageView) view.findViewById(R.id.hp_iv_park_car_detail);
        mIvParkCarDetail1 = (ImageView) view.findViewById(R.id.hp_iv_park_car_detail1);
        mTvParkBindCar = (TextView) view.findViewById(R.id.hp_tv_bind);
        mIvParkBindCar = (ImageView) view.findViewById(R.id.hp_iv_bind);

        mIvLocation = (ImageView) view.findViewById(R.id.hp_iv_park_location);
        mIvLocation1 = (ImageView) view.findViewById(R.id.hp_iv_park_location1);
        mIvRefresh = (ImageView) view.findViewById(R.id.hp_iv_park_refresh);
        mIvRefresh1 = (ImageView) view.findViewById(R.id.hp_iv_park_refresh1);

        mIvLocation.setOnClickListener(this);
        mIvLocation1.setOnClickListener(this);
        mIvRefresh.setOnClickListener(this);
        mIvRefresh1.setOnClickListener(this);


        //getMap;
        mBaiduMap = mMapView.getMap();
        // If getMap returns null, the presenter never gets the defaults, and the hint, detail and
        // bind views stay without click handlers.
        if (mBaiduMap != null) {
            mPresenter.setDefaultStationIcon(mDefaultIconUrl);
            mPresenter.setDefaultLatLng(mLatitude, mLongitude);
            mTvGpsHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickToSystemGpsPage();//调用系统设置页面
                }
            });
            mIvParkCarDetail.setOnClickListener(this);
            mIvParkCarDetail1.setOnClickListener(this);
            mTvParkBindCar.setOnClickListener(this);
            mIvParkBindCar.setOnClickListener(this);
            // Once the map has loaded, its scale control is moved to point (0, 0), the top-left
            // corner of the map view.
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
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

    @Override
    public void displayParkMarker(List<OverlayOptions> parkList) {
        // Adds to whatever overlays are already on the map; replacing markers needs clearMarkers
        // first.
        mBaiduMap.addOverlays(parkList);
        if (mIvRefresh != null) {
            // Stops the spin started by the refresh button 500 ms after the markers arrive.
            mIvRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvRefresh.clearAnimation();
                }
            }, 500);
        }
    }

    @Override
    public void displayParkIntroduce() {
        mRlParkIntroduce.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissParkIntroduce() {
        mRlParkIntroduce.setVisibility(View.GONE);
    }

    @Override
    public void showSelectedParkName(String parkLotName) {
        mTvParkName.setText(parkLotName);
    }

    @Override
    public void showSelectedParkOpenTime(String openTime) {
        mTvParkTime.setText(openTime);
    }

    @Override
    public void showSelectedParkPrice(String price) {
        mTvParkPrice.setText(price);
    }

    @Override
    public void showSelectedParkIntroduce(String parkLotDesc) {
        mTvParkIntroduce.setText(parkLotDesc);
    }

    @Override
    public void showCurrentLocation(MyLocationData locData) {
        if (mBaiduMap != null) {
            // Skipped when initView found no map.
            mBaiduMap.setMyLocationData(locData);
        }
    }

    @Override
    public void showStationStyle(OverlayOptions option) {
        // Unlike showCurrentLocation, this does not check mBaiduMap for null.
        mBaiduMap.addOverlay(option);
    }

    @Override
    public void showStationStyle(final List<SiteViewInfo> sites) {
        // The list and the one-element counter are final so the async load callbacks can share
        // them; the array lets an inner class change the count.
        final List<OverlayOptions> options = new ArrayList<>();
        final int[] handled = {0};
        for (final SiteViewInfo info : sites) {
            try {
                //小图标自定义
                SceneUtil.loadBitmap(Uri.parse(info.getBigIconUrl() + "?imageView2/2/w/130/h/130"), new SceneUtil.OnBitmapLoadListener() {
                    @Override
                    public void success(Bitmap bitmap) {
                        // When the fragment no longer has a context, the callback does nothing and
                        // handled is not raised, so the batch for this call is never added.
                        if (getContext() != null) {
                            View view = View.inflate(getContext(), R.layout.scene_marker_station_view, null);
                            //设置站点图标
                            SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.hp_iv_station_icon);
                            ivIcon.setImageBitmap(bitmap);
                            //设置站点名字
                            TextView tvStationName = (TextView) view.findViewById(R.id.hp_tv_station_name);
                            tvStationName.setText(info.getSiteName());
                            //转化为BitmapDescriptor
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                            try {
                                // Moves the marker 0.0005 degrees south of the site, so a latitude
                                // string of "31.2300" is placed at 31.2295; a value that will not
                                // parse is logged and skipped.
                                LatLng point = new LatLng(Double.parseDouble(info.getLatitude()) - 0.0005, Double.parseDouble(info.getLongitude()));
                                OverlayOptions option = new MarkerOptions().position(point).icon(bitmapDescriptor);
                                options.add(option);
                            } catch (Exception e) {
                                Logger.e(TAG, "经纬度强转失败");
                            }
                            // Raised even when parsing failed, so a bad site still counts toward
                            // completing the batch.
                            handled[0]++;
                            // Icons load one by one, so the batch goes on the map only when every
                            // site has been handled; an empty site list never reaches this
                            // point and adds nothing.
                            if (handled[0] == sites.size() && !options.isEmpty() && !isDetached() && mBaiduMap != null) {
                                mBaiduMap.addOverlays(options);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Catches only errors thrown while parsing the URI or starting the load, not those
                // inside the callback; the site is logged and left out.
                Logger.e(TAG, "经纬度强转失败");
            }

        }
    }

    @Override
    public void clearMarkers() {
        // Removes every overlay, park and station markers alike.
        mBaiduMap.clear();
    }

    @Override
    public void initMapAttr() {
        // Turns on the location layer before its configuration and data are set, then animates to
        // the status the presenter computes.
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showZoomControls(false);
        //当前位置定位模式
        mBaiduMap.setMyLocationConfiguration(mPresenter.getCurrentLocationConfiguration());
        //设置当前位置
        mBaiduMap.setMyLocationData(mPresenter.createCurrentStationData());
        //设置定位过去的位置
        mBaiduMap.animateMapStatus(mPresenter.showMapLocation());
        //地图点击监听事件
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on empty map or on a map point of interest hides the park detail panel.
                mPresenter.dismissIntroduce();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                mPresenter.dismissIntroduce();
                return false;
            }
        });
        //地图状态监听事件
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
                // After each pan or zoom ends, the final zoom and centre are handed to the
                // presenter.
                mPresenter.setCurrentZoomLevel(mapStatus.zoom);
                mPresenter.setCurrentLocationLatLng(mapStatus.target);

            }
        });
        //自定义Marker的监听事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The presenter decides from the tapped marker which park details to fill in and
                // show.
                mPresenter.showParkIntroduce(marker);
                // Returns true to report the marker click as handled.
                return true;
            }
        });
        // The first park request runs only after the map and its listeners are set up.
        mPresenter.getParkInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hp_iv_park_car_detail || v.getId() == R.id.hp_iv_park_car_detail1) {
            // Both car pages need a signed-in user; otherwise the login page opens instead.
            if (!UserManager.getInstance(getContext()).isLogin()) {
                Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(getContext());
            } else {
                // The page path is already percent-encoded, so it can be appended to the H5 base
                // and passed whole as the url parameter of the web view route.
                final String mCarListUrl = BwtSceneManager.getInstance().getH5BaseUrl() + "/msx-v2%2FmsxH5Base%2F%23%2FmyCar";
                Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/wk?url=" + mCarListUrl).navigation(getContext());
            }
        } else if (v.getId() == R.id.hp_tv_bind || v.getId() == R.id.hp_iv_bind) {
            if (!UserManager.getInstance(getContext()).isLogin()) {
                Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(getContext());
            } else {
                // Here the encoded path starts with an encoded slash, unlike the car list path
                // above.
                final String mProductDetailsUrl = BwtSceneManager.getInstance().getH5BaseUrl() + "%2fmsx-v2%2faddCarNum%2faddWK.html";
                Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/wk?url=" + mProductDetailsUrl).navigation(getContext());
            }
        } else if (v.getId() == R.id.hp_iv_park_refresh || v.getId() == R.id.hp_iv_park_refresh1) {
            // Requests fresh park data, then starts a linear spin on mIvRefresh that
            // displayParkMarker clears once markers are added.
            mPresenter.getParkInfo();
            Animation mShowAction = AnimationUtils.loadAnimation(getContext(), R.anim.scene_round_rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            mShowAction.setInterpolator(interpolator);
            if (mShowAction != null) {
                mIvRefresh.startAnimation(mShowAction);
            }
        } else if (v.getId() == R.id.hp_iv_park_location || v.getId() == R.id.hp_iv_park_location1) {
            // Recentres the map on the user's position, then reloads the parks.
            mBaiduMap.animateMapStatus(mPresenter.showUserLocation());
            mPresenter.getParkInfo();
        }
    }
}
