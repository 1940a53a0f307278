/*
 * Holds a response code and message plus a body with a count and a list of activity entries. Each
 * entry is a flat set of strings and ints with a getter and setter per field. Nothing here parses,
 * validates or computes. COUNT and the list's size are set separately, so nothing keeps them
 * equal, and LIST stays null until set.
 */
package com.torderix.metro.scene.entity;

import java.util.List;

public class CityLiveResponse {

    private String RSPCD;
    private String RSPMSG;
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
     * Like CityLiveData, this is a non-static inner class, so each instance is tied to an
     * enclosing response object.
     */
    public class CityLiveBody {

        private int COUNT;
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
     * Every int field defaults to 0 when never set, and for several of them 0 is a meaningful
     * value, so an absent value cannot be told apart from a real one.
     */
    public class CityLiveData {

        private String ACTIVITY_ID; // 活动 ID
        private String MAIN_TITLE; // 主标题名称
        private String SUB_TITLE; // 副标题名称
        private String MERCHANT_ID; // 商户 ID
        private String MASTER_PIC; // 宣传图片地址
        private String SMALL_MASTER_PIC; // 宣传图片小图地址
        private String AUTH_LOGIN_URL; // 用户获取 Access Token
        private String SHARE_PIC; // 分享卡片时用到的图片
        private String ACTIVITY_TYPE; // 活动类型
        private String JUMP_URL; // 微营销跳转链接
        /**
         * Left unset, this reads as 0, which the comment lists as not started. The value 3 is not
         * among the listed states.
         */
        private int STATE; // 跳转状态 0-未开始 1-进行中 2-已结束 4-已被抢完
        /**
         * Any value other than 1, including the default 0, counts as not pinned.
         */
        private int TOP; // 1为置顶，0为非置顶
        /**
         * Start and end times are kept as unparsed strings, so their format is whatever was
         * stored.
         */
        private String START_TIME; // 开始时间
        private String END_TIME; // 结束时间
        /**
         * The default 0 reads as no coupon, and only 1 is listed as having one.
         */
        private int HAS_GIFT; // 微营销标记是否有免费外卖券 1：活动有外卖券 0：没有
        /**
         * The total, claimed and remaining counts are independent fields, and nothing keeps total
         * equal to claimed plus remaining. For example, 10, 4 and 5 can all be stored together.
         */
        private int GIFT_TOTAL_COUNT; // 免费外卖券活动总数
        private int GIFT_GET_COUNT; // 已领取活动券数量
        private int GIFT_REMAING_COUNT; // 剩余活动券数量
        private int PAGE_VIEWS; // 活动详情页页面访问数
        /**
         * Left unset, this stays 0, which matches none of the listed platforms 1, 2 and 3.
         */
        private int PLATFORM; // 页面应用平台：1 微信，2 支付宝，3 h5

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
