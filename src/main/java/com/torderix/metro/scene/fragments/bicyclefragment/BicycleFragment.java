/*
 * Shows bicycle stations and nearby metro sites on a Baidu map, taking the station coordinates and
 * a marker icon URL from the fragment arguments. onViewCreated creates a BicyclePresenter,
 * attaches this view, and passes it the icon and coordinates. The presenter later calls back into
 * the view methods here to set up the map, draw markers, clear them and move the location dot. Map
 * and presenter lifecycles are forwarded from onResume, onPause and onDestroy, and map gestures
 * are reported back to the presenter when each map move finishes.
 */
package com.torderix.metro.scene.fragments.bicyclefragment;

import android.content.Intent;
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
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.scene.R;
import com.torderix.metro.scene.SceneUtil;
import com.torderix.metro.scene.entity.SiteViewInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description:单车业务使用地图
 */

public class BicycleFragment extends BaseFragment implements BicycleContract.View, View.OnClickListener {

    private static final String TAG = "BicycleFragment";

    /**
     * Read from the arguments with a default of 0.0; the presenter treats a latitude of 0 as "no
     * station location" and waits for a location fix instead.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * The presenter falls back to a bundled metro icon when this URL is empty.
     */
    private String mDefaultIconUrl = "";
    /**
     * Created in onViewCreated and detached in onDestroy, which stops its orientation listener and
     * location callback.
     */
    private BicyclePresenter mPresenter;

    private TextureMapView mMapView;
    private TextView mTvGpsHint;
    private ImageView mIvLocation, mIvRefresh, mIvRecord, mIvHelp;
    private TextView mTvScan;

    /**
     * Null when the map view returns no map; initView then skips the presenter setup and every
     * click listener.
     */
    private BaiduMap mBaiduMap;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scene_fragment_bicycle, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set: the bundle is used without a null check.
        Bundle bundle = getArguments();

        mLatitude = bundle.getDouble("hp_stationlatitude", 0.0);
        mLongitude = bundle.getDouble("hp_stationlongitude", 0.0);
        mDefaultIconUrl = bundle.getString("hp_key_scene_mark_icon");

        // The view is attached before initView because the presenter's setDefault calls may call
        // getView() straight away.
        mPresenter = new BicyclePresenter(getContext());
        mPresenter.attachView(this);

        initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // The GPS switch is checked again on every resume, so the hint updates after the user
        // returns from the system settings page.
        mPresenter.checkGpsSwitchStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    private void initView(View view) {
        mMapView = (TextureMapView) view.findViewById(R.id.hp_scene_map_view);
        mTvGpsHint = (TextView) view.findViewById(R.id.hp_tv_gps_hint);
        mIvLocation = (ImageView) view.findViewById(R.id.hp_iv_bicycle_location);
        mIvRefresh = (ImageView) view.findViewById(R.id.hp_iv_bicycle_refresh);
        mIvRecord = (ImageView) view.findViewById(R.id.hp_iv_bicycle_record);
        mIvHelp = (ImageView) view.findViewById(R.id.hp_iv_bicycle_help);
        mTvScan = (TextView) view.findViewById(R.id.hp_tv_bicycle_scan);

        mBaiduMap = mMapView.getMap();

        if (mBaiduMap != null) {

            // The icon is set before the coordinates. The presenter sets up the map only once both
            // a marker icon and a station position are ready, so with an empty icon URL the
            // coordinate call is the one that triggers initMapAttr.
            mPresenter.setDefaultStationIcon(mDefaultIconUrl);
            mPresenter.setDefaultLatLng(mLatitude, mLongitude);

            //设置点击事件
            mTvGpsHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickToSystemGpsPage();
                }
            });
            mIvLocation.setOnClickListener(this);
            mIvRefresh.setOnClickListener(this);
            mIvRecord.setOnClickListener(this);
            mIvHelp.setOnClickListener(this);
            mTvScan.setOnClickListener(this);

            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    Point point = new Point();
                    point.x = 0;
                    point.y = 0;
                    // Once the map has loaded, the scale control is moved to the view's origin (x
                    // 0, y 0).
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
     * Each site's icon loads asynchronously, and a one-element array serves as a counter the
     * callbacks can change. Overlays are added only when the counter equals sites.size() and at
     * least one marker was built, so every load must report success first. An empty list adds
     * nothing.
     */
    @Override
    public void showStationStyle(final List<SiteViewInfo> sites) {
        final List<OverlayOptions> options = new ArrayList<>();
        final int[] handled = {0};
        for (final SiteViewInfo info : sites) {
            try {
                // The suffix added to the icon URL asks for an image scaled to fit within 130 by
                // 130.
                SceneUtil.loadBitmap(Uri.parse(info.getBigIconUrl() + "?imageView2/2/w/130/h/130"), new SceneUtil.OnBitmapLoadListener() {
                    @Override
                    public void success(Bitmap bitmap) {
                        // The context is null once the fragment has lost its host; the callback
                        // then returns without counting this site.
                        if (getContext() != null) {
                            View markerView = View.inflate(getContext(), R.layout.scene_marker_station_view, null);
                            SimpleDraweeView stationIcon = (SimpleDraweeView) markerView.findViewById(R.id.hp_iv_station_icon);
                            stationIcon.setImageBitmap(bitmap);
                            TextView stationName = (TextView) markerView.findViewById(R.id.hp_tv_station_name);
                            stationName.setText(info.getSiteName());

                            BitmapDescriptor stationBitmap = BitmapDescriptorFactory.fromView(markerView);
                            try {
                                // The marker is placed 0.0005 degrees south of the site; for
                                // example, latitude 39.9000 becomes 39.8995.
                                LatLng point = new LatLng(Double.parseDouble(info.getLatitude()) - 0.0005, Double.parseDouble(info.getLongitude()));
                                OverlayOptions option = new MarkerOptions()
                                        .position(point)
                                        .icon(stationBitmap);
                                options.add(option);
                            } catch (Exception e) {
                                Logger.e(TAG, "经纬度强转失败");
                            }
                            handled[0]++;

                            if (handled[0] == sites.size() && !options.isEmpty()) {
                                if (!isDetached()) {
                                    //展示覆盖物
                                    if (mBaiduMap != null) {
                                        mBaiduMap.addOverlays(options);
                                    }
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                Logger.e(TAG, "经纬度强转失败");
            }

        }
    }

    /**
     * The presenter calls this with freshly built bike markers. The refresh icon's spin, started
     * in onClick, is cleared 500 ms later.
     */
    @Override
    public void displayBicycleMarker(List<OverlayOptions> options) {
        mBaiduMap.addOverlays(options);
        if (mIvRefresh != null) {
            mIvRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvRefresh.clearAnimation();
                }
            }, 500);
        }
    }

    @Override
    public void initMapAttr() {
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showZoomControls(false);

        mBaiduMap.setMyLocationConfiguration(mPresenter.getCurrentLocationConfiguration());
        mBaiduMap.setMyLocationData(mPresenter.createCurrentStationData());

        mBaiduMap.animateMapStatus(mPresenter.showMapLocation());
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

            // Only the end of each gesture is forwarded; the presenter decides from the zoom and
            // the distance moved whether to clear markers or reload data.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mPresenter.setCurrentZoomLevel(mapStatus.zoom);

                mPresenter.setCurrentLocationLatLng(mapStatus.target);


            }
        });
    }

    @Override
    public void showCurrentLocation(MyLocationData locData) {
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationData(locData);
        }
    }

    @Override
    public void clearMarkers() {
        // Removes every overlay, both bike and station markers.
        mBaiduMap.clear();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hp_iv_bicycle_location) {
            // Centres on the last location fix, or on the station when no fix has arrived yet.
            mBaiduMap.animateMapStatus(mPresenter.showUserLocation());
        } else if (v.getId() == R.id.hp_iv_bicycle_refresh) {
            // The spin animation is loaded on each tap and stays on until displayBicycleMarker
            // clears it.
            Animation mShowAction = AnimationUtils.loadAnimation(getContext(), R.anim.scene_round_rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            mShowAction.setInterpolator(interpolator);
            if (null != mShowAction) {
                mIvRefresh.startAnimation(mShowAction);
            }
            mPresenter.refreshBicycleDatas();
        } else if (v.getId() == R.id.hp_iv_bicycle_record) {
        } else if (v.getId() == R.id.hp_iv_bicycle_help) {
            // 底部客服
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:000-00000000");
            intent.setData(data);
            startActivity(intent);
        } else if (v.getId() == R.id.hp_tv_bicycle_scan) {
        }
    }
}
