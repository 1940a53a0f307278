/*
 * Payload of the abnormal-trip check, holding only the trip number read from the trip_no key.
 */
package com.torderix.metro.homepage.common.api.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：异常行程检测结果
 */
public class TripResult {

    @SerializedName("trip_no")
    private String tripNo;

    public String getTripNo() {
        return tripNo;
    }
}
