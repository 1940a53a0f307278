// Stand-in for the Baidu map SDK (not served): a POI query within a city (the stand-in service has no POI data).
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

    public PoiCitySearchOption city(String city) {
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        return this;
    }
}
