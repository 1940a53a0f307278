/*
 * Holds an announcement list bound to the key rows and a long bound to ann_chg through Gson's
 * SerializedName, so the Java field names differ from the keys they read.
 */
package com.torderix.metro.homepage.common.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：公告
 */

public class NoticeResult implements Serializable {
    @SerializedName("rows")
    private List<AnnouncementInfo> announcements;

    @SerializedName("ann_chg")
    private long annChg;


    public List<AnnouncementInfo> getList() {
        return announcements;
    }

    public void setList(List<AnnouncementInfo> list) {
        this.announcements = list;
    }

    public long getAnnChg() {
        return annChg;
    }

    public void setAnnChg(long annChg) {
        this.annChg = annChg;
    }
}
