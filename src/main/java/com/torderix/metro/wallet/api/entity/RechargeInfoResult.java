/*
 * Models the balance top-up list: an outer balance and packages, each with an id, an amount string
 * and a flag for the custom-amount entry. amount is a String because that entry may hold text
 * rather than a number, so other_balance should be checked before parsing it as money.
 */
package com.torderix.metro.wallet.api.entity;

import java.util.List;

/**
 * 余额充值套餐。balance 由页面作首充标识/余额使用
 */
public class RechargeInfoResult {

    private int balance;
    private List<RechargeInfo> recharge_info;

    public int getBalance() {
        return balance;
    }

    public List<RechargeInfo> getRecharge_info() {
        return recharge_info;
    }

    public static class RechargeInfo {
        private int meal_id;
        /**
         * 金额（元），或“其他金额”之类的文字
         */
        private String amount;
        /**
         * 是否为自定义金额项
         */
        private boolean other_balance;

        public int getMeal_id() {
            return meal_id;
        }

        public String getAmount() {
            return amount;
        }

        public boolean isOther_balance() {
            return other_balance;
        }
    }
}
