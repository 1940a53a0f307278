/*
 * What a message centre row needs from a type: code, title, icon, latest content and time, and an
 * unread flag.
 */
package com.torderix.metro.message.business.views;

/**
 * 消息中心的一个消息类型：名称、图标、最新一条消息及是否有未读
 */
public interface IMessageTypeView {

    int getMsgType();

    String getTitle();

    int getTypeImageResId();

    String getContent();

    String getTime();

    boolean hasUnread();
}
