/*
 * Models the wallet account query for Gson: a list of accounts, each with a type, a balance whose
 * unit depends on that type, and a default flag.
 */
package com.torderix.metro.wallet.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 钱包账户查询结果；账户列表也以Gson形式缓存在本地
 */
public class AccountResult {

    /**
     * Stays null when the reply omits accounts, because Gson leaves a missing field unset rather
     * than empty.
     */
    @SerializedName("accounts")
    private List<Accounts> accounts;

    public List<Accounts> getAccounts() {
        return accounts;
    }

    public static class Accounts {
        /**
         * 1 计次账户，2 余额账户
         */
        @SerializedName("account_type")
        private int accountType;
        /**
         * 余额（分）或剩余次数
         */
        @SerializedName("balance")
        private int balance;
        @SerializedName("default_account")
        private boolean defaultAccount;

        public int getAccountType() {
            return accountType;
        }

        public int getBalance() {
            return balance;
        }

        public boolean isDefaultAccount() {
            return defaultAccount;
        }
    }
}
