/*
 * Holds one advertisement together with the settings of the ad space it belongs to, as one flat
 * Serializable object. Most accessors return fields as stored, but some getters convert: the
 * display type and close type become booleans, and an empty resource path becomes null. isEffect
 * and isExpired both go through timeCompare, which parses a stored time string and compares it
 * with the device clock, so their results change as time passes rather than being fixed when the
 * object is filled.
 */
package com.torderix.metro.bwtadui.api.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdvertInfo implements Serializable {

    private String adspaceId; //广告位编号
    private String adspaceCode;
    private String cityId; //城市编码
    private String adspaceType; //广告位类型 -01 地铁屏 -02 手机画面
    // 自动关闭or人工关闭
    private String autoUserCloseType;
    // 自动关闭秒数
    private int autoCloseSecond;
    // 复合结构轮播广告个数
    private int carouselNumber;
    // 复合结构轮播时间间隔
    private int carouselInterval;
    // 获取数据频率（单位分钟）
    private int updateInterval;
    // 广告位宽度（单位px）
    private int adspaceWide;
    // 广告位高度（单位px）
    private int adspaceHigh;
    /**
     * Stored as an int but exposed as a boolean by getDisplayType, while the setter takes the raw
     * int.
     */
    private int displayType;
    private String advertisementId;
    private String effectiveTime;
    private String expiryTime;
    private String updateTime;
    private int adMaterielId;
    //资源类型-1 图片 2- gif 3-视频
    private String materielType;
    //资源路径
    private String resourceUploadPatch;
    //点击跳转路径
    private String jumpLink;
    //权重值 0-10
    private int weightValue;
    //轮播图顺序
    private int sortNo;
    //容器类型 -1 头尾广告 ；2-复合广告
    private String containerType;

    public boolean getDisplayType() {
        // Only the value 1 gives true; 0, 2 or any other number gives false.
        return displayType == 1 ? true : false;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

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

    public boolean getAutoUserCloseType() {
        // Only the exact string "0" gives false; null, an empty string, "1" or any other value
        // gives true, so an unset field reads as true.
        return "0".equals(autoUserCloseType)? false:true;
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

    public String getAdvertisementId() {
        return advertisementId;
    }

    public void setAdvertisementId(String advertisementId) {
        this.advertisementId = advertisementId;
    }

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

    public String  getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    // 广告素材id
    public int getAdMaterielId() {
        return adMaterielId;
    }

    public void setAdMaterielId(int adMaterielId) {
        this.adMaterielId = adMaterielId;
    }

    public String  getMaterielType() {
        return materielType;
    }

    public void setMaterielType(String materielType) {
        this.materielType = materielType;
    }

    public String  getResourceUploadPatch() {
        // Both null and "" come back as null, so callers need only a null check before loading the
        // resource.
        return TextUtils.isEmpty(resourceUploadPatch) ? null : resourceUploadPatch;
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

    public boolean isEffect() {
        // True once the effective time is reached; an empty or unparseable effective time gives
        // false, so such an ad never counts as in effect.
        return timeCompare(getEffectiveTime());
    }

    public boolean isExpired() {
        // True once the expiry time is reached; an empty or unparseable expiry time gives false,
        // so such an ad never counts as expired.
        return timeCompare(getExpiryTime());
    }

    // true when the given time is not in the future
    private boolean timeCompare(String time) {
        if (!TextUtils.isEmpty(time)) {
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between threads; it parses in the device's default time zone and locale.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date now = new Date();
                // parse(String) reads from the start of the text and need not consume the whole
                // string, so characters after the seconds are ignored.
                Date date = formatter.parse(time);
                // Difference in milliseconds: a time one second in the future gives -1000 and
                // falls through to false, while a time equal to now gives 0 and returns true.
                long l = now.getTime() - date.getTime();
                if (l >= 0) {
                    return true;
                }
            } catch (ParseException e) {
                // A parse failure is only printed, and the method then falls through to false.
                e.printStackTrace();
            }
        }
        return false;
    }
}
