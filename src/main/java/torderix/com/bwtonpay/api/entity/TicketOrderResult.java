/*
 * Holds the ticket order read from a scanned code as one nested TicketOrder, whose fields are
 * exposed through getters only.
 */
package torderix.com.bwtonpay.api.entity;

/**
 * 扫码得到的票务订单
 */
public class TicketOrderResult {

    /**
     * Stays null until something fills it; no setter or constructor is shown, so only field-level
     * population such as reflection can set it.
     */
    private TicketOrder ticket_order;

    public TicketOrder getTicket_order() {
        return ticket_order;
    }

    /**
     * Static nested, so it exists without an outer instance. Its amount fields use different units
     * per their own comments, fen for payment_amount and yuan for discount_amount, so convert one
     * before adding or comparing them.
     */
    public static class TicketOrder {
        /**
         * 应付金额（分）
         */
        private long payment_amount;
        private String biz_trade_no;
        /**
         * 优惠金额（元，收银台原样显示）
         */
        private long discount_amount;
        private String merchant_id;
        private String service_id;
        private String product_name;
        private String ticket_order_id;
        private String notify_url;

        public long getPayment_amount() {
            return payment_amount;
        }

        public String getBiz_trade_no() {
            return biz_trade_no;
        }

        public long getDiscount_amount() {
            return discount_amount;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public String getService_id() {
            return service_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getTicket_order_id() {
            return ticket_order_id;
        }

        public String getNotify_url() {
            return notify_url;
        }
    }
}
