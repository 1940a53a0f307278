// Stand-in for the Baidu POI search service (not served): searches the bus stops of bus-stops.txt beside this file,
// nearby (nearest first within the radius) or by keyword within a city, where the bus lines of ../busline/bus-lines.txt
// whose name before "(" is the keyword come first, and answers through the listener.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private static final String DATA = "stubs/com/baidu/mapapi/search/poi/bus-stops.txt";
    private static final String LINES = "stubs/com/baidu/mapapi/search/busline/bus-lines.txt";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public void searchNearby(final PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo poi : stops()) {
            if (matches(poi, option.mKeyword) && DistanceUtil.getDistance(poi.location, option.mLocation) <= option.mRadius) {
                found.add(poi);
            }
        }
        found.sort(Comparator.comparingDouble(poi -> DistanceUtil.getDistance(poi.location, option.mLocation)));
        answer(found, option.mPageCapacity);
    }

    public void searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (String[] f : rows(LINES, 5)) {
            if (f[1].equals(option.mCity) && f[2].split("\\(")[0].equals(option.mKeyword)) {
                PoiInfo line = new PoiInfo();
                line.uid = f[0];
                line.city = f[1];
                line.name = f[2];
                line.setPoiDetailInfo(new PoiDetailInfo());
                line.getPoiDetailInfo().tag = "公交线路";
                found.add(line);
            }
        }
        for (PoiInfo poi : stops()) {
            if (poi.city.equals(option.mCity) && matches(poi, option.mKeyword)) {
                found.add(poi);
            }
        }
        answer(found, 10);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }

    /** The keyword's characters appear in this order in the POI's name, category or address ("公交站" finds a 公交车站). */
    private static boolean matches(PoiInfo poi, String keyword) {
        String text = poi.name + " " + poi.getPoiDetailInfo().tag + " " + poi.address;
        int at = 0;
        for (char c : keyword.toCharArray()) {
            at = text.indexOf(c, at) + 1;
            if (at == 0) {
                return false;
            }
        }
        return true;
    }

    /** The bus stops of the data file. */
    private static List<PoiInfo> stops() {
        List<PoiInfo> stops = new ArrayList<>();
        for (String[] f : rows(DATA, 6)) {
            PoiInfo poi = new PoiInfo();
            poi.uid = f[0];
            poi.name = f[1];
            poi.address = f[2];
            poi.city = f[3];
            poi.location = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
            PoiDetailInfo detail = new PoiDetailInfo();
            detail.tag = "公交车站";
            poi.setPoiDetailInfo(detail);
            stops.add(poi);
        }
        return stops;
    }

    /** The rows of a data file with at least the given number of '|'-separated fields; '#' lines are comments. */
    private static List<String[]> rows(String file, int fields) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\\|");
                if (!line.startsWith("#") && f.length >= fields) {
                    rows.add(f);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("no POI data " + file, e);
        }
        return rows;
    }

    /** Answers later on the main thread, to the listener set when the query was made: the first page, or no result. */
    private void answer(List<PoiInfo> found, int pageCapacity) {
        final OnGetPoiSearchResultListener listener = mListener;
        if (listener == null) {
            return;
        }
        final PoiResult result = new PoiResult(found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR);
        result.getAllPoi().addAll(found.subList(0, Math.min(pageCapacity, found.size())));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(result);
            }
        });
    }
}
