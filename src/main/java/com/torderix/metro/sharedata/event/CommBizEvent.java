/*
 * Generic event with two free-form strings; receivers branch on key and interpret content
 * themselves.
 */
package com.torderix.metro.sharedata.event;

/**
 * 公共业务事件，key 区分事件类型，content 为附带内容
 */
public class CommBizEvent {

    public String key;
    public String content;

    public CommBizEvent(String key, String content) {
        this.key = key;
        this.content = content;
    }
}
