/*
 * Models one payment method in the charge sequence, which the service returns as a list of these.
 * Each entry has a display name, an account id, a charge type, a usable flag and a discount text.
 * The Java names differ from the JSON keys, so the @SerializedName values are what the reply must
 * contain.
 */
package com.torderix.metro.wallet.api.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 扣款顺序中的一种支付方式
 */
public class PayOrderResult {

    @SerializedName("charge_name")
    private String chargeName;
    @SerializedName("account_id")
    private String accountId;
    @SerializedName("charge_type")
    private int chargeType;
    @SerializedName("is_able_to_use")
    private boolean ableToUse;
    /**
     * 优惠描述
     */
    @SerializedName("abate_desc")
    private String abateDesc;

    public String getChargeName() {
        return chargeName;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getChargeType() {
        return chargeType;
    }

    public boolean isAbleToUse() {
        return ableToUse;
    }

    public String getAbateDesc() {
        return abateDesc;
    }
}
