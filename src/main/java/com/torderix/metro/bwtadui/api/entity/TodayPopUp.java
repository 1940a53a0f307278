/*
 * Immutable pair of a date string and a page class name, stored under the key class_name.
 */
package com.torderix.metro.bwtadui.api.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 当天已弹出过弹窗广告的页面记录
 */
public class TodayPopUp {

    private String date;

    @SerializedName("class_name")
    private String className;

    public TodayPopUp(String date, String className) {
        this.date = date;
        this.className = className;
    }

    public String getDate() {
        return date;
    }

    public String getClassName() {
        return className;
    }
}
