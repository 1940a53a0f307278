/*
 * Holds a keyboard name and info string that PayKeyboardReceive posts on EventBus. Both fields are
 * set once, in the constructor.
 */
package com.torderix.pekeyboard.event;

public class TorderixPEKbdEvent {
    private String PEKbdName;
    private String PEKbdInfo;

    public TorderixPEKbdEvent(String PEKbdName, String PEKbdInfo) {
        this.PEKbdName = PEKbdName;
        this.PEKbdInfo = PEKbdInfo;
    }

    public String getPEKbdInfo() {
        return PEKbdInfo;
    }

    public String getPEKbdName() {
        return PEKbdName;
    }
}
