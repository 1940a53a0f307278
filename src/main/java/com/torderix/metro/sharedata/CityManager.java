/*
 * Static shortcuts over the SharePreference singleton for the current city (id and name) and the
 * located city name. Reads and writes pass straight through, so each value is whatever was last
 * stored there.
 */
package com.torderix.metro.sharedata;

import com.torderix.metro.sharedata.sp.SharePreference;

/**
 * 当前城市及定位城市，保存在 SharePreference 中
 */
public class CityManager {

    public static int getCurrCityId() {
        return SharePreference.getInstance().getCurrCityId();
    }

    public static String getCurrCityName() {
        return SharePreference.getInstance().getCurrCityName();
    }

    public static void setCurrentCity(int cityId, String cityName) {
        // The store's setter takes the name before the id, which is the reverse of this method's
        // parameters.
        SharePreference.getInstance().setCurrCity(cityName, cityId);
    }

    public static String getLocationCityName() {
        return SharePreference.getInstance().getLocationCity();
    }

    public static void setLocationCityName(String cityName) {
        SharePreference.getInstance().setLocationCity(cityName);
    }
}
