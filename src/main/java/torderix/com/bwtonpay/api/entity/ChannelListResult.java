/*
 * Holds a payment-channel list result: two channel lists, a hint string, a go-bind flag with its
 * tip and alert texts, and an auth type. Every member is a plain getter or setter except
 * needSmsAuth, which derives the SMS-verification decision from auth_type.
 */
package torderix.com.bwtonpay.api.entity;

import java.util.List;

/**
 * 支付信道集合.
 */
public class ChannelListResult {

  private boolean is_first;

  private String user_hint;

  private List<ChannelInfo> pay_channel;

  private List<ExternalChannelInfo> external_channel;

  private boolean go_bind;

  private String go_bind_tip;

  private String go_bind_alert;

  /**
   * Defaults to 1, so an instance whose auth type was never set reports that SMS verification is
   * needed; only an explicit 0 turns it off.
   */
  private int auth_type = 1;

  public ChannelListResult() {
  }

  /**
   * 是否需要短信认证.
   */
  public boolean needSmsAuth() {
    // Any nonzero value counts as "needs SMS", so 1 and 2 give the same answer; only 0 returns
    // false.
    return auth_type != 0;
  }

  public void setAuthType(int authType) {
    auth_type = authType;
  }

  public boolean isfirst() {
    return is_first;
  }

  public void setIsfirst(boolean isfirst) {
    this.is_first = isfirst;
  }

  public String getUser_hint() {
    return user_hint;
  }

  public void setUser_hint(String user_hint) {
    this.user_hint = user_hint;
  }

  public List<ChannelInfo> getPayChannel() {
    return pay_channel;
  }

  public void setPayChannel(List<ChannelInfo> payChannel) {
    this.pay_channel = payChannel;
  }

  public List<ExternalChannelInfo> getExternalChannel() {
    return external_channel;
  }

  public void setExternalChannel(List<ExternalChannelInfo> externalChannel) {
    this.external_channel = externalChannel;
  }

  public boolean isGoBind() {
    return go_bind;
  }

  public void setGoBind(boolean goBind) {
    this.go_bind = goBind;
  }

  public String getGoBindTip() {
    return go_bind_tip;
  }

  public void setGoBindTip(String goBindTip) {
    this.go_bind_tip = goBindTip;
  }

  public String getGoBindAlert() {
    return go_bind_alert;
  }

  public void setGoBindAlert(String goBindAlert) {
    this.go_bind_alert = goBindAlert;
  }

}
