/*
 * Event whose public, mutable fields are set by the constructor; subscribers read the ad, the
 * target page class name and the change-city flag directly.
 */
package com.torderix.metro.bwtadui.event;

import com.torderix.metro.bwtadui.api.entity.AdvertInfo;

/**
 * 收到需要弹出的弹窗广告：advertInfo为广告，className为要弹出的页面，fromAfterChangeCity表示是否切换城市后触发
 */
public class RecePopUpAdvertEvent {

    public AdvertInfo advertInfo;
    public String className;
    public boolean fromAfterChangeCity;

    public RecePopUpAdvertEvent(AdvertInfo advertInfo, String className, boolean fromAfterChangeCity) {
        this.advertInfo = advertInfo;
        this.className = className;
        this.fromAfterChangeCity = fromAfterChangeCity;
    }
}
