/*
 * One public field, set by the constructor and still writable afterwards.
 */
package com.torderix.metro.userinfo.event;

/**
 * 手机号修改成功
 */
public class ChangeMobileEvent {

    public String mobile;

    public ChangeMobileEvent(String mobile) {
        this.mobile = mobile;
    }
}
