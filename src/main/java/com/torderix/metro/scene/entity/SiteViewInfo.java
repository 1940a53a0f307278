/*
 * A site card model that Gson fills from site_id, site_name and the other annotated keys, and that
 * can pass between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the same eight fields in the same order: four strings, an int, then three strings. A
 * new field must go in at the same position in both. Only mainImageUrl and jumpLink have setters,
 * so those are the fields code changes after parsing.
 */
package com.torderix.metro.scene.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 站点卡片：推荐站点列表的一项，或站点详情里的一张图片卡片
 */
public class SiteViewInfo implements Parcelable {

    @SerializedName("site_id")
    private String siteId;
    @SerializedName("site_name")
    private String siteName;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    /**
     * 距离，单位米
     */
    @SerializedName("distance")
    private int distance;
    @SerializedName("big_icon_url")
    private String bigIconUrl;
    @SerializedName("main_image_url")
    private String mainImageUrl;
    @SerializedName("jump_link")
    private String jumpLink;

    /**
     * Lets Gson and callers create an empty card; the Parcel constructor is separate and used only
     * through CREATOR.
     */
    public SiteViewInfo() {
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getDistance() {
        return distance;
    }

    public String getBigIconUrl() {
        return bigIconUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入顺序必须与Parcel构造函数的读取顺序一致
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.siteId);
        dest.writeString(this.siteName);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeInt(this.distance);
        dest.writeString(this.bigIconUrl);
        dest.writeString(this.mainImageUrl);
        dest.writeString(this.jumpLink);
    }

    /**
     * Reads in exactly the order writeToParcel writes; any mismatch puts values into the wrong
     * fields, for example distance read from a string slot.
     */
    protected SiteViewInfo(Parcel in) {
        this.siteId = in.readString();
        this.siteName = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.distance = in.readInt();
        this.bigIconUrl = in.readString();
        this.mainImageUrl = in.readString();
        this.jumpLink = in.readString();
    }

    /**
     * Android requires this static field named CREATOR to rebuild instances from a parcel;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<SiteViewInfo> CREATOR = new Parcelable.Creator<SiteViewInfo>() {
        @Override
        public SiteViewInfo createFromParcel(Parcel source) {
            return new SiteViewInfo(source);
        }

        @Override
        public SiteViewInfo[] newArray(int size) {
            return new SiteViewInfo[size];
        }
    };
}
