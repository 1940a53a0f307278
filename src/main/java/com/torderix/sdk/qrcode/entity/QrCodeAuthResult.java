/*
 * Payload of a QR authorization reply: a list of CertInfo entries, a refresh period, and refresh
 * times for authorization and rules. The getters return mapped values directly, so certList is
 * null when no list was set and refreshPeriod reads 0.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.util.json.annotation.JsonKey;

import java.util.List;

public class QrCodeAuthResult {
    @JsonKey(name = "cert_list")
    private List<CertInfo> certList;
    /**
     * refresh_period is an int, while both refresh times are kept as Strings.
     */
    @JsonKey(name = "refresh_period")
    private int refreshPeriod;
    @JsonKey(name = "auth_refresh_time")
    private String authRefreshTime;
    @JsonKey(name = "rule_refresh_time")
    private String ruleRefreshTime;

    public String getAuthRefreshTime() {
        return authRefreshTime;
    }

    public List<CertInfo> getCertList() {
        return certList;
    }

    public int getRefreshPeriod() {
        return refreshPeriod;
    }

    public String getRuleRefreshTime() {
        return ruleRefreshTime;
    }

    public void setAuthRefreshTime(String authRefreshTime) {
        this.authRefreshTime = authRefreshTime;
    }

    public void setCertList(List<CertInfo> certList) {
        this.certList = certList;
    }

    public void setRefreshPeriod(int refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }

    public void setRuleRefreshTime(String ruleRefreshTime) {
        this.ruleRefreshTime = ruleRefreshTime;
    }
}
