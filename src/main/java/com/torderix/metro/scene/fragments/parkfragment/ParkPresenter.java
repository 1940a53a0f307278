/*
 * Runs a map screen that shows park-lot markers and station sites around a center point, and
 * tracks the device's position and heading. Setup waits on two flags: the station icon is ready
 * and the station position is known. Whichever of setDefaultStationIcon, setDefaultLatLng or the
 * first location callback completes the pair calls initMap, which prepares the view and loads
 * sites. Camera moves and zoom changes then refetch park and site data. Each fetch cancels its
 * previous subscription, so only the newest result reaches the view, and a tapped park marker
 * keeps a big icon until the next selection or dismissal.
 */
package com.torderix.metro.scene.fragments.parkfragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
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
import com.torderix.metro.scene.entity.ParkListResult;
import com.torderix.metro.scene.entity.SiteResult;
import com.torderix.metro.scene.entity.SiteViewInfo;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.StringUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ParkPresenter extends ParkContract.Presenter {
    private static final String TAG = "ParkPresenter";
    //地图初始位置
    private LatLng mStationLocation;
    //设备定位位置
    private LatLng mLocationLatLng;
    //刷新停车地图的当前位置
    private LatLng mCenterLatLng;
    //上一地图缩放层级
    private float mCurrentZoomLevel;
    /**
     * Started in the constructor and stopped in detachView; each heading it reports is stored in
     * mLastX for the location arrow.
     */
    private OrientationListener mOrientationListener;
    /**
     * Serves as the starting value of mCurrentZoomLevel and as the zoom for both camera updates
     * built here.
     */
    private final float mZoomLevel = 17.0f;
    private final int mLocationSpan = 60 * 1000;
    /**
     * Has two uses: the movement threshold in setCurrentLocationLatLng, compared against
     * DistanceUtil's metre distance, and the radius string sent with the site query.
     */
    private final int mSiteStationRadius = 5 * 1000;
    private float mLastX = 0.0F;
    private Marker mLastSelectedMarker;
    private boolean mIsInitStationMarker = false;
    private boolean mIsInitStationLocation = false;
    private BitmapDescriptor mMarkerBitmap;
    private Disposable mParkDisposable;
    private Disposable mSiteDataDisposable;
    /**
     * Latest park rows, replaced on each fetch; showParkIntroduce matches tapped markers against
     * this list by park-lot id.
     */
    private List<ParkListResult.ParkRows> mParkDatas;
    private Context mContext;

    /**
     * Orientation tracking starts as soon as the presenter is built, before any view is attached.
     */
    public ParkPresenter(Context context) {
        mCurrentZoomLevel = mZoomLevel;
        mContext = context;
        //手机方向变化监听
        mOrientationListener = new OrientationListener(mContext);
        mOrientationListener.setOnOrientationListener(x -> mLastX = x);
        mOrientationListener.start();
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mOrientationListener != null) {
            mOrientationListener.stop();
        }
        // After this, the remote-icon callback in setDefaultStationIcon sees a null context and
        // does nothing.
        mContext = null;
    }

    @Override
    public void onDestroy() {
        //停止定位监听
        TorderixLocation.getInstance(mContext).unRegisterLocationCallBack(locationCallBack);
    }

    @Override
    public void setCurrentLocationLatLng(LatLng target) {
        // Refetches only after the camera moves more than 5000 m from the last refetch point. A 3
        // km move does nothing; a 6 km move makes the target the new center. Before
        // setDefaultLatLng the center is null and moves are ignored. Parks are still requested
        // around mStationLocation, while sites use the new center.
        if (mCenterLatLng != null && DistanceUtil.getDistance(target, mCenterLatLng) > mSiteStationRadius) {
            mCenterLatLng = target;
            getParkInfo();
            getSitePointData();
        }
    }

    @Override
    public void setCurrentZoomLevel(float zoom) {
        // Exact float comparison, so any change of zoom, however small, takes one of the branches
        // below.
        if (zoom != mCurrentZoomLevel) {
            mCurrentZoomLevel = zoom;
            // Below 6, markers and cached rows are cleared and nothing is fetched.
            if (mCurrentZoomLevel < 6) {
                mParkDatas = new ArrayList<>();
                getView().clearMarkers();
            } else if (mCurrentZoomLevel < 13) {
                mParkDatas = new ArrayList<>();
                getView().clearMarkers();
                // The list was just emptied, so from 6 up to 13 the park list is always requested
                // again.
                if (mParkDatas != null && mParkDatas.size() == 0) {
                    getParkInfo();
                }
            } else {
                // At 13 and above sites are refreshed, and parks only when the cache is empty,
                // e.g. after zooming out below 13. A null list, before any fetch, does not trigger
                // a park request.
                getSitePointData();
                if (mParkDatas != null && mParkDatas.size() == 0) {
                    getParkInfo();
                }
            }
        }

    }

    @Override
    public void setDefaultStationIcon(String defaultIconUrl) {
        // A remote icon loads asynchronously, and setup resumes in the callback; without a URL a
        // bundled icon is used at once.
        if (!StringUtil.isEmpty(defaultIconUrl)) {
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
            mMarkerBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.scene_ic_map_metro);
            mIsInitStationMarker = true;
            initMap();
        }
    }

    @Override
    public void setDefaultLatLng(double stationlatitude, double stationlongitude) {
        mStationLocation = new LatLng(stationlatitude, stationlongitude);
        // A latitude of 0 means no station position; the flag then stays false until the location
        // callback supplies one.
        if (mStationLocation.latitude != 0)
            mIsInitStationLocation = true;
        mCenterLatLng = mStationLocation;
        // Location updates start here using mLocationSpan. The initMap call below proceeds only if
        // the icon is already ready.
        TorderixLocation.getInstance(mContext).setSpan(mLocationSpan).registerLocationCallBack(locationCallBack).startLocation();
        initMap();
    }

    private void initMap() {
        // Both flags must be set; otherwise nothing happens here, and the later of the two setters
        // will call again.
        if (mIsInitStationMarker && mIsInitStationLocation) {
            getView().initMapAttr();
            getSitePointData();
        }
    }

    @Override
    public void checkGpsSwitchStatus() {
        if (SceneUtil.getGPSSwitchStatus(mContext)) {
            getView().dismissGpsHint();
        } else {
            getView().displayGpsHint();
        }
    }

    @Override
    public void clickToSystemGpsPage() {
        SceneUtil.openGpsSystemSettingPage(mContext);
    }


    @Override
    public MyLocationData createCurrentStationData() {
        // Reports the station position as a location fix with zero accuracy.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(0)
                .latitude(mStationLocation.latitude)
                .longitude(mStationLocation.longitude)
                .build();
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
        // With no device fix yet, falls back to the station position.
        if (mLocationLatLng == null) {
            mLocationLatLng = mStationLocation;
        }
        // Replaces the station position with the user position, so later park queries and
        // showMapLocation center on the user.
        mStationLocation = mLocationLatLng;
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(mLocationLatLng).zoom(mZoomLevel);
        return MapStatusUpdateFactory.newMapStatus(builder.build());
    }

    @Override
    public void getParkInfo() {
        // Cancels the earlier park request so an older response cannot overwrite a newer one.
        this.removeDisposable(this.mParkDisposable);
        mParkDisposable = SceneApi
                .getParkLocationList(mStationLocation.latitude + "", mStationLocation.longitude + "")
                .subscribe((result) -> {
                    mParkDatas = result.getResult().getRows();
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.scene_ic_park_marker_small);
                    List<OverlayOptions> options = new ArrayList<>();
                    for (ParkListResult.ParkRows data : mParkDatas) {
                        // Rows with an empty latitude or longitude get no marker but stay in
                        // mParkDatas.
                        if (!StringUtil.isEmpty(data.getLatitude()) && !StringUtil.isEmpty(data.getLongitude())) {
                            Bundle bundle = new Bundle();
                            // The park-lot id stored under "pid" links a tapped marker back to its
                            // row.
                            bundle.putInt("pid", data.getParkLotId());

                            LatLng point = new LatLng(
                                    Double.parseDouble(data.getLatitude()),
                                    Double.parseDouble(data.getLongitude()));

                            OverlayOptions option = new MarkerOptions().position(point)
                                    .icon(bitmap)
                                    .perspective(true)
                                    .extraInfo(bundle);
                            options.add(option);
                        }

                    }
                    getView().displayParkMarker(options);
                }, (throwable) -> {
                    Log.d(TAG, "--> Consumer " + throwable.getMessage());
                });
        this.addDisposable(this.mParkDisposable);
    }

    @Override
    public void showParkIntroduce(Marker marker) {
        // Markers without extra info are ignored, so the introduce panel and selection stay
        // unchanged for them.
        if (marker.getExtraInfo() != null) {
            // Puts the small icon back on the previous selection before enlarging this one.
            resetSelectedParkStyle();
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.scene_ic_park_marker_big);
            marker.setIcon(bitmap);
            mLastSelectedMarker = marker;
            // Scans every row; each row whose id matches the marker's "pid" updates the panel.
            for (ParkListResult.ParkRows datas : mParkDatas) {
                if (datas.getParkLotId() == marker.getExtraInfo().getInt("pid")) {
                    getView().displayParkIntroduce();
                    getView().showSelectedParkName(datas.getParkLotName());
                    // Joins begin and end times with a dash, e.g. 08:00 and 22:00 give
                    // "营业时间:08:00-22:00".
                    getView().showSelectedParkOpenTime("营业时间:" + datas.getBeginTime() + "-" + datas.getEndTime());
                    getView().showSelectedParkPrice(datas.getParkCost() + "元/小时");
                    getView().showSelectedParkIntroduce(datas.getParkLotDesc());
                }

            }
        }
    }

    @Override
    public void dismissIntroduce() {
        resetSelectedParkStyle();
        getView().dismissParkIntroduce();
    }

    @Override
    public MyLocationConfiguration getNullConfiguration() {
        // Location layer with direction disabled and the scene_ic_null icon.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, false
                , BitmapDescriptorFactory.fromResource(R.mipmap.scene_ic_null));
        return config;
    }

    @Override
    public MyLocationConfiguration getCurrentLocationConfiguration() {
        // Location layer with direction enabled, so the arrow turns with the heading set in the
        // location data.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true
                , BitmapDescriptorFactory.fromResource(R.mipmap.scene_ic_map_arrow));
        return config;
    }

    private void resetSelectedParkStyle() {
        if (mLastSelectedMarker != null) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.scene_ic_park_marker_small);
            mLastSelectedMarker.setIcon(bitmap);
        }
    }

    private void getSitePointData() {
        // Request type 1 when no center is known, sent with empty coordinates; type 2 once a
        // center exists, sent with its coordinates.
        int recommentType = 1;
        if (mCenterLatLng != null) {
            recommentType = 2;
        }
        this.removeDisposable(mSiteDataDisposable);
        mSiteDataDisposable = SceneApi
                .getSiteList(recommentType + "", "01", mSiteStationRadius + ""
                        , mContext.getPackageName().equals("com.torderix.msx.fzb") ? "2" : "1"
                        , mCenterLatLng == null ? "" : mCenterLatLng.latitude + "", mCenterLatLng == null ? "" : mCenterLatLng.longitude + "")
                .subscribe(new BaseApiResultConsumer<BaseResponse<SiteResult>>() {
                               @Override
                               protected void handleResult(BaseResponse<SiteResult> result) throws Exception {
                                   // The base consumer handles the response first; the site list
                                   // then goes to the view for drawing.
                                   super.handleResult(result);

                                   displayStationMarker(
                                           result.getResult().getSiteList());
                               }
                           }
                        , (throwable) -> {
                            Log.d(TAG, "--> Consumer " + throwable.getMessage());
                        });
        this.addDisposable(mSiteDataDisposable);
    }

    private void displayStationMarker(List<SiteViewInfo> sites) {
        getView().showStationStyle(sites);
    }

    LocationCallBack locationCallBack = new LocationCallBack() {
        @Override
        public void onReceiveLocation(TorderixLatLng torderixLatLng) {
            double latitude = torderixLatLng.latitude;
            double longitude = torderixLatLng.longitude;
            // Double.MIN_VALUE marks a missing fix, and fixed fallback coordinates are used
            // instead.
            if (latitude == Double.MIN_VALUE) {
                latitude = 30.20753;
                longitude = 120.207627;
            }
            // With no station position from setDefaultLatLng, the device position becomes both
            // station and center, completing the location half of setup.
            if (0.0 == mStationLocation.latitude || 0.0 == mStationLocation.longitude) {
                mStationLocation = new LatLng(latitude, longitude);
                mCenterLatLng = mStationLocation;
                mIsInitStationLocation = true;
                initMap();
            }
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(mLastX)
                    .latitude(latitude)
                    .longitude(longitude)
                    .build();
            // Kept for showUserLocation, which centers the camera here.
            mLocationLatLng = new LatLng(latitude, longitude);
            getView().showCurrentLocation(locData);
        }
    };
}
