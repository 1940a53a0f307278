package com.torderix.pekeyboard.event;

/**
 * Posted by PekBdReceiver, only for "pay_password". TorderixPEKbdActivity acts on the info
 * "kbdchanged".
 */
public class PEKbdEvent {
    private String PEKbdName;
    private String PEKbdInfo;

    public PEKbdEvent(String PEKbdName, String PEKbdInfo) {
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
