/*
 * Alipay verification holder: two string fields with getters only, so they can be set only by
 * reflection or code inside the class.
 */
package com.torderix.metro.authid.entity;

/**
 * 芝麻认证：业务流水号与认证页地址
 */
public class ALiVerifyResult {

    private String aLiVerifyBizNo;
    private String aLiVerifyUrl;

    public String getaLiVerifyBizNo() {
        return aLiVerifyBizNo;
    }

    public String getaLiVerifyUrl() {
        return aLiVerifyUrl;
    }
}
