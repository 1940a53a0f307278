// Stand-in for the Baidu map SDK (not served): a bus-line query (the stand-in service has no line data).
package com.baidu.mapapi.search.busline;

public class BusLineSearchOption {

    public BusLineSearchOption city(String city) {
        return this;
    }

    public BusLineSearchOption uid(String uid) {
        return this;
    }
}
