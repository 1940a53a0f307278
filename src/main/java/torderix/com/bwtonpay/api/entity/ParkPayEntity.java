/*
 * Read-only fields with snake_case names and matching getters. countdown is 0 and the strings are
 * null until filled.
 */
package torderix.com.bwtonpay.api.entity;

/**
 * 收银台下单结果：调起支付的订单信息、支付流水号及结果页倒计时
 */
public class ParkPayEntity {

    private String order_info;
    private String pay_flow_no;
    /**
     * 结果页轮询倒计时，单位秒
     */
    private int countdown;
    private String countdown_desc;

    public String getOrder_info() {
        return order_info;
    }

    public String getPay_flow_no() {
        return pay_flow_no;
    }

    public int getCountdown() {
        return countdown;
    }

    public String getCountdown_desc() {
        return countdown_desc;
    }
}
