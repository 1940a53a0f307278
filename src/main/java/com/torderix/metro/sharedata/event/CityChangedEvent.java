/*
 * Event carrying a switched-to city's id, name and route; its fields are public and can be changed
 * after construction.
 */
package com.torderix.metro.sharedata.event;

/**
 * 城市切换事件，routerUrl 为该城市首页的路由
 */
public class CityChangedEvent {

    public int cityId;
    public String cityName;
    public String routerUrl;

    public CityChangedEvent(int cityId, String cityName, String routerUrl) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.routerUrl = routerUrl;
    }
}
