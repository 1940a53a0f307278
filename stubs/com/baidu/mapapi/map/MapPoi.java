// Stand-in for the Baidu map SDK (not served): a tapped map POI (the plain surface has none).
package com.baidu.mapapi.map;

public class MapPoi {
}
