/*
 * Holds a guide key and a step number; both are set by the constructor and stay public and
 * writable.
 */
package com.torderix.metro.uikit.guide;

/**
 * 通知页面显示某一步新手引导：guideKey 为引导名，showOrder 为这一步的序号。
 */
public class GuideShowEvent {
    public String guideKey;
    public int showOrder;

    public GuideShowEvent(String guideKey, int showOrder) {
        this.guideKey = guideKey;
        this.showOrder = showOrder;
    }
}
