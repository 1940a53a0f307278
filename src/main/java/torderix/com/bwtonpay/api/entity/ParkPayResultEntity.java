/*
 * pay_status is held as a String, so compare it as text. getFailReason exposes fail_reason under a
 * camelCase name.
 */
package torderix.com.bwtonpay.api.entity;

/**
 * 收银台支付结果：pay_status 为 101~106 的支付状态，失败时带失败原因
 */
public class ParkPayResultEntity {

    private String pay_status;
    private String fail_reason;

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getFailReason() {
        return fail_reason;
    }
}
