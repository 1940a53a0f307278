// Stand-in for the Baidu map SDK (not served): a bus-line answer; a "no result" answer names no line.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Date;

public class BusLineResult extends SearchResult {

    private String busLineName;
    private Date startTime;
    private Date endTime;

    BusLineResult(ERRORNO error) {
        this.error = error;
    }

    BusLineResult(String busLineName, Date startTime, Date endTime) {
        this(ERRORNO.NO_ERROR);
        this.busLineName = busLineName;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }
}
