// Stand-in for the Baidu map SDK (not served): a POI's detail (its category tag).
package com.baidu.mapapi.search.core;

public class PoiDetailInfo {

    public String tag;
}
