/*
 * Holds a message, an order info string and a pay flow number, with plain accessors only.
 */
package torderix.com.bwtonpay.api.entity;

public class OrderInfo {

  /**
   * order_info : string
   * pay_flow_no : string
   */

  private String msg;

  private String order_info;

  private String pay_flow_no;

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public String getOrderInfo() {
    return order_info;
  }

  public void setOrderInfo(String orderInfo) {
    this.order_info = orderInfo;
  }

  public String getPayFlowNo() {
    return pay_flow_no;
  }

  public void setPayFlowNo(String payFlowNo) {
    this.pay_flow_no = payFlowNo;
  }

  @Override
  public String toString() {
    // The output is labelled "Result" and leaves out msg, so a logged OrderInfo shows only the
    // order info and the pay flow number.
    return "Result{" +
        "orderInfo='" + order_info + '\'' +
        ", payFlowNo='" + pay_flow_no + '\'' +
        '}';
  }
}
