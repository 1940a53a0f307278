/*
 * Cached ads for one slot. SerializedName fixes the stored keys as advert_infos and cache_time, so
 * renaming the Java fields leaves saved data readable. The list is null until it is set.
 */
package com.torderix.metro.bwtadui.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 某广告位缓存的广告列表及缓存时间，以Gson形式存于本地
 */
public class AdvertInfoResult {

    @SerializedName("advert_infos")
    private List<AdvertInfo> advertInfos;

    @SerializedName("cache_time")
    private long cacheTime;

    public List<AdvertInfo> getAdvertInfos() {
        return advertInfos;
    }

    public void setAdvertInfos(List<AdvertInfo> advertInfos) {
        this.advertInfos = advertInfos;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}
