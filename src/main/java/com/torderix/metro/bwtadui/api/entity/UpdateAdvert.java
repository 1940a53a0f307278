/*
 * Adds only a mutable report state to the inherited event fields.
 */
package com.torderix.metro.bwtadui.api.entity;

/**
 * 本地数据库中的一条广告事件：上报内容加上上报状态（0 未上报，1 已加入上报）
 */
public class UpdateAdvert extends UpdateAdvertInfo {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
