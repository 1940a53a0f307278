/*
 * Plain holder that pairs an account id with an int charge type; it has an empty constructor and
 * setters so it can also be filled one field at a time.
 */
package com.torderix.metro.wallet.entity;

public class WalletPayOrderEntity {

    private String account_id;
    private int charge_type;


    public WalletPayOrderEntity() {
    }

    public WalletPayOrderEntity(String accountId, int chargeType) {
        this.account_id = accountId;
        this.charge_type = chargeType;
    }

    public String getAccountId() {
        return account_id;
    }

    public void setAccountId(String accountId) {
        this.account_id = accountId;
    }

    public int getChargeType() {
        return charge_type;
    }

    public void setChargeType(int chargeType) {
        this.charge_type = chargeType;
    }
}
