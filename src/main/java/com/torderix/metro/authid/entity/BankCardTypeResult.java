/*
 * Card type holder; accountType is a plain int with no setter.
 */
package com.torderix.metro.authid.entity;

/**
 * 银行卡类型：101 借记卡，102 信用卡
 */
public class BankCardTypeResult {

    private int accountType;

    public int getAccountType() {
        return accountType;
    }
}
