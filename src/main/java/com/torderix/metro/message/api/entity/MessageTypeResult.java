/*
 * Gson model of one page of message types plus the total unread count, which MessageTypePresenter
 * reads only when loading page 1.
 */
package com.torderix.metro.message.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 消息类型列表（分页）及全部未读消息数
 */
public class MessageTypeResult {

    @SerializedName("rows")
    private List<MessageTypeInfo> rows;

    @SerializedName("unread_count")
    private int unreadCount;

    public List<MessageTypeInfo> getRows() {
        return rows;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
