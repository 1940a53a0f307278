/*
 * JSON-mapped record for one certificate entry, as found in the cert_list of QrCodeAuthResult. It
 * pairs identifying text with numeric limits, timing values and secret material. Each getter
 * returns its field directly and each setter stores its argument, with no checks, copying or
 * defaults beyond Java's own. Integer fields start at 0 and String fields start at null until set,
 * so a caller cannot tell an absent number from a real 0.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.util.json.annotation.JsonKey;

public class CertInfo {
    @JsonKey(name = "cert_no")
    private String certNo;
    @JsonKey(name = "rule_type")
    private String ruleType;
    /**
     * voucher_scan_interval is an int here, while BwtRideCodeSdk's extended initRideSdk takes
     * voucher_scan_interval as a String, so moving the value between them needs a conversion.
     */
    @JsonKey(name = "voucher_scan_interval")
    private int voucherScanInterval;
    @JsonKey(name = "payment_limit")
    private int paymentLimit;
    @JsonKey(name = "criterion_type")
    private String criterionType;
    @JsonKey(name = "criterion_version")
    private String criterionVersion;
    @JsonKey(name = "cert_info")
    private String certInfo;
    /**
     * expires_in is an int, but auth_expire_time and terminal_time are Strings, so the
     * expiry-related values here use different types.
     */
    @JsonKey(name = "expires_in")
    private int expiresIn;
    @JsonKey(name = "auth_expire_time")
    private String authExpireTime;
    /**
     * max_gen_count is an int here, whereas BwtRideCodeSdk.getQrCode accepts maxGenCount as a
     * String; a caller passing one to the other must convert it.
     */
    @JsonKey(name = "max_gen_count")
    private int maxGenCount;
    @JsonKey(name = "sign_algorithms")
    private String signAlgorithms;
    /**
     * userSecret is kept in a plain String, and its getter returns it unmasked.
     */
    @JsonKey(name = "user_secret")
    private String userSecret;
    @JsonKey(name = "custom_data")
    private String customData;
    @JsonKey(name = "terminal_time")
    private String terminalTime;
    /**
     * service_scope is also mapped, under the same key, on CityInfo and on
     * QrCodeRuleResult.RuleInfo.
     */
    @JsonKey(name = "service_scope")
    private String serviceScope;

    public String getAuthExpireTime() {
        return authExpireTime;
    }

    public String getCertInfo() {
        return certInfo;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCriterionType() {
        return criterionType;
    }

    public String getCriterionVersion() {
        return criterionVersion;
    }

    public String getCustomData() {
        return customData;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public int getMaxGenCount() {
        return maxGenCount;
    }

    public int getPaymentLimit() {
        return paymentLimit;
    }

    public String getRuleType() {
        return ruleType;
    }

    public String getServiceScope() {
        return serviceScope;
    }

    public String getSignAlgorithms() {
        return signAlgorithms;
    }

    public String getTerminalTime() {
        return terminalTime;
    }

    public String getUserSecret() {
        return userSecret;
    }

    public int getVoucherScanInterval() {
        return voucherScanInterval;
    }

    public void setAuthExpireTime(String authExpireTime) {
        this.authExpireTime = authExpireTime;
    }

    public void setCertInfo(String certInfo) {
        this.certInfo = certInfo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setCriterionType(String criterionType) {
        this.criterionType = criterionType;
    }

    public void setCriterionVersion(String criterionVersion) {
        this.criterionVersion = criterionVersion;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setMaxGenCount(int maxGenCount) {
        this.maxGenCount = maxGenCount;
    }

    public void setPaymentLimit(int paymentLimit) {
        this.paymentLimit = paymentLimit;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public void setServiceScope(String serviceScope) {
        this.serviceScope = serviceScope;
    }

    public void setSignAlgorithms(String signAlgorithms) {
        this.signAlgorithms = signAlgorithms;
    }

    public void setTerminalTime(String terminalTime) {
        this.terminalTime = terminalTime;
    }

    public void setUserSecret(String userSecret) {
        this.userSecret = userSecret;
    }

    public void setVoucherScanInterval(int voucherScanInterval) {
        this.voucherScanInterval = voucherScanInterval;
    }
}
