/*
 * Splits the bicycle map screen into a view that draws on the map and a presenter that holds map
 * state. The view receives station styles, bicycle marker overlays and location data, shows or
 * hides a GPS hint, and clears markers. The presenter takes the default station icon and
 * coordinates, the zoom level and the current centre. It returns the map status updates and
 * location configurations that the caller applies to the map.
 */
package com.torderix.metro.scene.fragments.bicyclefragment;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.scene.entity.SiteViewInfo;

import java.util.List;

/**
 * Contract between BicycleFragment and BicyclePresenter.
 */
public interface BicycleContract {

    interface View extends BaseView {
        void displayGpsHint();

        void dismissGpsHint();

        void showStationStyle(List<SiteViewInfo> sites);

        void displayBicycleMarker(List<OverlayOptions> options);

        void initMapAttr();

        void showCurrentLocation(MyLocationData locData);

        void clearMarkers();
    }

    /**
     * Unlike the bus and park contracts, this presenter declares no onDestroy.
     */
    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void setDefaultStationIcon(String defaultIconUrl);

        public abstract void setDefaultLatLng(double stationlatitude, double stationlongitude);

        public abstract void checkGpsSwitchStatus();

        public abstract void clickToSystemGpsPage();

        public abstract MyLocationConfiguration getCurrentLocationConfiguration();

        /**
         * These methods return map objects instead of applying them, so only the caller touches
         * the map.
         */
        public abstract MyLocationData createCurrentStationData();

        public abstract MapStatusUpdate showMapLocation();

        public abstract MapStatusUpdate showUserLocation();

        public abstract MyLocationConfiguration hideDescriptor();

        public abstract void setCurrentZoomLevel(float zoom);

        public abstract void setCurrentLocationLatLng(LatLng target);

        public abstract void refreshBicycleDatas();
    }
}
