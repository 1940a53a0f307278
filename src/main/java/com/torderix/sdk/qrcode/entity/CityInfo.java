/*
 * JSON-mapped description of one city, with its country and province codes and names plus service
 * scope data. getServiceList never returns null: when no list was mapped, it builds a one-entry
 * list from the standalone serviceScope field and stores it.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.util.json.annotation.JsonKey;

import java.util.ArrayList;
import java.util.List;

public class CityInfo {
    /**
     * The field is named cityCode but binds to the key city_id, and its setter's parameter is
     * called cityId; all three refer to the same value.
     */
    @JsonKey(name = "city_id")
    private String cityCode;
    @JsonKey(name = "city_name")
    private String cityName;
    @JsonKey(name = "country_code")
    private String countryCode;
    @JsonKey(name = "country_name")
    private String countryName;
    /**
     * The keys are spelled provice_code and provice_name, and these exact strings are what the
     * annotations bind.
     */
    @JsonKey(name = "provice_code")
    private String proviceCode;
    @JsonKey(name = "provice_name")
    private String proviceName;
    @JsonKey(name = "service_scope")
    private String serviceScope;
    @JsonKey(name = "service_list")
    private List<ServiceListInfo> serviceList;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getProviceCode() {
        return proviceCode;
    }

    public String getProviceName() {
        return proviceName;
    }

    public List<ServiceListInfo> getServiceList() {
        // A null or empty list is replaced by a new ArrayList holding one ServiceListInfo, with
        // serviceScope copied from this object and status "01". Example: with serviceList null and
        // serviceScope "X", the first call returns a single entry {scope "X", status "01"}. The
        // new list is stored in the field, so later calls return that same list, and a
        // serviceScope set afterwards does not reach it.
        if (serviceList == null || serviceList.isEmpty()) {
            serviceList = new ArrayList<>();
            ServiceListInfo serviceListInfo = new ServiceListInfo();
            serviceListInfo.setServiceScope(serviceScope);
            serviceListInfo.setStatus("01");
            serviceList.add(serviceListInfo);
        }
        return serviceList;
    }

    public void setCityCode(String cityId) {
        this.cityCode = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryCode(String countryId) {
        this.countryCode = countryId;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setProviceCode(String proviceId) {
        this.proviceCode = proviceId;
    }

    public void setProviceName(String proviceName) {
        this.proviceName = proviceName;
    }

    public void setServiceList(List<ServiceListInfo> serviceList) {
        this.serviceList = serviceList;
    }

    public void setServiceScope(String serviceScope) {
        this.serviceScope = serviceScope;
    }
}
