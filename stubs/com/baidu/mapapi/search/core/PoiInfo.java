// Stand-in for the Baidu map SDK (not served): one POI of a search answer, parcelable into marker extras.
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike Baidu's PoiInfo, which also holds phone, postcode, type and more, this stub carries only
 * name, uid, address, city, location and detail, and parcels the detail as its tag alone.
 */
public class PoiInfo implements Parcelable {

    public String name;
    public String uid;
    public String address;
    public String city;
    public LatLng location;
    private PoiDetailInfo poiDetailInfo;

    public PoiDetailInfo getPoiDetailInfo() {
        return poiDetailInfo;
    }

    public void setPoiDetailInfo(PoiDetailInfo poiDetailInfo) {
        this.poiDetailInfo = poiDetailInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeInt(location != null ? 1 : 0);
        if (location != null) {
            dest.writeDouble(location.latitude);
            dest.writeDouble(location.longitude);
        }
        dest.writeInt(poiDetailInfo != null ? 1 : 0);
        if (poiDetailInfo != null) {
            dest.writeString(poiDetailInfo.tag);
        }
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel source) {
            PoiInfo info = new PoiInfo();
            info.name = source.readString();
            info.uid = source.readString();
            info.address = source.readString();
            info.city = source.readString();
            if (source.readInt() == 1) {
                info.location = new LatLng(source.readDouble(), source.readDouble());
            }
            if (source.readInt() == 1) {
                info.poiDetailInfo = new PoiDetailInfo();
                info.poiDetailInfo.tag = source.readString();
            }
            return info;
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
