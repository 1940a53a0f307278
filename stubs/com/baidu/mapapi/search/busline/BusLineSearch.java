// Stand-in for the Baidu bus-line search service (not served): every query is answered "no result" through the listener.
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class BusLineSearch {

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
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetBusLineResult(new BusLineResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
            }
        });
    }
}
