// Stand-in for the Baidu map SDK (not served): the POIs a search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> mAllPoi = new ArrayList<>();

    PoiResult(ERRORNO error) {
        this.error = error;
    }

    public List<PoiInfo> getAllPoi() {
        return mAllPoi;
    }
}
