/*
 * Holds the response for the parking payment-channel list. It carries a go-bind flag with tip and
 * alert texts, a first-time flag, a user hint, an auth status, an auth type and an open_add_bank
 * switch, plus a list of nested ParkPayListData channel entries. ParkingConfirmPayPresenter reads
 * open_add_bank to decide whether to append an extra add-bank entry to external_channel. It also
 * reads needSmsAuth to tell the view whether SMS verification applies, and the go_bind fields to
 * build the footer.
 */
package torderix.com.bwtonpay.api.entity;

import android.text.TextUtils;

import java.util.List;

public class ParkPayListResponse {

    private boolean go_bind;
    private boolean is_first;
    private List<ParkPayListData> external_channel;
    private String go_bind_tip;
    private String go_bind_alert;
    private String user_hint;
    /**
     * An int, separate from auth_type; needSmsAuth does not look at it.
     */
    private int auth_status;
    /**
     * Defaults to 1, so needSmsAuth reports true unless the value was explicitly set to 0.
     */
    private int auth_type = 1;

    public boolean needSmsAuth() {
        return auth_type != 0;
    }

    public void setAuthType(int authType) {
        this.auth_type = authType;
    }

    public boolean isGo_bind() {
        return go_bind;
    }

    public void setGo_bind(boolean go_bind) {
        this.go_bind = go_bind;
    }

    public String getGo_bind_tip() {
        return go_bind_tip;
    }

    public void setGo_bind_tip(String go_bind_tip) {
        this.go_bind_tip = go_bind_tip;
    }

    public String getGo_bind_alert() {
        return go_bind_alert;
    }

    public void setGo_bind_alert(String go_bind_alert) {
        this.go_bind_alert = go_bind_alert;
    }

    public boolean is_first() {
        return is_first;
    }

    public void setIs_first(boolean is_first) {
        this.is_first = is_first;
    }

    public String getUser_hint() {
        return user_hint;
    }

    public void setUser_hint(String user_hint) {
        this.user_hint = user_hint;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public List<ParkPayListData> getExternal_channel() {
        return external_channel;
    }

    public void setExternal_channel(List<ParkPayListData> external_channel) {
        this.external_channel = external_channel;
    }

    /**
     * Declared static so it can be created without an outer instance, as the presenter does when
     * it builds the synthetic add-bank entry. It mirrors ExternalChannelInfo, but its external id
     * is a long rather than a String.
     */
    public static class ParkPayListData {

        /**
         * external_id : 0
         * name : string
         * pay_channel : 1
         */
        private String name;
        /**
         * A long, whereas ExternalChannelInfo holds its external id as a String; converting
         * between the two types needs an explicit conversion.
         */
        private long external_id;
        private int pay_channel;
        private String logo_url;
        private int can_pay;
        private String not_support_desc;

        /**
         * Defaults to 0 when never set, which isAbleToUse treats as usable.
         */
        private int bind_status;

        public int getBindStatus() {
            return bind_status;
        }

        public void setBindStatus(int bindStatus) {
            this.bind_status = bindStatus;
        }

        /**
         * Returns false for bind status 105 only; any other value, including the default 0, is
         * usable.
         */
        public boolean isAbleToUse() {
            return bind_status != 105;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getExternal_id() {
            return external_id;
        }

        public void setExternal_id(long external_id) {
            this.external_id = external_id;
        }

        public int getPay_channel() {
            return pay_channel;
        }

        public void setPay_channel(int pay_channel) {
            this.pay_channel = pay_channel;
        }

        public int getCan_pay() {
            return can_pay;
        }

        public void setCan_pay(int can_pay) {
            this.can_pay = can_pay;
        }

        public String getNot_support_desc() {
            // Both null and "" fall back to the fixed invalid-card message, so callers always get
            // text to display.
            return TextUtils.isEmpty(not_support_desc) ? "该银行卡已失效，请选择其他支付方式" : not_support_desc;
        }

        public void setNot_support_desc(String not_support_desc) {
            this.not_support_desc = not_support_desc;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }
    }

    /**
     * When this equals 1, the presenter appends a synthetic "添加银行卡" (add bank card) entry to
     * external_channel. Any other value, including the default 0, adds nothing.
     */
    private int open_add_bank;

    public int getOpen_add_bank() {
        return open_add_bank;
    }

    public void setOpen_add_bank(int open_add_bank) {
        this.open_add_bank = open_add_bank;
    }
}
