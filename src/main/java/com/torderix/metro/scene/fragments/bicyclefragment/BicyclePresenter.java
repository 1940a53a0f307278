/*
 * Drives the bicycle map: it keeps the station, map centre, user location and zoom state, and it
 * fetches bike and metro site lists around the map centre. Setup waits on two flags, one for the
 * marker icon and one for the station position, so initMap proceeds only after both
 * setDefaultStationIcon and setDefaultLatLng, or a location fix, have supplied them. Map moves and
 * zoom changes reported by the view can clear markers or trigger new requests, and each request
 * replaces the previous one of its kind. An orientation listener and a location callback are
 * started at construction and setup and are released in detachView.
 */
package com.torderix.metro.scene.fragments.bicyclefragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torderix.maplocation.TorderixLatLng;
import com.torderix.maplocation.TorderixLocation;
import com.torderix.maplocation.LocationCallBack;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.scene.R;
import com.torderix.metro.scene.SceneUtil;
import com.torderix.metro.scene.api.SceneApi;
import com.torderix.metro.scene.customview.OrientationListener;
import com.torderix.metro.scene.entity.BicycleListResult;
import com.torderix.metro.scene.entity.BicycleStationInfo;
import com.torderix.metro.scene.entity.SiteResult;
import com.torderix.metro.scene.entity.SiteViewInfo;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.StringUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description:单车业务使用地图主逻辑类
 */

public class BicyclePresenter extends BicycleContract.Presenter {

    private static final String TAG = "BicyclePresenter";
    /**
     * Zoom level used when animating to the station or to the user's location.
     */
    private final float mZoomLevel = 17;                        //地图动画缩放级别
    /**
     * Starts at 17, so a first map move that ends at zoom 17 causes no reload.
     */
    private float mCurrentZoomLevel = 17;                       //当前地图缩放级别
    /**
     * Passed to the location service as its span when location updates start.
     */
    private final int mLocationSpan = 60000;                    //定位时间间隔
    /**
     * Distance limit compared with DistanceUtil's distance between the stored centre and a new map
     * target.
     */
    private final int mRadius = 500;                            //移动距离判断
    /**
     * Sent as the search radius of the site list request.
     */
    private final int mSiteStationRadius = 5000;                //站点获取距离
    /**
     * Latest heading from the orientation listener, put into every location update as its
     * direction.
     */
    private float mLastX = 0.0f;                                //陀螺仪展示角度
    /**
     * initMap does nothing until both this flag and the next are true.
     */
    private boolean mIsInitStationMarker = false;               //是否成功初始化站点指示图标
    private boolean mIsInitStationLocation = false;             //是否成功初始化站点距离

    private Disposable mBicycleDisposable;
    private Disposable mSiteDataDisposable;

    private BitmapDescriptor mMarkerBitmap;
    private LatLng mStationLocation;                            //默认地铁站点位置
    private LatLng mCenterLatLng;                               //默认地图中心点
    private LatLng mLocationLatLng;                             //接口返回当前定位位置

    /**
     * Bike stations from the last response; reset to empty when zooming out, and an empty list
     * leads to a refetch.
     */
    private List<BicycleStationInfo> mBicycleDatas;             //单车站点数据

    private Context mContext;
    private OrientationListener mOrientationListener;

    /**
     * The orientation listener starts as soon as the presenter exists and is stopped only in
     * detachView.
     */
    public BicyclePresenter(Context context) {
        mContext = context;
        //初始化陀螺仪
        mOrientationListener = new OrientationListener(mContext);
        mOrientationListener.setOnOrientationListener(new OrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                mLastX = x;
            }
        });
        mOrientationListener.start();
    }

    @Override
    public void detachView() {
        super.detachView();

        if (mOrientationListener != null) {
            mOrientationListener.stop();
        }
        //注销定位
        TorderixLocation.getInstance(mContext).unRegisterLocationCallBack(mCallback);
        // The context is cleared after unregistering, so the async icon callback checks it before
        // touching state.
        mContext = null;
    }

    @Override
    public void setDefaultStationIcon(String defaultIconUrl) {
        if (!StringUtil.isEmpty(defaultIconUrl)) {
            // The icon loads asynchronously; the flag is set and initMap is called only if the
            // load succeeds while the presenter is still attached.
            SceneUtil.loadBitmap(Uri.parse(defaultIconUrl), new SceneUtil.OnBitmapLoadListener() {
                @Override
                public void success(Bitmap bitmap) {
                    if (mContext != null) {
                        mMarkerBitmap = BitmapDescriptorFactory.fromBitmap(bitmap);
                        mIsInitStationMarker = true;
                        initMap();
                    }
                }
            });
        } else {
            // Without a URL, the bundled icon is used at once and setup can proceed immediately.
            mMarkerBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.scene_ic_map_metro);
            mIsInitStationMarker = true;
            initMap();
        }
    }

    @Override
    public void setDefaultLatLng(double stationlatitude, double stationlongitude) {
        mStationLocation = new LatLng(stationlatitude, stationlongitude);
        // A latitude of 0 means no station was given; the location callback then fills in the
        // position from the first fix.
        if (mStationLocation.latitude != 0) {
            mIsInitStationLocation = true;
        }
        //设置默认中心点
        mCenterLatLng = mStationLocation;

        // Starts location updates, which arrive in mCallback.
        TorderixLocation.getInstance(mContext).setSpan(mLocationSpan).registerLocationCallBack(mCallback).startLocation();
        initMap();
    }

    private void initMap() {
        // This may run more than once, because both the icon path and the location paths call it
        // once their own flag is set.
        if (mIsInitStationMarker && mIsInitStationLocation) {
            getView().initMapAttr();
            refreshBicycleDatas();
            getSitePointData();
        }
    }

    /**
     * GPS开关状态
     */

    @Override
    public void checkGpsSwitchStatus() {
        if (SceneUtil.getGPSSwitchStatus(mContext)) {
            getView().dismissGpsHint();
        } else {
            getView().displayGpsHint();
        }
    }

    /**
     * 跳转系统GPS设置页
     */

    @Override
    public void clickToSystemGpsPage() {
        SceneUtil.openGpsSystemSettingPage(mContext);
    }

    @Override
    public MyLocationConfiguration getCurrentLocationConfiguration() {
        // Normal mode with direction shown and an arrow icon, so mLastX turns the arrow.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
                BitmapDescriptorFactory.fromResource(R.mipmap.scene_ic_map_arrow));
        return config;
    }

    @Override
    public MyLocationData createCurrentStationData() {
        // The station is shown as the location dot with an accuracy of 0 until a real fix arrives.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(0)
                .latitude(mStationLocation.latitude)
                .longitude(mStationLocation.longitude).build();
        return locData;
    }

    @Override
    public MapStatusUpdate showMapLocation() {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(mStationLocation).zoom(mZoomLevel);
        return MapStatusUpdateFactory.newMapStatus(builder.build());
    }

    @Override
    public MapStatusUpdate showUserLocation() {
        // Before the first fix, the station is stored as the user location and used as the target.
        if (mLocationLatLng == null) {
            mLocationLatLng = mStationLocation;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(mLocationLatLng).zoom(mZoomLevel);
        return MapStatusUpdateFactory.newMapStatus(builder.build());
    }

    @Override
    public MyLocationConfiguration hideDescriptor() {
        // Same mode as the normal configuration, but with direction turned off and a different
        // icon resource.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false,
                BitmapDescriptorFactory.fromResource(R.mipmap.scene_ic_null));
        return config;
    }

    /**
     * view与presenter中变量同步，多个地方需要使用同一变量
     *
     * @param zoom
     */
    @Override
    public void setCurrentZoomLevel(float zoom) {
        // Nothing happens when the zoom is unchanged. For example, zoom 5 clears all markers; zoom
        // 10 clears them and, because the list was just reset, always refetches bikes; zoom 15
        // reloads sites and refetches bikes only if the last bike list was empty.
        if (zoom != mCurrentZoomLevel) {
            mCurrentZoomLevel = zoom;
            //如果当前地图缩放级别小于6级，没有单车站点展示
            if (mCurrentZoomLevel < 6) {
                mBicycleDatas = new ArrayList<>();
                getView().clearMarkers();
            } else if (mCurrentZoomLevel < 13) {
                //小于13级没有站点展示，但是有单车数据
                mBicycleDatas = new ArrayList<>();
                getView().clearMarkers();
                if (mBicycleDatas != null && mBicycleDatas.size() == 0) {
                    refreshBicycleDatas();
                }
            } else {
                getSitePointData();
                //大于13级有单车站点展示
                if (mBicycleDatas != null && mBicycleDatas.size() == 0) {
                    refreshBicycleDatas();
                }
            }
        }
    }

    /**
     * view与presenter中变量同步，多个地方需要使用同一变量
     *
     * @param target
     */
    @Override
    public void setCurrentLocationLatLng(LatLng target) {
        if (mCenterLatLng != null) {
            // With a centre at A, a move ending 600 m away makes the target the new centre and
            // reloads both lists, while a move of 400 m changes nothing. A null centre skips the
            // check.
            double distance = DistanceUtil.getDistance(target, mCenterLatLng);
            //当移动距离大于500米
            if (distance > mRadius) {
                mCenterLatLng = target;
                refreshBicycleDatas();
                getSitePointData();
            }
        }
    }

    @Override
    public void refreshBicycleDatas() {
        // Any pending bike request is disposed so that an older response cannot arrive after the
        // new one.
        removeDisposable(mBicycleDisposable);
        //接口调用
        mBicycleDisposable = SceneApi.getBicycleSiteList(mCenterLatLng == null ? "" : mCenterLatLng.latitude + "", mCenterLatLng == null ? "" : mCenterLatLng.longitude + "")
                .subscribe(new Consumer<BaseResponse<BicycleListResult>>() {
                    @Override
                    public void accept(BaseResponse<BicycleListResult> result) throws Exception {
                        // An empty station list leaves the stored data and the markers on the map
                        // unchanged.
                        if (result != null && result.getResult().getStationInfos().size() != 0) {
                            mBicycleDatas = result.getResult().getStationInfos();
                            List<OverlayOptions> options = new ArrayList<>();

                            for (BicycleStationInfo data : result.getResult().getStationInfos()) {
                                // Stations missing either coordinate get no marker.
                                if (!StringUtil.isEmpty(data.getLat()) && !StringUtil.isEmpty(data.getLng())) {
                                    //初始化单车视图
                                    View markerView = View.inflate(mContext, R.layout.scene_marker_bicycle, null);
                                    TextView bicycleNum = (TextView) markerView.findViewById(R.id.hp_marker_bicycle);
                                    // The label shows the two counts with a slash, for example
                                    // bike count 3 and the other count 10 give "3/10".
                                    bicycleNum.setText(data.getBikeCount() + "/" + data.getPlieAmount());
                                    //转成bitmap
                                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markerView);
                                    //初始化经纬度
                                    LatLng point = new LatLng(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLng()));
                                    Bundle bundle = new Bundle();
                                    // The station id is attached to the marker under the key
                                    // "uid".
                                    bundle.putString("uid", data.getId());
                                    //初始化覆盖物
                                    OverlayOptions option = new MarkerOptions()
                                            .position(point)
                                            .icon(bitmap)
                                            .perspective(true)
                                            .extraInfo(bundle);
                                    options.add(option);
                                }
                            }
                            getView().displayBicycleMarker(options);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request errors are only logged; the map keeps its current markers.
                        Log.d(TAG, "--> Consumer " + throwable.getMessage());
                    }
                });
        addDisposable(mBicycleDisposable);
    }

    private void getSitePointData() {
        // Type 2 is sent once a centre exists, which is always the case after setDefaultLatLng;
        // otherwise type 1 is sent.
        int recommentType = 1;
        if (mCenterLatLng != null) {
            recommentType = 2;
        }
        removeDisposable(mSiteDataDisposable);
        // The request uses a fixed "01" argument and the 5000 radius, and sends "2" when the app
        // package name equals one fixed value, otherwise "1".
        mSiteDataDisposable = SceneApi.getSiteList(recommentType + "", "01", mSiteStationRadius + "",
                (mContext.getPackageName().equals("com.torderix.msx.fzb") ? "2" : "1"),
                mCenterLatLng == null ? "" : mCenterLatLng.latitude + "", mCenterLatLng == null ? "" : mCenterLatLng.longitude + "")
                .subscribe(new BaseApiResultConsumer<BaseResponse<SiteResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<SiteResult> result) throws Exception {
                        super.handleResult(result);
                        // The site list goes to the view, which loads each icon before drawing the
                        // markers.
                        displayStationMarker(result.getResult().getSiteList());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "--> Consumer " + throwable.getMessage());
                    }
                });
        addDisposable(mSiteDataDisposable);
    }

    private void displayStationMarker(List<SiteViewInfo> sites) {
        getView().showStationStyle(sites);
    }

    /**
     * Receives every location fix. The first fix that arrives while the station has a zero
     * latitude or longitude becomes the station and the map centre, sets the location flag and
     * tries initMap. Each fix then becomes the user location and is shown with the latest heading.
     */
    LocationCallBack mCallback = new LocationCallBack() {
        @Override
        public void onReceiveLocation(TorderixLatLng torderixLatLng) {
            // After the station is replaced by a non-zero fix, later fixes skip this branch.
            if (0 == mStationLocation.latitude || 0 == mStationLocation.longitude) {
                mStationLocation = new LatLng(torderixLatLng.latitude, torderixLatLng.longitude);
                mCenterLatLng = mStationLocation;
                mIsInitStationLocation = true;
                initMap();
            }

            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mLastX)
                    .latitude(torderixLatLng.latitude)
                    .longitude(torderixLatLng.longitude)
                    .build();
            mLocationLatLng = new LatLng(torderixLatLng.latitude, torderixLatLng.longitude);
            getView().showCurrentLocation(locData);
        }
    };
}
