/*
 * Gson model of how many car parks and bike stations surround a site; both counts arrive as
 * strings and must be parsed before being used as numbers.
 */
package com.torderix.metro.scene.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 站点周边停车场、单车站点数量
 */
public class SiteStationMapResult {

    @SerializedName("park_lot_number")
    private String parkLotNumber;
    @SerializedName("bike_lot_number")
    private String bikeLotNumber;

    public String getParkLotNumber() {
        return parkLotNumber;
    }

    public String getBikeLotNumber() {
        return bikeLotNumber;
    }
}
