/*
 * Holds the result of an SDK authorization call as a mutable bean: each field is bound to a
 * snake_case JSON key through @JsonField. Plain getters and setters expose the fields with no
 * checks or conversion, and the refresh times are kept as strings while the expiry is an int.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.lib.json.annotation.JsonField;

import java.util.List;

public class SdkAuthResult {

    @JsonField(value = "access_app_id")

    private String accessAppId;

    @JsonField(value = "access_private_secret")

    private String accessPrivateSecret;

    @JsonField(value = "access_public_secret")

    private String accessPublicSecret;

    /**
     * A primitive int, so it reads 0 until setAccessExpiresIn is called and is never null.
     */
    @JsonField(value = "access_expires_in")

    private int accessExpiresIn;

    /**
     * Stored as a raw string; no parsing to a date or number is done here.
     */
    @JsonField(value = "auth_refresh_time")

    private String authRefreshTime;

    @JsonField(value = "rule_refresh_time")

    private String ruleRefreshTime;

    /**
     * Stays null until setCertList is called; entries are CertInfo objects.
     */
    @JsonField(value = "cert_list")

    private List<CertInfo> certList;

    /**
     * @return 获取分配的accessAppId
     */
    public String getAccessAppId() {
        return accessAppId;
    }

    /**
     * @return 获取分配的accessExpiresIn
     */
    public int getAccessExpiresIn() {
        return accessExpiresIn;
    }

    /**
     * @return 获取分配的accessPrivateSecret
     */
    public String getAccessPrivateSecret() {
        return accessPrivateSecret;
    }

    /**
     * @return 获取分配的accessPublicSecret
     */
    public String getAccessPublicSecret() {
        return accessPublicSecret;
    }

    /**
     * @return 获取分配的authRefreshTime
     */
    public String getAuthRefreshTime() {
        return authRefreshTime;
    }

    /**
     * @return 获取分配的cert列表
     */
    public List<CertInfo> getCertList() {
        // Returns the stored list reference itself, so changes a caller makes to it show up in
        // this object.
        return certList;
    }

    /**
     * @return 获取分配的ruleRefreshTime
     */
    public String getRuleRefreshTime() {
        return ruleRefreshTime;
    }

    public void setAccessAppId(String accessAppId) {
        this.accessAppId = accessAppId;
    }

    public void setAccessExpiresIn(int accessExpiresIn) {
        this.accessExpiresIn = accessExpiresIn;
    }

    public void setAccessPrivateSecret(String accessPrivateSecret) {
        this.accessPrivateSecret = accessPrivateSecret;
    }

    public void setAccessPublicSecret(String accessPublicSecret) {
        this.accessPublicSecret = accessPublicSecret;
    }

    public void setAuthRefreshTime(String authRefreshTime) {
        this.authRefreshTime = authRefreshTime;
    }

    /**
     * Stores the given list as is; passing null clears it.
     */
    public void setCertList(List<CertInfo> certList) {
        this.certList = certList;
    }

    public void setRuleRefreshTime(String ruleRefreshTime) {
        this.ruleRefreshTime = ruleRefreshTime;
    }
}
