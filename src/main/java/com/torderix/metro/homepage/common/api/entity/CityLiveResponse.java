/*
 * Models a reply whose body holds a count and a list of activity entries. Each entry carries
 * titles, picture and jump links, timing strings, gift counters and view figures. Data is reached
 * by going from the response to its body and then to the list. Every step is a plain getter or
 * setter, with no checks and no derived values. Field names keep the same upper-case spelling as
 * the keys in the sample below.
 */
package com.torderix.metro.homepage.common.api.entity;

import java.util.List;

public class CityLiveResponse {

    /**
     * RSPCD : ********
     * RSPMSG : BODY:************
     * BODY : {"COUNT":4,"LIST":[{"ACTIVITY_ID":"1","MAIN_TITLE":"2","SUB_TITLE":"3","MERCHANT_ID":"4","MASTER_PIC":"5","SHARE_PIC":"6","ACTIVITY_TYPE":"7","JUMP_URL":"8","STATE":9,"TOP":10,"START_TIME":"11","END_TIME":"12"}…]}
     */

    private String RSPCD;
    private String RSPMSG;
    /**
     * Null until setBODY is called, so callers of getBODY().getLIST() must handle a missing body.
     */
    private CityLiveBody BODY;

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

    public CityLiveBody getBODY() {
        return BODY;
    }

    public void setBODY(CityLiveBody BODY) {
        this.BODY = BODY;
    }

    /**
     * Non-static inner class, so a body can only be built with an enclosing CityLiveResponse
     * instance; the same holds for CityLiveData.
     */
    public class CityLiveBody {
        /**
         * COUNT : 4
         * LIST : [{"ACTIVITY_ID":"1","MAIN_TITLE":"2","SUB_TITLE":"3","MERCHANT_ID":"4","MASTER_PIC":"5","SHARE_PIC":"6","ACTIVITY_TYPE":"7","JUMP_URL":"8","STATE":9,"TOP":10,"START_TIME":"11","END_TIME":"12"}]
         */

        private int COUNT;
        /**
         * Stays null when never set, so an empty list and a missing list are different states for
         * callers.
         */
        private List<CityLiveData> LIST;

        public int getCOUNT() {
            return COUNT;
        }

        public void setCOUNT(int COUNT) {
            this.COUNT = COUNT;
        }

        public List<CityLiveData> getLIST() {
            return LIST;
        }

        public void setLIST(List<CityLiveData> LIST) {
            this.LIST = LIST;
        }
    }

    /**
     * Flat record for one activity; int fields default to 0 when never set, so 0 cannot be told
     * apart from a value that never arrived.
     */
    public class CityLiveData {
        /**
         * ACTIVITY_ID : 1
         * MAIN_TITLE : 2
         * SUB_TITLE : 3
         * MERCHANT_ID : 4
         * MASTER_PIC : 5
         * SHARE_PIC : 6
         * ACTIVITY_TYPE : 7
         * JUMP_URL : 8
         * STATE : 9
         * TOP : 10
         * START_TIME : 11
         * END_TIME : 12
         * HAS_GIFT ; 1
         * GIFT_TOTAL_COUNT :10
         * GIFT_REMAING_COUNT : 5
         * GIFT_GET_COUNT : 3
         */

        private String ACTIVITY_ID;
        private String MAIN_TITLE;
        private String SUB_TITLE;
        private String MERCHANT_ID;
        private String MASTER_PIC;
        /**
         * SMALL_MASTER_PIC, AUTH_LOGIN_URL, PAGE_VIEWS and PLATFORM are kept here although the
         * sample above does not list them.
         */
        private String SMALL_MASTER_PIC;
        private String SHARE_PIC;
        private String ACTIVITY_TYPE;
        private String JUMP_URL;
        /**
         * STATE and TOP are ints while most other values are strings, so callers compare them as
         * numbers.
         */
        private int STATE;
        private int TOP;
        /**
         * Start and end times stay raw strings; nothing here parses them or checks their order, so
         * an end earlier than the start is stored unchanged.
         */
        private String START_TIME;
        private String END_TIME;
        /**
         * HAS_GIFT is an int flag, shown as 1 in the sample, not a boolean.
         */
        private int HAS_GIFT;
        /**
         * The gift counters are independent: no setter derives one from the others. The sample
         * values of total 10, remaining 5 and taken 3 are each stored exactly as given.
         */
        private int GIFT_TOTAL_COUNT;
        private int GIFT_REMAING_COUNT;
        private int GIFT_GET_COUNT;
        /**
         * This AUTH_LOGIN_URL belongs to each entry and is separate from the one in
         * CityLiveJumpUrlResponse's body.
         */
        private String AUTH_LOGIN_URL;
        private int PAGE_VIEWS;
        private int PLATFORM;


        public String getACTIVITY_ID() {
            return ACTIVITY_ID;
        }

        public void setACTIVITY_ID(String ACTIVITY_ID) {
            this.ACTIVITY_ID = ACTIVITY_ID;
        }

        public String getMAIN_TITLE() {
            return MAIN_TITLE;
        }

        public void setMAIN_TITLE(String MAIN_TITLE) {
            this.MAIN_TITLE = MAIN_TITLE;
        }

        public String getSUB_TITLE() {
            return SUB_TITLE;
        }

        public void setSUB_TITLE(String SUB_TITLE) {
            this.SUB_TITLE = SUB_TITLE;
        }

        public String getMERCHANT_ID() {
            return MERCHANT_ID;
        }

        public void setMERCHANT_ID(String MERCHANT_ID) {
            this.MERCHANT_ID = MERCHANT_ID;
        }

        public String getMASTER_PIC() {
            return MASTER_PIC;
        }

        public void setMASTER_PIC(String MASTER_PIC) {
            this.MASTER_PIC = MASTER_PIC;
        }

        public String getSMALL_MASTER_PIC() {
            return SMALL_MASTER_PIC;
        }

        public void setSMALL_MASTER_PIC(String SMALL_MASTER_PIC) {
            this.SMALL_MASTER_PIC = SMALL_MASTER_PIC;
        }

        public String getSHARE_PIC() {
            return SHARE_PIC;
        }

        public void setSHARE_PIC(String SHARE_PIC) {
            this.SHARE_PIC = SHARE_PIC;
        }

        public String getACTIVITY_TYPE() {
            return ACTIVITY_TYPE;
        }

        public void setACTIVITY_TYPE(String ACTIVITY_TYPE) {
            this.ACTIVITY_TYPE = ACTIVITY_TYPE;
        }

        public String getJUMP_URL() {
            return JUMP_URL;
        }

        public void setJUMP_URL(String JUMP_URL) {
            this.JUMP_URL = JUMP_URL;
        }

        public int getSTATE() {
            return STATE;
        }

        public void setSTATE(int STATE) {
            this.STATE = STATE;
        }

        public int getTOP() {
            return TOP;
        }

        public void setTOP(int TOP) {
            this.TOP = TOP;
        }

        public String getSTART_TIME() {
            return START_TIME;
        }

        public void setSTART_TIME(String START_TIME) {
            this.START_TIME = START_TIME;
        }

        public String getEND_TIME() {
            return END_TIME;
        }

        public void setEND_TIME(String END_TIME) {
            this.END_TIME = END_TIME;
        }

        public int getHAS_GIFT() {
            return HAS_GIFT;
        }

        public void setHAS_GIFT(int HAS_GIFT) {
            this.HAS_GIFT = HAS_GIFT;
        }

        public int getGIFT_TOTAL_COUNT() {
            return GIFT_TOTAL_COUNT;
        }

        public void setGIFT_TOTAL_COUNT(int GIFT_TOTAL_COUNT) {
            this.GIFT_TOTAL_COUNT = GIFT_TOTAL_COUNT;
        }

        public int getGIFT_GET_COUNT() {
            return GIFT_GET_COUNT;
        }

        public void setGIFT_GET_COUNT(int GIFT_GET_COUNT) {
            this.GIFT_GET_COUNT = GIFT_GET_COUNT;
        }

        public int getGIFT_REMAING_COUNT() {
            return GIFT_REMAING_COUNT;
        }

        public void setGIFT_REMAING_COUNT(int GIFT_REMAING_COUNT) {
            this.GIFT_REMAING_COUNT = GIFT_REMAING_COUNT;
        }

        public String getAUTH_LOGIN_URL() {
            return AUTH_LOGIN_URL;
        }

        public void setAUTH_LOGIN_URL(String AUTH_LOGIN_URL) {
            this.AUTH_LOGIN_URL = AUTH_LOGIN_URL;
        }

        public int getPAGE_VIEWS() {
            return PAGE_VIEWS;
        }

        public void setPAGE_VIEWS(int PAGE_VIEWS) {
            this.PAGE_VIEWS = PAGE_VIEWS;
        }

        public int getPLATFORM() {
            return PLATFORM;
        }

        public void setPLATFORM(int PLATFORM) {
            this.PLATFORM = PLATFORM;
        }
    }
}
