/*
 * Gson-mapped single announcement holding its content, publish time text and read status. It is
 * Serializable so Java serialization can carry it. Content and read status have setters while the
 * publish time has none, so local code can change the text and read state but the time stays as
 * parsed.
 */
package com.torderix.metro.homepage.common.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 描述：单条公告，也以Gson形式缓存在本地
 */
public class AnnouncementInfo implements Serializable {

    @SerializedName("msg_content")
    private String msgContent;

    @SerializedName("publish_time")
    private String publishTime;

    /**
     * 0 未读，1 已读
     */
    @SerializedName("read_status")
    private int readStatus;

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
