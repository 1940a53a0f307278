/*
 * Holds a parking order as string fields (amount, business type, service and merchant ids, trade
 * and ticket numbers, product name, free money, timeout, notify URL, callback) and implements
 * Parcelable so it can travel between Android components. writeToParcel flattens the fields and
 * the Parcel constructor rebuilds them. CREATOR is the entry point Android uses to rebuild an
 * instance. Because Parcel strings are positional with no keys, the write and read sequences must
 * match exactly.
 */
package torderix.com.bwtonpay.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 停车订单 实体.
 */

public class ParkOrderEntity implements Parcelable {
    /**
     * Amounts such as amount and freeMoney are kept as strings; nothing in this class parses or
     * validates them.
     */
    private String amount;
    private String businessType;
    private String serviceId;
    private String bizTradeNo;
    private String productName;
    private String freeMoney;
    private String timeoutExpress;
    private String merchantId;
    private String notifyUrl;
    private String ticketOrderId;
    private String callBack;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getBizTradeNo() {
        return bizTradeNo;
    }

    public void setBizTradeNo(String bizTradeNo) {
        this.bizTradeNo = bizTradeNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getFreeMoney() {
        return freeMoney;
    }

    public void setFreeMoney(String freeMoney) {
        this.freeMoney = freeMoney;
    }

    public String getTimeoutExpress() {
        return timeoutExpress;
    }

    public void setTimeoutExpress(String timeoutExpress) {
        this.timeoutExpress = timeoutExpress;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getTicketOrderId() {
        return ticketOrderId;
    }

    public void setTicketOrderId(String ticketOrderId) {
        this.ticketOrderId = ticketOrderId;
    }

    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened content contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is amount, businessType, serviceId, bizTradeNo, productName, freeMoney,
        // timeoutExpress, ticketOrderId, merchantId, notifyUrl, callBack. Note that ticketOrderId
        // comes before merchantId, unlike the field declarations. The Parcel constructor must read
        // in this same order, or values silently land in the wrong fields.
        dest.writeString(amount);
        dest.writeString(businessType);
        dest.writeString(serviceId);
        dest.writeString(bizTradeNo);
        dest.writeString(productName);
        dest.writeString(freeMoney);
        dest.writeString(timeoutExpress);
        dest.writeString(ticketOrderId);
        dest.writeString(merchantId);
        dest.writeString(notifyUrl);
        dest.writeString(callBack);
    }

    /**
     * Parcelable lookup requires a public static final field named CREATOR; renaming it breaks
     * unparcelling.
     */
    public static final Parcelable.Creator<ParkOrderEntity> CREATOR = new Parcelable.Creator<ParkOrderEntity>() {
        @Override
        public ParkOrderEntity createFromParcel(Parcel source) {
            return new ParkOrderEntity(source);
        }

        @Override
        public ParkOrderEntity[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for callers unparcelling
            // arrays of this type.
            return new ParkOrderEntity[size];
        }
    };

    /**
     * The no-argument constructor lets code build an order through setters instead of from a
     * Parcel.
     */
    public ParkOrderEntity() {

    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them. A null written as a
     * string comes back as null.
     */
    protected ParkOrderEntity(Parcel in) {
        this.amount = in.readString();
        this.businessType = in.readString();
        this.serviceId = in.readString();
        this.bizTradeNo = in.readString();
        this.productName = in.readString();
        this.freeMoney = in.readString();
        this.timeoutExpress = in.readString();
        // ticketOrderId is read before merchantId to mirror writeToParcel; swapping these two
        // lines would exchange their values.
        this.ticketOrderId = in.readString();
        this.merchantId = in.readString();
        this.notifyUrl = in.readString();
        this.callBack = in.readString();
    }
}
