/*
 * Payload of the supported-city response: a change time and the city list, which IntroPresenter
 * stores through DataUtil.
 */
package com.torderix.metro.lanuch.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupportCityResult {
    @SerializedName("chg_time")
    private long chgTime;
    /**
     * No SerializedName, so Gson reads the JSON key "supportCityInfos" exactly; a null list here
     * is cached as an empty string.
     */
    private List<SupportCityInfo> supportCityInfos;

    public long getChgTime() {
        return chgTime;
    }

    public void setChgTime(long chgTime) {
        this.chgTime = chgTime;
    }

    public List<SupportCityInfo> getSupportCityInfos() {
        return supportCityInfos;
    }

    public void setSupportCityInfos(List<SupportCityInfo> supportCityInfos) {
        this.supportCityInfos = supportCityInfos;
    }
}
