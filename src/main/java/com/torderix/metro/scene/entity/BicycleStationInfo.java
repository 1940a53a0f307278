/*
 * Gson model of one bicycle station with its bike_count and plie_amount counts. Coordinates arrive
 * as strings, so callers must parse lat and lng before placing a marker, and a missing count reads
 * as 0.
 */
package com.torderix.metro.scene.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 公共自行车站点：可借车辆数/桩位数
 */
public class BicycleStationInfo {

    @SerializedName("id")
    private String id;
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;
    @SerializedName("bike_count")
    private int bikeCount;
    @SerializedName("plie_amount")
    private int plieAmount;

    public String getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public int getBikeCount() {
        return bikeCount;
    }

    public int getPlieAmount() {
        return plieAmount;
    }
}
