// Stand-in for the Baidu bus-line search service (not served): answers the line of bus-lines.txt beside this file with
// the uid asked (its name and first and last bus times), or "no result", through the listener.
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class BusLineSearch {

    private static final String DATA = "stubs/com/baidu/mapapi/search/busline/bus-lines.txt";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetBusLineSearchResultListener mListener;

    private BusLineSearch() {
    }

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        mListener = listener;
    }

    /** Answers later on the main thread, to the listener set when the query was made. */
    public void searchBusLine(BusLineSearchOption option) {
        final OnGetBusLineSearchResultListener listener = mListener;
        if (listener == null) {
            return;
        }
        final BusLineResult result = find(option.mUid);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetBusLineResult(result);
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }

    /** The data file's line with the uid (uid|city|name|first bus|last bus), or "no result". */
    private static BusLineResult find(String uid) {
        try {
            SimpleDateFormat time = new SimpleDateFormat("HH:mm");
            for (String line : Files.readAllLines(new File(DATA).toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\\|");
                if (!line.startsWith("#") && f.length >= 5 && f[0].equals(uid)) {
                    return new BusLineResult(f[2], time.parse(f[3]), time.parse(f[4]));
                }
            }
        } catch (IOException | ParseException e) {
            throw new IllegalStateException("no bus-line data " + DATA, e);
        }
        return new BusLineResult(SearchResult.ERRORNO.RESULT_NOT_FOUND);
    }
}
