/*
 * Gson-mapped news item with a title, a large image, a creation time and a jump target.
 */
package com.torderix.metro.homepage.common.api.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：小布资讯单条新闻
 */
public class NewsInfo {

    private String title;

    @SerializedName("big_pic")
    private String bigPic;

    /**
     * 时间戳或 yyyy-MM-dd HH:mm:ss 文本
     */
    @SerializedName("create_time")
    private String createTime;

    @SerializedName("go_to")
    private String goTo;

    public String getTitle() {
        return title;
    }

    /**
     * Turns a missing image into an empty string, so callers need no null check here; the other
     * getters can still return null.
     */
    public String getBigPic() {
        return bigPic == null ? "" : bigPic;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGoTo() {
        return goTo;
    }
}
