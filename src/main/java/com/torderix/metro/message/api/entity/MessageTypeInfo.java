package com.torderix.metro.message.api.entity;

import com.google.gson.annotations.SerializedName;
import com.torderix.metro.message.business.views.IMessageTypeView;

/**
 * 消息类型：类型编码与名称
 */
public class MessageTypeInfo implements IMessageTypeView {

    @SerializedName("msg_type")
    private int msgType;

    @SerializedName("type_name")
    private String typeName;

    @Override
    public int getMsgType() {
        return msgType;
    }

    @Override
    public String getTitle() {
        return typeName;
    }
}
