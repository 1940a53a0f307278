/*
 * Runs the bus map screen: it merges the device location, a configured station position, nearby
 * bus-stop searches, per-stop bus-line lookups and a remote site list into calls on the view.
 * setDefaultStationIcon and setDefaultLatLng (or the first location fix) each raise a flag, and
 * initMap only proceeds once both are set. Location fixes, map pans and zoom changes start a
 * nearby stop search; the results are drawn as markers and the nearest stop is tracked. A selected
 * stop's line names then go through a city search and a bus-line search, which fill the popup. One
 * PoiSearch is shared, and its listener is swapped before each search.
 */
package com.torderix.metro.scene.fragments.busfragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mapapi.BMapManager;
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
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torderix.maplocation.TorderixLatLng;
import com.torderix.maplocation.TorderixLocation;
import com.torderix.maplocation.LocationCallBack;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.scene.R;
import com.torderix.metro.scene.SceneUtil;
import com.torderix.metro.scene.api.SceneApi;
import com.torderix.metro.scene.customview.OrientationListener;
import com.torderix.metro.scene.entity.BusLineInfo;
import com.torderix.metro.scene.entity.SiteResult;
import com.torderix.metro.scene.entity.SiteViewInfo;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.StringUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class BusScenePresenter extends BusSceneContract.Presenter {

    private final static String TAG = "BusScenePresenter";
    /**
     * Radius sent as a string to the site-list request, together with the map center.
     */
    private final int mSiteStationRadius = 5000;
    /**
     * 60 * 1000 = 60,000, passed as the span of the location updates.
     */
    private final int mLocationSpan = 60 * 1000;
    /**
     * Radius in meters for the nearby bus-stop search.
     */
    private final int mRadius = 500;
    private Context mContext;
    private PoiInfo mSelectedStationPoiInfo;
    private LatLng mLocationLatLng;
    private LatLng mStationLocation;
    /**
     * Fixed zoom used whenever the presenter builds a camera update; mCurrentZoomLevel instead
     * tracks the zoom the view reports.
     */
    private float mZoomLevel = 17;
    private float mCurrentZoomLevel = 17;
    private LatLng mCenterLatLng;
    /**
     * Latest heading from the orientation listener, used as the direction of the location dot.
     */
    private float mLastX = 0;
    private OrientationListener mOrientationListener;
    private PoiSearch mPoiSearch;
    private BusLineSearch mBusLineSearch;
    /**
     * True until the first non-empty stop result, which is handled specially: its first stop is
     * auto-selected and drawn with the big icon.
     */
    private boolean mIsFirstLocation = true;
    private PoiInfo mNearbyStationPoiInfo;
    /**
     * Line names already sent to BusLineSearch, used to skip duplicates; searchInCityByBusLineName
     * replaces this list and the next one with new empty lists on every call.
     */
    private List<String> mCurrentStationBusLineNames = new ArrayList<>();
    private List<BusLineInfo> mCurrentStationBusLineDatas = new ArrayList<>();
    private Disposable mSiteDataDisposable;
    private Marker mLastSelectedMarker;
    private BitmapDescriptor mMarkBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.scene_ic_bus_marker_small);
    /**
     * initMap runs only after both flags are true, so the view is set up once the icon and a real
     * station position are both known.
     */
    private boolean mIsInitStationMarker = false;
    private boolean mIsInitStationLocation = false;

    public BusScenePresenter(Context context) {
        mContext = context;
        mPoiSearch = PoiSearch.newInstance();
        // The station listener is installed first, so results of the first nearby search are
        // treated as bus stops.
        mPoiSearch.setOnGetPoiSearchResultListener(poiBusStationListener);
        mOrientationListener = new OrientationListener(mContext);
        mOrientationListener.setOnOrientationListener(new OrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                // Only stores the heading; it is applied on the next location fix.
                mLastX = x;
            }
        });
        mOrientationListener.start();
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mOrientationListener != null) {
            // Stops sensor updates while no view is attached; the context is dropped so late
            // callbacks such as the icon load can see the detach.
            mOrientationListener.stop();
        }
        mContext = null;
    }

    @Override
    public void onDestroy() {
        mPoiSearch.destroy();
        if (mBusLineSearch != null) {
            mBusLineSearch.destroy();
            mBusLineSearch = null;
        }
        // Unregistering stops location fixes from calling getView() after destruction.
        TorderixLocation.getInstance(mContext).unRegisterLocationCallBack(locationCallBack);
    }

    @Override
    public void setCurrentLocationLatLng(LatLng target) {
        // Re-searches only after the center moves more than 500 m. Example: a 300 m pan changes
        // nothing, while a 600 m pan hides the popup, searches around the new point and makes it
        // the new reference. Nothing happens while mCenterLatLng is still null.
        if (mCenterLatLng != null && DistanceUtil.getDistance(target, mCenterLatLng) > 500) {
            getView().dismissBusStationLayout();
            searchLocationNearBus(target);
            mCenterLatLng = target;
        }
    }

    @Override
    public void setDefaultStationIcon(String defaultIconUrl) {
        if (!StringUtil.isEmpty(defaultIconUrl)) {
            // The loaded bitmap is not used; the load only delays the flag until it succeeds, and
            // a result that arrives after detachView (context null) is ignored.
            SceneUtil.loadBitmap(Uri.parse(defaultIconUrl), new SceneUtil.OnBitmapLoadListener() {
                @Override
                public void success(Bitmap bitmap) {
                    if (mContext != null) {
                        mIsInitStationMarker = true;
                        initMap();
                    }
                }
            });
        } else {
            mIsInitStationMarker = true;
            initMap();
        }
    }

    @Override
    public void setDefaultLatLng(double stationlatitude, double stationlongitude) {
        mStationLocation = new LatLng(stationlatitude, stationlongitude);
        // A latitude of 0 counts as "no station given"; the flag then waits for the first location
        // fix, which supplies the position instead.
        if (mStationLocation.latitude != 0) {
            mIsInitStationLocation = true;
        }
        // The location callback is registered only here, after mStationLocation is assigned, so
        // the callback can read it without a null check.
        TorderixLocation.getInstance(mContext)
                .setSpan(mLocationSpan).registerLocationCallBack(locationCallBack).startLocation();
        mCenterLatLng = mStationLocation;
        initMap();
    }

    private void initMap() {
        // Called from both setters and from the location callback; it does nothing until both
        // flags hold.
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
        // Builds the location dot at the map center rather than at the device position;
        // mCenterLatLng must already be set.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(0)
                .latitude(mCenterLatLng.latitude)
                .longitude(mCenterLatLng.longitude).build();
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
        // Before the first fix, the station position stands in and is also kept as
        // mLocationLatLng.
        if (mLocationLatLng == null) {
            mLocationLatLng = mStationLocation;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(mLocationLatLng).zoom(mZoomLevel);
        return MapStatusUpdateFactory.newMapStatus(builder.build());
    }

    @Override
    public MyLocationConfiguration getNullConfiguration() {
        // Direction display off and a blank-looking icon, so the location dot effectively
        // disappears.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                false,
                BitmapDescriptorFactory
                        .fromResource(R.mipmap.scene_ic_null));
        return config;
    }

    @Override
    public MyLocationConfiguration getCurrentLocationConfiguration() {
        // Direction display on with an arrow icon, so the dot turns with mLastX.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true,
                BitmapDescriptorFactory
                        .fromResource(R.mipmap.scene_ic_map_arrow));
        return config;
    }

    @Override
    public void getBusLinesInfo() {
        // Searches around the map center, not around the device position.
        searchLocationNearBus(mCenterLatLng);
    }

    /**
     * Rebuilds all stop markers from one nearby-search result set, which arrives sorted from near
     * to far.
     */
    private void refreshBusPoiResult(List<PoiInfo> datas){
        getView().clearMarkers();
        // Below zoom 6 the popup is hidden and the cleared map gets no stop markers.
        if (mCurrentZoomLevel<6){
            getView().dismissBusStationLayout();
        }else{
            // At zoom 13 or closer the remote site list is fetched again as well.
            if (mCurrentZoomLevel>=13){
                getSitePointData();
            }

            if (datas.size() > 0) {
                mNearbyStationPoiInfo = datas.get(0);
            }
            double distanceByNow = 0;
            List<OverlayOptions> options = new ArrayList<>();
            // On the first result set, index 0 is skipped here because setNearByBusMarker draws it
            // separately with the big icon.
            for (int i = mIsFirstLocation ? 1 : 0; i < datas.size(); i++) {
                PoiInfo data = datas.get(i);
                LatLng point = new LatLng(data.location.latitude,
                        data.location.longitude);
                // A distance of 0 marks "nothing examined yet", so the first drawn stop becomes
                // the first candidate. Example: distances 120, 80 and 200 m leave the 80 m stop as
                // nearest.
                if (distanceByNow == 0) {
                    distanceByNow = DistanceUtil.getDistance(point, mLocationLatLng);
                    mNearbyStationPoiInfo = data;
                }
                if (DistanceUtil.getDistance(point, mLocationLatLng) < distanceByNow) {
                    distanceByNow = DistanceUtil.getDistance(point, mLocationLatLng);
                    mNearbyStationPoiInfo = data;
                }
                Bundle bundle = new Bundle();
                // The marker carries its PoiInfo so showBusInfo can recover the stop when it is
                // tapped.
                bundle.putParcelable("poiinfo", data);
                OverlayOptions option = new MarkerOptions()
                        .position(point).icon(mMarkBitmap).perspective(true).extraInfo(bundle);
                options.add(option);
            }
            getView().displayBusMarker(options);
            if (mIsFirstLocation && datas.size() > 0) {
                mIsFirstLocation = false;
                setNearByBusMarker(datas.get(0));
                mSelectedStationPoiInfo = datas.get(0);
                LatLng point = new LatLng(datas.get(0).location.latitude, datas.get(0).location.longitude);
                // Compares stop 0 with the best distance found above; with a single stop
                // distanceByNow stays 0 and stop 0 is kept from the earlier assignment.
                if (DistanceUtil.getDistance(point, mLocationLatLng) < distanceByNow) {
                    mNearbyStationPoiInfo = datas.get(0);
                }
                // The stop's address holds its line names separated by ";"; for example "K1;K5"
                // starts two city searches.
                String[] lines = datas.get(0).address.split(";");
                for (String lineName : lines) {
                    searchInCityByBusLineName(datas.get(0), lineName);
                }
            }
        }
    }

    @Override
    public void searchInCityByBusLineName(PoiInfo poiInfo, String lineName) {
        if (mPoiSearch != null) {
            mCurrentStationBusLineNames = new ArrayList<>();
            mCurrentStationBusLineDatas = new ArrayList<>();
            // Switches the shared PoiSearch to the line listener; searchLocationNearBus switches
            // it back before the next stop search.
            mPoiSearch.setOnGetPoiSearchResultListener(poiBusLineListener);
            mPoiSearch.searchInCity(new PoiCitySearchOption()
                    .city(poiInfo.city)
                    .keyword(lineName));
        }
    }


    @Override
    public void shrinkBusStationLayout(int visibility) {
        // GONE leaves the layout parameters alone; otherwise the panel becomes a 130 dp strip at
        // the bottom.
        if (visibility != View.GONE) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(BMapManager.getContext(), 130f));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getView().setStationLayoutParam(params);
        }
    }

    @Override
    public void unfoldBusStationLayout() {
        // The expanded panel is 250 dp high, also anchored to the bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(BMapManager.getContext(), 250f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        getView().setStationLayoutParam(params);
    }

    @Override
    public void showBusInfo(Marker marker) {
        // Markers without extra info are ignored entirely.
        if (marker.getExtraInfo() != null) {
            getView().dismissBusStationLayout();
            // Station markers are not bus stops; only bus stop markers are selectable here
            if (StringUtil.isEmpty(marker.getExtraInfo().getString("markertype")) || !marker.getExtraInfo().getString("markertype").equals("station")) {
                // Shrinks the previously selected marker before this one is enlarged, so only one
                // marker shows the big icon.
                resetSelectedParkStyle();
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.scene_ic_bus_marker_big);
                marker.setIcon(bitmap);
                marker.setPerspective(true);
                mLastSelectedMarker = marker;
                PoiInfo selectedStation = marker.getExtraInfo().getParcelable("poiinfo");
                // The line searches below always refer to mSelectedStationPoiInfo when the popup
                // is filled.
                if (selectedStation != null) {
                    mSelectedStationPoiInfo = selectedStation;
                    String[] lines = selectedStation.address.split(";");
                    for (String lineName : lines) {
                        searchInCityByBusLineName(selectedStation, lineName);
                    }
                }
            }
        }
    }

    @Override
    public void setNearbyMark(Marker marker) {
        // Lets the view hand over the big marker drawn by setNearByBusMarker, so the next
        // selection can shrink it.
        mLastSelectedMarker = marker;
    }

    @Override
    public void setCurrentZoomLevel(float zoom) {
        // A changed zoom re-runs the nearby search, and refreshBusPoiResult then applies its zoom
        // limits to the new result.
        if (zoom != mCurrentZoomLevel) {
            mCurrentZoomLevel = zoom;
            searchLocationNearBus(mCenterLatLng);
        }
    }

    private void resetSelectedParkStyle() {
        // The reference is kept afterwards, so a later call resets the same marker again.
        if (mLastSelectedMarker != null) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.scene_ic_bus_marker_small);
            mLastSelectedMarker.setIcon(bitmap);
        }
    }

    private void setNearByBusMarker(PoiInfo poiInfo) {
        LatLng point = new LatLng(poiInfo.location.latitude, poiInfo.location.longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.scene_ic_bus_marker_big);
        Bundle bundle = new Bundle();
        bundle.putParcelable("poiinfo", poiInfo);
        OverlayOptions option = new MarkerOptions()
                .position(point).perspective(true)
                .icon(bitmap).extraInfo(bundle);
        getView().displayNearByBusMarker(option);
    }

    private void searchLocationNearBus(LatLng latLng) {
        // Restores the station listener, which the line search may have replaced on the shared
        // PoiSearch.
        mPoiSearch.setOnGetPoiSearchResultListener(poiBusStationListener);
        // Scope 2 requests detailed results, which the station listener needs because it reads
        // getPoiDetailInfo().tag. Up to 50 results within mRadius are returned, sorted from
        // nearest to farthest.
        mPoiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword("公交")
                .scope(2)
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(latLng)
                .radius(mRadius)
                .pageCapacity(50));
    }

    LocationCallBack locationCallBack = new LocationCallBack() {
        @Override
        public void onReceiveLocation(TorderixLatLng tencentLocation) {
            double currentlatitude = tencentLocation.latitude;
            double currentlongitude = tencentLocation.longitude;
            // Double.MIN_VALUE means no usable fix, and fixed fallback coordinates are used
            // instead.
            if (currentlatitude == Double.MIN_VALUE) {
                currentlatitude = 30.2075300000;
                currentlongitude = 120.2076270000;
            }
            // When no station position was given, the first fix becomes both the station and the
            // map center and completes the initialization.
            if (0 == mStationLocation.latitude || 0 == mStationLocation.longitude) {
                mStationLocation = new LatLng(currentlatitude, currentlongitude);
                mCenterLatLng = mStationLocation;
                mIsInitStationLocation = true;
                initMap();
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(mLastX)
                    .latitude(currentlatitude)
                    .longitude(currentlongitude).build();

            mLocationLatLng = new LatLng(currentlatitude,
                    currentlongitude);
            if (mLocationLatLng != null) {
                // Re-searches stops around the map center on every fix.
                getBusLinesInfo();
            } else {
                Logger.d("busscene", "mLocationLatLng === null");
            }

            getView().showCurrentLocation(locData);
        }
    };

    OnGetPoiSearchResultListener poiBusStationListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> datas = new ArrayList<>();
                List<String> busNames = new ArrayList<>();
                // Keep only distinct bus stops
                for (PoiInfo info : poiResult.getAllPoi()) {
                    if (!busNames.contains(info.name)
                            && info.getPoiDetailInfo().tag.equals("公交车站")) {
                        busNames.add(info.name);
                        datas.add(info);
                    }
                }
                refreshBusPoiResult(datas);
            } else {
                // On a failed search the popup is hidden, but existing markers stay.
                getView().dismissBusStationLayout();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    OnGetPoiSearchResultListener poiBusLineListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                // One BusLineSearch is created on first use and reused for every POI result set,
                // and every line lookup in it shares busLineSearchResultListener.
                if (mBusLineSearch == null) {
                    mBusLineSearch = BusLineSearch.newInstance();
                }
                BusLineSearch busLineSearch = mBusLineSearch;
                // Strips a "(...)" suffix so that, for example, "K1(A-B)" and "K1(B-A)" both
                // become "K1"; only the first of them starts a line search.
                for (PoiInfo info : poiResult.getAllPoi()) {
                    if (!StringUtil.isEmpty(info.name)) {
                        String infoName = info.name;
                        if (infoName.contains("(")) {
                            infoName = infoName.substring(0, info.name.indexOf("("));
                        }
                        if (mCurrentStationBusLineNames.contains(infoName)) {
                            continue;
                        } else {
                            mCurrentStationBusLineNames.add(infoName);
                            busLineSearch.setOnGetBusLineSearchResultListener(busLineSearchResultListener);
                            busLineSearch.searchBusLine(new BusLineSearchOption()
                                    .city(info.city)
                                    .uid(info.uid));
                        }
                    }
                }
            } else {
                getView().dismissBusStationLayout();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    OnGetBusLineSearchResultListener busLineSearchResultListener = new OnGetBusLineSearchResultListener() {
        @Override
        public void onGetBusLineResult(BusLineResult busLineResult) {
            // The name before "(" becomes the line name and the text between the first "(" and the
            // last ")" becomes the description; for example "K1(A-B)" gives "K1" and "A-B".
            BusLineInfo info = new BusLineInfo();
            if (!StringUtil.isEmpty(busLineResult.getBusLineName())) {
                String lineName = busLineResult.getBusLineName();
                if (lineName.contains("(")) {
                    lineName = lineName.substring(0,
                            busLineResult.getBusLineName().indexOf("("));
                }
                info.setBusLineName(lineName);
                if (busLineResult.getBusLineName().contains("(") && busLineResult.getBusLineName().contains(")")) {
                    info.setBusLineDesc(busLineResult.getBusLineName()
                            .substring(busLineResult.getBusLineName().indexOf("(") + 1,
                                    busLineResult.getBusLineName().lastIndexOf(")")));
                }
                // The run time is set only when both start and end times are present, and is
                // joined as start-end.
                if (null != busLineResult.getStartTime() && null != busLineResult.getEndTime()) {
                    info.setRunTime(SceneUtil.formatHourMinute(busLineResult.getStartTime()) + "-" +
                            SceneUtil.formatHourMinute(busLineResult.getEndTime()));
                }
                // Results accumulate across the line searches of one stop and refresh the popup
                // after each one.
                mCurrentStationBusLineDatas.add(info);
                if (mCurrentStationBusLineDatas.size() > 0) {
                    getView().displayBusStationLayout();
                } else {
                    getView().dismissBusStationLayout();
                }
                // The popup gets the selected stop, whether it is the nearest one (by reference),
                // and the walking figure from getStepAll for the distance between the device and
                // the stop.
                if (mLocationLatLng != null) {
                    double distance = DistanceUtil.getDistance(mLocationLatLng,
                            mSelectedStationPoiInfo.location);
                    getView().refreshBusPopDatas(mSelectedStationPoiInfo
                            , mNearbyStationPoiInfo == mSelectedStationPoiInfo
                            , CommonUtil.getStepAll(distance), mCurrentStationBusLineDatas);
                }
            }
        }
    };

    /**
     * Requests the site list around the map center; type 2 is sent when a center exists and type 1
     * with empty coordinates when it does not.
     */
    private void getSitePointData() {
        int recommentType = 1;
        if (mCenterLatLng != null) {
            recommentType = 2;
        }
        // Drops any earlier request still in flight, so a stale response can't overwrite the
        // markers.
        removeDisposable(mSiteDataDisposable);
        // The fourth argument depends on the app's package name.
        mSiteDataDisposable = SceneApi.getSiteList(recommentType + "", "01",
                mSiteStationRadius + "", mContext.getPackageName().equals("com.torderix.msx.fzb") ? "2" : "1",
                (mCenterLatLng == null ? "" : mCenterLatLng.latitude + ""),
                (mCenterLatLng == null ? "" : mCenterLatLng.longitude + ""))
                .subscribe(new BaseApiResultConsumer<BaseResponse<SiteResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<SiteResult> siteResultBaseResponse) throws Exception {
                        super.handleResult(siteResultBaseResponse);
                        displayStationMarker(siteResultBaseResponse.getResult().getSiteList());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged; the markers already shown are kept.
                        Logger.d(TAG, "--> Consumer " + throwable.getMessage());
                    }
                });
        addDisposable(mSiteDataDisposable);
    }

    /**
     * Passes the remote sites to the view, which draws the station markers that showBusInfo
     * declines to select.
     */
    private void displayStationMarker(List<SiteViewInfo> sites) {
        getView().showStationStyle(sites);
    }

}
