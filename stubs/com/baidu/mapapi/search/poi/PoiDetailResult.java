// Stand-in for the Baidu map SDK (not served): a POI detail/indoor answer (never produced by the stand-in service).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
