/*
 * Splits the bus map screen into a view that draws on the map and a presenter that supplies data
 * and map state. The view has the same GPS hint, station style, location and marker methods as the
 * bicycle and park contracts. It also has a bus-station panel that can be displayed, dismissed and
 * laid out through setStationLayoutParam, and a popup filled by refreshBusPopDatas. The presenter
 * adds bus line lookup, search by line name for a PoiInfo, handling for tapped and nearby markers,
 * and panel shrink and unfold.
 */
package com.torderix.metro.scene.fragments.busfragment;

import android.widget.RelativeLayout;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.scene.entity.BusLineInfo;
import com.torderix.metro.scene.entity.SiteViewInfo;

import java.util.List;

/**
 * Contract between BusFragment and BusScenePresenter.
 */
public interface BusSceneContract {

    interface View extends BaseView {
        void displayGpsHint();

        void dismissGpsHint();

        void showStationStyle(List<SiteViewInfo> sites);

        void showCurrentLocation(MyLocationData locData);

        void displayBusMarker(List<OverlayOptions> options);

        void clearMarkers();

        /**
         * Takes the stop as a PoiInfo, a flag for whether it is near, the distance as ready-made
         * text, and the lines through that stop.
         */
        void refreshBusPopDatas(PoiInfo poiInfo, boolean isNear, String distance, List<BusLineInfo> lineInfos);

        /**
         * Takes one overlay, unlike displayBusMarker, which takes a whole list.
         */
        void displayNearByBusMarker(OverlayOptions option);

        void displayBusStationLayout();

        void dismissBusStationLayout();

        void setStationLayoutParam(RelativeLayout.LayoutParams params);

        void initMapAttr();
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void onDestroy();

        public abstract void setCurrentLocationLatLng(LatLng target);

        public abstract void setDefaultStationIcon(String defaultIconUrl);

        public abstract void setDefaultLatLng(double stationlatitude, double stationlongitude);

        public abstract void checkGpsSwitchStatus();

        public abstract void clickToSystemGpsPage();

        public abstract MyLocationData createCurrentStationData();

        public abstract MapStatusUpdate showMapLocation();

        public abstract MapStatusUpdate showUserLocation();

        /**
         * Two location configurations are offered, one from getNullConfiguration and one for the
         * current location; the caller picks which to apply.
         */
        public abstract MyLocationConfiguration getNullConfiguration();

        public abstract MyLocationConfiguration getCurrentLocationConfiguration();

        public abstract void getBusLinesInfo();

        public abstract void searchInCityByBusLineName(PoiInfo poiInfo, String lineName);

        public abstract void shrinkBusStationLayout(int visibility);

        public abstract void unfoldBusStationLayout();

        public abstract void showBusInfo(Marker marker);

        public abstract void setNearbyMark(Marker marker);

        public abstract void setCurrentZoomLevel(float zoom);
    }
}
