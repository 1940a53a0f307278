/*
 * Describes one external payment channel: its name, auth flag, external id, channel number, logo,
 * whether it can pay, the reason it cannot, and its bind status. Two accessors do more than return
 * a field. isAbleToUse turns the bind status into a usable/unusable answer. getNotSupportDesc
 * substitutes a fixed message when no reason was supplied.
 */
package torderix.com.bwtonpay.api.entity;

import android.text.TextUtils;

/**
 * 信道信息.
 */
public class ExternalChannelInfo {

  /**
   * 渠道名称
   */
  private String name;

  /**
   * 是否认证
   */
  private boolean auth_status;

  /**
   * 外部唯一id
   */
  private String external_id;

  /**
   * 支付渠道
   */
  private int pay_channel;

  private String logo_url;

  /**
   * 是否支持支付
   */
  private int can_pay;

  /**
   * 不支持原因
   */
  private String not_support_desc;

  /**
   * Defaults to 0 when never set, which isAbleToUse treats as usable.
   */
  private int bind_status;

  /**
   * Returns false for bind status 105 only; every other value, including the default 0, counts as
   * usable.
   */
  public boolean isAbleToUse() {
    return bind_status != 105;
  }

  public ExternalChannelInfo() {
  }

  public int getBindStatus() {
    return bind_status;
  }

  public void setBindStatus(int bindStatus) {
    this.bind_status = bindStatus;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getExternalId() {
    return external_id;
  }

  public void setExternalId(String externalId) {
    this.external_id = externalId;
  }

  public int getPayChannel() {
    return pay_channel;
  }

  public void setPayChannel(int payChannel) {
    this.pay_channel = payChannel;
  }

  public int getCanPay() {
    return can_pay;
  }

  public void setCanPay(int canPay) {
    this.can_pay = canPay;
  }

  public String getNotSupportDesc() {
    // TextUtils.isEmpty is true for both null and "", so either one yields the fixed text ("this
    // bank card is no longer valid, please choose another payment method"); callers never receive
    // null here.
    return TextUtils.isEmpty(not_support_desc) ? "该银行卡已失效，请选择其他支付方式" : not_support_desc;
  }

  public void setNotSupportDesc(String notSupportDesc) {
    this.not_support_desc = notSupportDesc;
  }

  public boolean isAuthStatus() {
    return auth_status;
  }

  public void setAuthStatus(boolean auth_status) {
    this.auth_status = auth_status;
  }

  public String getLogo_url() {
    return logo_url;
  }

  public void setLogo_url(String logo_url) {
    this.logo_url = logo_url;
  }

}
