/*
 * Carries the pay flow number returned when an SMS verification code is requested.
 */
package torderix.com.bwtonpay.api.entity;

public class MsgCodeResult {
    private String pay_flow_no;

    public String getPayFlowNo() {
        return pay_flow_no;
    }

    public void setPayFlowNo(String payFlowNo) {
        pay_flow_no = payFlowNo;
    }
}
