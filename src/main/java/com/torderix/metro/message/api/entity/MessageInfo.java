/*
 * Gson model of one message that also serves directly as a list row. It picks the icon by type
 * code, returns title and content as parsed, and formats the time through TimeUtil.
 */
package com.torderix.metro.message.api.entity;

import com.google.gson.annotations.SerializedName;
import com.torderix.metro.message.R;
import com.torderix.metro.message.business.views.IMessageListView;
import com.torderix.metro.tools.TimeUtil;

/**
 * 一条消息；公告（msg_type 2）与其他消息使用不同图标
 */
public class MessageInfo implements IMessageListView {

    private static final int MSG_TYPE_NOTICE = 2;

    @SerializedName("msg_type")
    private int msgType;

    @SerializedName("msg_title")
    private String msgTitle;

    @SerializedName("msg_content")
    private String msgContent;

    /**
     * 时间戳（毫秒）或 yyyy-MM-dd HH:mm:ss
     */
    @SerializedName("create_time")
    private String createTime;

    @Override
    public int getTypeImageResId() {
        // Type 2 gets the notice icon, and any other code gets the system icon, including 0 when
        // msg_type is absent.
        return msgType == MSG_TYPE_NOTICE ? R.mipmap.msg_ic_notice : R.mipmap.msg_ic_system;
    }

    @Override
    public String getTitle() {
        return msgTitle;
    }

    @Override
    public String getContent() {
        return msgContent;
    }

    @Override
    public String getTime() {
        return TimeUtil.getDateFormatForMessage(createTime, true);
    }
}
