/*
 * Maps one ad space from the getAdvertInfo response for Gson, with its settings and a nested list
 * of advertisements in the inner AdvertInfoItem class. The @SerializedName annotations bind each
 * field to a JSON key, so Java field names can change freely but the annotation strings must match
 * the keys in the data. Values are kept exactly as received: unlike the flat AdvertInfo model, the
 * close type stays a string and the display type an int, with no conversion in any getter.
 */
package com.torderix.metro.bwtadui.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvertInfoResponse {
    /**
     * A key missing from the JSON leaves its field at the Java default, null for strings and 0 for
     * ints, since Gson only sets fields present in the input.
     */
    @SerializedName("adspace_id")
    private String adspaceId; //广告位编号
    @SerializedName("adspace_code")
    private String adspaceCode;
    @SerializedName("city_id")
    private String cityId; //城市编码
    /**
     * 广告位类型
     * -01 地铁屏
     * -02 手机画面
     * -03 手机banner图
     * -04 手机轮播图
     * -05 通知公告
     * -06 随机投放广告
     */
    @SerializedName("adspace_type")
    private String adspaceType;
    /**
     * carousel_number, carousel_interval and update_interval arrive as plain ints; no unit or
     * range is checked here, and a missing key reads as 0.
     */
    @SerializedName("carousel_number")
    private int carouselNumber;
    @SerializedName("carousel_interval")
    private int carouselInterval;
    @SerializedName("update_interval")
    private int updateInterval;
    @SerializedName("adspace_wide")
    private int adspaceWide;
    @SerializedName("adspace_high")
    private int adspaceHigh;
    /**
     * Kept as the raw string, whereas AdvertInfo's getter of the same name returns a boolean.
     */
    @SerializedName("auto_user_close_type")
    private String autoUserCloseType;
    @SerializedName("auto_close_second")
    private int autoCloseSecond;
    /**
     * Has no counterpart field in AdvertInfo.
     */
    @SerializedName("adspace_default_resource_path")
    private String adspaceDefaultResourcePath;
    /**
     * Null when the key is absent and empty when an empty array arrives, so callers that iterate
     * should handle both.
     */
    @SerializedName("advertisements")
    private List<AdvertInfoItem> advertisements;

    public String getAdspaceId() {
        return adspaceId;
    }

    public void setAdspaceId(String adspaceId) {
        this.adspaceId = adspaceId;
    }

    public String getAdspaceCode() {
        return adspaceCode;
    }

    public void setAdspaceCode(String adspaceCode) {
        this.adspaceCode = adspaceCode;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAdspaceType() {
        return adspaceType;
    }

    public void setAdspaceType(String adspaceType) {
        this.adspaceType = adspaceType;
    }

    public int getCarouselNumber() {
        return carouselNumber;
    }

    public void setCarouselNumber(int carouselNumber) {
        this.carouselNumber = carouselNumber;
    }

    public int getCarouselInterval() {
        return carouselInterval;
    }

    public void setCarouselInterval(int carouselInterval) {
        this.carouselInterval = carouselInterval;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public int getAdspaceWide() {
        return adspaceWide;
    }

    public void setAdspaceWide(int adspaceWide) {
        this.adspaceWide = adspaceWide;
    }

    public int getAdspaceHigh() {
        return adspaceHigh;
    }

    public void setAdspaceHigh(int adspaceHigh) {
        this.adspaceHigh = adspaceHigh;
    }

    public String getAutoUserCloseType() {
        return autoUserCloseType;
    }

    public void setAutoUserCloseType(String autoUserCloseType) {
        this.autoUserCloseType = autoUserCloseType;
    }

    public int getAutoCloseSecond() {
        return autoCloseSecond;
    }

    public void setAutoCloseSecond(int autoCloseSecond) {
        this.autoCloseSecond = autoCloseSecond;
    }

    public String getAdspaceDefaultResourcePath() {
        return adspaceDefaultResourcePath;
    }

    public void setAdspaceDefaultResourcePath(String adspaceDefaultResourcePath) {
        this.adspaceDefaultResourcePath = adspaceDefaultResourcePath;
    }

    public List<AdvertInfoItem> getAdvertisements() {
        // Returns the deserialized list itself, so changes made through it alter this response
        // object.
        return advertisements;
    }

    public void setAdvertisements(List<AdvertInfoItem> advertisements) {
        this.advertisements = advertisements;
    }

    /**
     * Non-static inner class describing one advertisement of the enclosing ad space; its fields
     * mirror the per-advertisement half of AdvertInfo.
     */
    public class AdvertInfoItem {
        @SerializedName("advertisement_id")
        private String advertisementId;
        /**
         * Kept as the raw int, whereas AdvertInfo reduces the same field to a boolean where only 1
         * is true.
         */
        @SerializedName("display_type")
        private int displayType;
        @SerializedName("effective_time")
        private String effectiveTime;
        @SerializedName("expiry_time")
        private String expiryTime;
        /**
         * This key is camelCase while every other key here is snake_case; Gson matches the
         * annotation string, not the field name.
         */
        @SerializedName("updateTime")
        private String updateTime;
        /**
         * The fields from materiel_type through container_type are stored as received; the 0-10
         * weight range in its comment is not enforced, and nothing here sorts by sort_no.
         */
        @SerializedName("ad_materiel_id")
        private int adMaterielId;
        //资源类型-1 图片 2- gif 3-视频
        @SerializedName("materiel_type")
        private String materielType;
        //资源路径
        @SerializedName("resource_upload_patch")
        private String resourceUploadPatch;
        //点击跳转路径
        @SerializedName("jump_link")
        private String jumpLink;
        //权重值 0-10
        @SerializedName("weight_value")
        private int weightValue;
        //轮播图顺序
        @SerializedName("sort_no")
        private int sortNo;
        //容器类型 -1 头尾广告 ；2-复合广告
        @SerializedName("container_type")
        private String containerType;

        public String getAdvertisementId() {
            return advertisementId;
        }

        public void setAdvertisementId(String advertisementId) {
            this.advertisementId = advertisementId;
        }

        public int getDisplayType() {
            return displayType;
        }

        public void setDisplayType(int displayType) {
            this.displayType = displayType;
        }

        /**
         * Effective and expiry times stay unparsed strings here, whereas AdvertInfo parses its own
         * copies with the pattern yyyy-MM-dd HH:mm:ss.
         */
        public String getEffectiveTime() {
            return effectiveTime;
        }

        public void setEffectiveTime(String effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public String getExpiryTime() {
            return expiryTime;
        }

        public void setExpiryTime(String expiryTime) {
            this.expiryTime = expiryTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public int getAdMaterielId() {
            return adMaterielId;
        }

        public void setAdMaterielId(int adMaterielId) {
            this.adMaterielId = adMaterielId;
        }

        public String getMaterielType() {
            return materielType;
        }

        public void setMaterielType(String materielType) {
            this.materielType = materielType;
        }

        public String getResourceUploadPatch() {
            return resourceUploadPatch;
        }

        public void setResourceUploadPatch(String resourceUploadPatch) {
            this.resourceUploadPatch = resourceUploadPatch;
        }

        public String getJumpLink() {
            return jumpLink;
        }

        public void setJumpLink(String jumpLink) {
            this.jumpLink = jumpLink;
        }

        public int getWeightValue() {
            return weightValue;
        }

        public void setWeightValue(int weightValue) {
            this.weightValue = weightValue;
        }

        public int getSortNo() {
            return sortNo;
        }

        public void setSortNo(int sortNo) {
            this.sortNo = sortNo;
        }

        public String getContainerType() {
            return containerType;
        }

        public void setContainerType(String containerType) {
            this.containerType = containerType;
        }
    }
}
