/*
 * One public field, set by the constructor and still writable afterwards.
 */
package com.torderix.metro.userinfo.event;

/**
 * 昵称修改成功
 */
public class ChangeNameEvent {

    public String nickname;

    public ChangeNameEvent(String nickname) {
        this.nickname = nickname;
    }
}
