/*
 * Gson model of the nearby bicycle station list; the stations arrive under station_infos, and the
 * list is null if that key is absent.
 */
package com.torderix.metro.scene.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 周边公共自行车站点列表
 */
public class BicycleListResult {

    @SerializedName("station_infos")
    private List<BicycleStationInfo> stationInfos;

    public List<BicycleStationInfo> getStationInfos() {
        return stationInfos;
    }
}
