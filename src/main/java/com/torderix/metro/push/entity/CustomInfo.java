/*
 * Data holder for a push message's custom payload. Gson fills each field from the snake_case JSON
 * key named in its annotation, so a field can be renamed freely but changing an annotation string
 * stops that key from being read. Keys absent from the JSON leave the field at its Java default:
 * 0, false or null.
 */
package com.torderix.metro.push.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomInfo implements Serializable {


    /**
     * Kept as a raw int; the code here gives no meaning to particular values.
     */
    @SerializedName("in_out")
    private int inOut;// 进出站标识
    @SerializedName("trip_no")
    private String tripNo;// 行程编号
    @SerializedName("station_id")
    private String stationId;// 站点id
    /**
     * The JSON key is spelled exactly as written and must match the sender's key, and the
     * accessors drop the "is" prefix on the setter only.
     */
    @SerializedName("is_forwar_ad")
    private boolean isForwarAd;// 是否转发广告
    @SerializedName("city_id")
    private String cityId;// 城市id
    @SerializedName("station_no")
    private String stationNo;// 站点编号

    public int getInOut() {
        return inOut;
    }

    public void setInOut(int inOut) {
        this.inOut = inOut;
    }

    public String getTripNo() {
        return tripNo;
    }

    public void setTripNo(String tripNo) {
        this.tripNo = tripNo;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public boolean isForwarAd() {
        return isForwarAd;
    }

    public void setForwarAd(boolean forwarAd) {
        isForwarAd = forwarAd;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getStationNo() {
        return stationNo;
    }

    public void setStationNo(String stationNo) {
        this.stationNo = stationNo;
    }
}
