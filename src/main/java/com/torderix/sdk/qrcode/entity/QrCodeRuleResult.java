/*
 * Payload of a QR rule reply: a refresh period, a rule refresh time and a list of RuleInfo
 * entries. Each entry gives one rule type's expiry, generation cap, terminal time and service
 * scope. The list getter returns whatever was mapped, which may be null, and refreshPeriod reads 0
 * when unset.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.util.json.annotation.JsonKey;

import java.util.List;

public class QrCodeRuleResult {

    @JsonKey(name = "refresh_period")
    private int refreshPeriod;//刷新周期

    @JsonKey(name = "rule_list")
    private List<RuleInfo> ruleInfos;//规则列表

    @JsonKey(name = "rule_refresh_time")
    private String ruleRefreshTime;

    public int getRefreshPeriod() {
        return refreshPeriod;
    }

    public List<RuleInfo> getRuleInfos() {
        return ruleInfos;
    }

    public String getRuleRefreshTime() {
        return ruleRefreshTime;
    }

    public void setRefreshPeriod(int refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }

    public void setRuleInfos(List<RuleInfo> ruleInfos) {
        this.ruleInfos = ruleInfos;
    }

    public void setRuleRefreshTime(String ruleRefreshTime) {
        this.ruleRefreshTime = ruleRefreshTime;
    }

    /**
     * RuleInfo is a non-static inner class, so its constructor takes the enclosing
     * QrCodeRuleResult as a hidden argument. Creating one outside this class therefore needs an
     * outer instance, as in result.new RuleInfo().
     */
    public class RuleInfo {
        @JsonKey(name = "rule_type")
        private String ruleType;
        @JsonKey(name = "expires_in")
        private int expiresIn;
        /**
         * These keys and types are the same as the rule_type, expires_in, max_gen_count,
         * terminal_time and service_scope fields of CertInfo.
         */
        @JsonKey(name = "max_gen_count")
        private int maxGenCount;
        @JsonKey(name = "terminal_time")
        private String terminalTime;
        @JsonKey(name = "service_scope")
        private String serviceScope;

        public int getExpiresIn() {
            return expiresIn;
        }

        public int getMaxGenCount() {
            return maxGenCount;
        }

        public String getRuleType() {
            return ruleType;
        }

        public String getServiceScope() {
            return serviceScope;
        }

        public String getTerminalTime() {
            return terminalTime;
        }

        public void setExpiresIn(int expiresIn) {
            this.expiresIn = expiresIn;
        }

        public void setMaxGenCount(int maxGenCount) {
            this.maxGenCount = maxGenCount;
        }

        public void setRuleType(String ruleType) {
            this.ruleType = ruleType;
        }

        public void setServiceScope(String serviceScope) {
            this.serviceScope = serviceScope;
        }

        public void setTerminalTime(String terminalTime) {
            this.terminalTime = terminalTime;
        }
    }
}
