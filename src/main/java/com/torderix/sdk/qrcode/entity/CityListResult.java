/*
 * Wraps the list of CityInfo entries read from the JSON key city_list named by its JsonKey
 * annotation.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.util.json.annotation.JsonKey;

import java.util.List;

public class CityListResult {
    @JsonKey(name = "city_list")
    private List<CityInfo> cityList;

    public List<CityInfo> getCityList() {
        return cityList;
    }
}
