/*
 * What a message list row needs from a message: icon resource, title, content and display time.
 */
package com.torderix.metro.message.business.views;

/**
 * 消息列表中的一条消息
 */
public interface IMessageListView {

    int getTypeImageResId();

    String getTitle();

    String getContent();

    String getTime();
}
