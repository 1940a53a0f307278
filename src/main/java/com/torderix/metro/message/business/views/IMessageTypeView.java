package com.torderix.metro.message.business.views;

/**
 * 消息中心的一个消息类型
 */
public interface IMessageTypeView {

    int getMsgType();

    String getTitle();
}
