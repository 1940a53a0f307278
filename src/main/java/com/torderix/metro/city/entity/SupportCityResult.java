/*
 * Gson payload of the supported-city request: a change time under chg_time plus two city lists.
 * Neither list carries a SerializedName, so Gson matches them by field name. Only the supported
 * list has a setter, which lets callers replace it after parsing.
 */
package com.torderix.metro.city.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupportCityResult {

    @SerializedName("chg_time")
    private long chgTime;
    /**
     * Stays null when the key is missing from the JSON, because Gson leaves unmatched fields at
     * their default.
     */
    private List<SupportCityInfo> supportCityInfos;
    private List<DownloadCityInfo> downloadCityInfos;

    public long getChgTime() {
        return chgTime;
    }

    public List<SupportCityInfo> getSupportCityInfos() {
        return supportCityInfos;
    }

    public void setSupportCityInfos(List<SupportCityInfo> supportCityInfos) {
        this.supportCityInfos = supportCityInfos;
    }

    public List<DownloadCityInfo> getDownloadCityInfos() {
        return downloadCityInfos;
    }
}
