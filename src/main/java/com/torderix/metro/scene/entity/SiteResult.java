/*
 * Carries a page of site results as two counts plus a list of SiteViewInfo. Gson's SerializedName
 * maps these fields to the JSON keys, and the class implements Parcelable so it can be written to
 * and rebuilt from a Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, and CREATOR is what the platform uses to rebuild instances.
 */
package com.torderix.metro.scene.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SiteResult implements Parcelable {

    @SerializedName("total_records")
    private int totalRecords;
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("site_list")
    private List<SiteViewInfo> siteList;

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<SiteViewInfo> getSiteList() {
        return siteList;
    }

    public void setSiteList(List<SiteViewInfo> siteList) {
        this.siteList = siteList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written as totalRecords, totalCount, then the list. Reading them back in
        // any other order would shift values between fields.
        dest.writeInt(this.totalRecords);
        dest.writeInt(this.totalCount);
        dest.writeTypedList(this.siteList);
    }

    public SiteResult() {
    }

    protected SiteResult(Parcel in) {
        this.totalRecords = in.readInt();
        this.totalCount = in.readInt();
        // A null list written by writeTypedList comes back as null here, and each element is
        // rebuilt through SiteViewInfo.CREATOR.
        this.siteList = in.createTypedArrayList(SiteViewInfo.CREATOR);
    }

    public static final Parcelable.Creator<SiteResult> CREATOR = new Parcelable.Creator<SiteResult>() {
        @Override
        public SiteResult createFromParcel(Parcel source) {
            return new SiteResult(source);
        }

        @Override
        public SiteResult[] newArray(int size) {
            return new SiteResult[size];
        }
    };
}
