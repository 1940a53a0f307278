/*
 * Models a count-card top-up list: an outer balance and packages, each with an id, an amount and a
 * count held as strings. Without @SerializedName tags, field-name mapping ties each Java name to
 * its JSON key, so renaming a field changes the key it reads.
 */
package com.torderix.metro.wallet.api.entity;

import java.util.List;

/**
 * 计次卡充值套餐
 */
public class CardInfoResult {

    private int balance;
    private List<CardInfo> card_info;

    public int getBalance() {
        return balance;
    }

    public List<CardInfo> getCard_info() {
        return card_info;
    }

    public static class CardInfo {
        private int meal_id;
        /**
         * 金额（元）
         */
        private String amount;
        /**
         * 次数
         */
        private String frequency;
        private boolean other_balance;

        public int getMeal_id() {
            return meal_id;
        }

        public String getAmount() {
            return amount;
        }

        public String getFrequency() {
            return frequency;
        }

        public boolean isOther_balance() {
            return other_balance;
        }
    }
}
