/*
 * Gson model of one message type entry that also implements the message centre row view. It
 * exposes the type code, picks the icon by code, formats the latest time and turns the unread
 * count into a flag.
 */
package com.torderix.metro.message.api.entity;

import com.google.gson.annotations.SerializedName;
import com.torderix.metro.message.R;
import com.torderix.metro.message.business.views.IMessageTypeView;
import com.torderix.metro.tools.TimeUtil;

/**
 * 消息类型：类型编码与名称、该类型最新一条消息、未读数
 */
public class MessageTypeInfo implements IMessageTypeView {

    private static final int MSG_TYPE_NOTICE = 2;

    @SerializedName("msg_type")
    private int msgType;

    @SerializedName("type_name")
    private String typeName;

    @SerializedName("latest_content")
    private String latestContent;

    @SerializedName("latest_time")
    private String latestTime;

    @SerializedName("unread_count")
    private int unreadCount;

    @Override
    public int getMsgType() {
        return msgType;
    }

    @Override
    public String getTitle() {
        return typeName;
    }

    @Override
    public int getTypeImageResId() {
        return msgType == MSG_TYPE_NOTICE ? R.mipmap.msg_ic_notice : R.mipmap.msg_ic_system;
    }

    @Override
    public String getContent() {
        return latestContent;
    }

    @Override
    public String getTime() {
        // A type with no latest_time shows an empty time and the formatter is not called.
        return latestTime == null ? "" : TimeUtil.getDateFormatForMessage(latestTime, true);
    }

    @Override
    public boolean hasUnread() {
        // Only a positive count shows as unread; 0 or a missing field gives false.
        return unreadCount > 0;
    }
}
