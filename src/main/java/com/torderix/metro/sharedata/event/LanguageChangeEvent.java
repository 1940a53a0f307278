/*
 * Event carrying the newly chosen locale as a plain string.
 */
package com.torderix.metro.sharedata.event;

/**
 * 切换语言事件
 */
public class LanguageChangeEvent {

    public String locale;

    public LanguageChangeEvent(String locale) {
        this.locale = locale;
    }
}
