/*
 * Models a reply made of a code string, a message string and a nested body that carries a numeric
 * state and a login URL. Each value is reached only through a plain getter and setter. Field names
 * keep the same upper case as the reply keys listed in the comment below.
 */
package com.torderix.metro.homepage.common.api.entity;

public class CityLiveJumpUrlResponse {

    /**
     * RSPCD : ********
     * RSPMSG : BODY:************
     */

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
     * Non-static inner class, so every body instance belongs to an enclosing response instance.
     */
    public class CityLiveJumpUrlBody {
        /**
         * STATE : 1
         */

        private String AUTH_LOGIN_URL;
        private int STATE;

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
