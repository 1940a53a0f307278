/*
 * Holds a response code, a message and a body with a login URL and an integer state, each with a
 * plain getter and setter and no checks.
 */
package com.torderix.metro.scene.entity;

public class CityLiveJumpUrlResponse {

    private String RSPCD;
    private String RSPMSG;
    private CityLiveJumpUrlBody BODY;

    public String getRSPCD() {
        return RSPCD;
    }

    public void setRSPCD(String RSPCD) {
        this.RSPCD = RSPCD;
    }

    public String getRSPMSG() {
        return RSPMSG;
    }

    public void setRSPMSG(String RSPMSG) {
        this.RSPMSG = RSPMSG;
    }

    public CityLiveJumpUrlBody getBODY() {
        return BODY;
    }

    public void setBODY(CityLiveJumpUrlBody BODY) {
        this.BODY = BODY;
    }

    /**
     * This is an inner, non-static class, so creating one directly needs an enclosing response. An
     * unset STATE reads as 0, the same value the comment gives for not started.
     */
    public class CityLiveJumpUrlBody{

        private String AUTH_LOGIN_URL;
        private int STATE; // 跳转状态 0-未开始 1-进行中 2-已结束 4-已被抢完

        public String getAUTH_LOGIN_URL() {
            return AUTH_LOGIN_URL;
        }

        public void setAUTH_LOGIN_URL(String AUTH_LOGIN_URL) {
            this.AUTH_LOGIN_URL = AUTH_LOGIN_URL;
        }

        public int getSTATE() {
            return STATE;
        }

        public void setSTATE(int STATE) {
            this.STATE = STATE;
        }
    }
}
