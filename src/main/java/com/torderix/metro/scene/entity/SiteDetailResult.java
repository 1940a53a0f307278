/*
 * Gson model of a site's detail data: icons, an image list, introduction text and a LocationInfo.
 * After parsing, the client fills distance through setDistance. The whole object is then
 * serialized back to JSON for the H5 page, so the @SerializedName keys are also what the page
 * reads.
 */
package com.torderix.metro.scene.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 站点详情；整体转成JSON后交给H5页面展示
 */
public class SiteDetailResult {

    @SerializedName("small_icon_url")
    private String smallIconUrl;
    @SerializedName("big_icon_url")
    private String bigIconUrl;
    @SerializedName("site_image_list")
    private List<SiteImageInfo> siteImageList;
    @SerializedName("introduce")
    private String introduce;
    @SerializedName("location_info")
    private LocationInfo locationInfo;
    /**
     * 与当前位置的距离（米），由客户端算出后填入
     */
    @SerializedName("distance")
    private String distance;

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public String getBigIconUrl() {
        return bigIconUrl;
    }

    public List<SiteImageInfo> getSiteImageList() {
        return siteImageList;
    }

    public String getIntroduce() {
        return introduce;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Has no annotations, so its JSON keys are the field names lat and lon; it is read-only after
     * parsing.
     */
    public static class LocationInfo {
        private double lat;
        private double lon;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }
}
