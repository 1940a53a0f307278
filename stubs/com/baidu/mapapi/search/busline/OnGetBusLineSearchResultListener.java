// Stand-in for the Baidu map SDK (not served): receives bus-line search answers.
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {

    void onGetBusLineResult(BusLineResult result);
}
