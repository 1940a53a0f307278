/*
 * Event holding a pass-through push message: an int type code, a title and a content string.
 */
package com.torderix.metro.sharedata.event;

/**
 * 收到透传推送消息
 */
public class PushEvent {

    public int type;
    public String title;
    public String content;

    public PushEvent(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }
}
