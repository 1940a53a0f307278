/*
 * Holds one bound bank account read from a JSON response, with Gson's SerializedName keys mapping
 * snake_case names onto the fields, and lets the object be handed between Android components as a
 * Parcelable. Only seven of the ten fields travel through a parcel. writeToParcel and the Parcel
 * constructor must list externalId, accountName, accountNo, accountTypeName, accountType, logoUrl
 * and externalCode in the same order and with the same types. CREATOR is what the platform calls
 * to rebuild the object. After a parcel round trip, bindStatus, returnInfo and hasQuickPay come
 * back as 0, null and null.
 */
package com.torderix.metro.wallet.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountListEntityResult implements Parcelable {

    /**
     * Read by isAbleToUse; as a primitive it stays 0 when the JSON has no bind_status key, so a
     * missing value counts as usable.
     */
    @SerializedName("bind_status")
    private int bindStatus;

    @SerializedName("external_id")
    private long externalId;

    @SerializedName("return_info")
    private String returnInfo;
    /**
     * 银行卡名称
     */
    @SerializedName("account_name")
    private String accountName;
    /**
     * 银行卡号
     */
    @SerializedName("account_no")
    private String accountNo;
    /**
     * 银行简称
     */
    @SerializedName("account_type_name")
    private String accountTypeName;

    @SerializedName("account_type")
    private int accountType;

    /**
     * 银行编号
     */
    @SerializedName("external_code")
    private String externalCode;

    @SerializedName("logo_url")
    private String logoUrl;

    /**
     * Boxed Integer, so it is null when the key is absent, unlike the int fields that default to
     * 0; callers that unbox it must check for null first.
     */
    @SerializedName("has_quick_pay")
    private Integer hasQuickPay;

    public String getReturnInfo() {
        return returnInfo;
    }

    public void setReturnInfo(String returnInfo) {
        this.returnInfo = returnInfo;
    }

    /**
     * False only for the exact value 105; any other status, including the default 0, gives true.
     */
    public boolean isAbleToUse() {
        return bindStatus != 105;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public long getExternalId() {
        return externalId;
    }

    public void setExternalId(long externalId) {
        this.externalId = externalId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountTypeName() {
        return accountTypeName;
    }

    public void setAccountTypeName(String accountTypeName) {
        this.accountTypeName = accountTypeName;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getExternalCode() {
        return externalCode;
    }

    public void setExternalCode(String externalCode) {
        this.externalCode = externalCode;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public Integer getHasQuickPay() {
        return hasQuickPay;
    }

    public void setHasQuickPay(Integer has_quick_pay) {
        this.hasQuickPay = has_quick_pay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write here has a matching read in the Parcel constructor at the same position; adding,
     * removing or reordering a field on one side only would shift every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.externalId);
        dest.writeString(this.accountName);
        dest.writeString(this.accountNo);
        dest.writeString(this.accountTypeName);
        dest.writeInt(this.accountType);
        dest.writeString(this.logoUrl);
        dest.writeString(this.externalCode);
    }

    public AccountListEntityResult() {
    }

    /**
     * Reads values back in the order writeToParcel wrote them; fields that were not written keep
     * their Java defaults.
     */
    protected AccountListEntityResult(Parcel in) {
        this.externalId = in.readLong();
        this.accountName = in.readString();
        this.accountNo = in.readString();
        this.accountTypeName = in.readString();
        this.accountType = in.readInt();
        this.logoUrl = in.readString();
        this.externalCode = in.readString();
    }

    /**
     * The Parcelable contract requires this public static field; newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Parcelable.Creator<AccountListEntityResult> CREATOR = new Parcelable.Creator<AccountListEntityResult>() {
        @Override
        public AccountListEntityResult createFromParcel(Parcel source) {
            return new AccountListEntityResult(source);
        }

        @Override
        public AccountListEntityResult[] newArray(int size) {
            return new AccountListEntityResult[size];
        }
    };
}
