/*
 * Gson model of one page of a message list; getRows returns null when the response has no rows
 * field.
 */
package com.torderix.metro.message.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 某类型的消息列表（分页）
 */
public class MessageListResult {

    @SerializedName("rows")
    private List<MessageInfo> rows;

    public List<MessageInfo> getRows() {
        return rows;
    }
}
