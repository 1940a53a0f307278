/*
 * Splits the car-park map screen into a view that draws on the map and a presenter that supplies
 * data and map state. The view shows park markers, the user's location and an introduction panel.
 * Each of the panel's name, opening time, price and description fields has its own string setter.
 * The presenter's getParkInfo, showParkIntroduce(Marker) and dismissIntroduce sit beside the same
 * location and map-state methods as the other scene contracts.
 */
package com.torderix.metro.scene.fragments.parkfragment;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.scene.entity.SiteViewInfo;

import java.util.List;

/**
 * Contract between ParkFragment and ParkPresenter.
 */
public interface ParkContract {

    interface View extends BaseView {
        void displayGpsHint();

        void dismissGpsHint();

        void displayParkMarker(List<OverlayOptions> parkList);

        void displayParkIntroduce();

        void dismissParkIntroduce();

        void showSelectedParkName(String parkLotName);

        /**
         * Like the other panel setters it takes a string, so any formatting must happen before the
         * call.
         */
        void showSelectedParkOpenTime(String openTime);

        void showSelectedParkPrice(String price);

        void showSelectedParkIntroduce(String parkLotDesc);

        void showCurrentLocation(MyLocationData locData);

        /**
         * Overloaded: this version takes a single overlay and the next takes a list of sites, so
         * the argument type selects which one runs.
         */
        void showStationStyle(OverlayOptions option);

        void showStationStyle(List<SiteViewInfo> sites);

        void clearMarkers();

        void initMapAttr();
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void onDestroy();

        public abstract void setCurrentLocationLatLng(LatLng target);

        public abstract void setCurrentZoomLevel(float zoom);

        public abstract void setDefaultStationIcon(String defaultIconUrl);

        public abstract void setDefaultLatLng(double stationlatitude, double stationlongitude);

        public abstract void checkGpsSwitchStatus();

        public abstract void clickToSystemGpsPage();

        public abstract MyLocationData createCurrentStationData();

        public abstract MapStatusUpdate showMapLocation();

        public abstract MapStatusUpdate showUserLocation();

        public abstract void getParkInfo();

        public abstract void showParkIntroduce(Marker marker);

        public abstract void dismissIntroduce();

        /**
         * As in the bus contract, two configurations are offered: this one and
         * getCurrentLocationConfiguration.
         */
        public abstract MyLocationConfiguration getNullConfiguration();

        public abstract MyLocationConfiguration getCurrentLocationConfiguration();
    }
}
