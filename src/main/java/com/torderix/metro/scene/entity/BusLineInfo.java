/*
 * Plain holder for one bus line at a stop, filled through its setters; it has no @SerializedName
 * keys. BusSceneContract passes a list of these to the view's refreshBusPopDatas.
 */
package com.torderix.metro.scene.entity;

/**
 * 经过某公交站的一条线路：名称、方向描述、运营时间
 */
public class BusLineInfo {

    private String busLineName;
    private String busLineDesc;
    private String runTime;

    public String getBusLineName() {
        return busLineName;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    public String getBusLineDesc() {
        return busLineDesc;
    }

    public void setBusLineDesc(String busLineDesc) {
        this.busLineDesc = busLineDesc;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }
}
