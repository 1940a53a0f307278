package com.torderix.maplocation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TorderixLatLng 的 Parcelable.Creator
 */

public class LatLngEntity implements  Parcelable.Creator<TorderixLatLng> {

    /**
     * Package-private, so only TorderixLatLng.CREATOR uses it. The platform calls it to rebuild
     * instances from a Parcel.
     */
    LatLngEntity() {

    }

    @Override
    public TorderixLatLng createFromParcel(Parcel source) {
        return new TorderixLatLng(source);
    }

    @Override
    public TorderixLatLng[] newArray(int size) {
        return new TorderixLatLng[size];
    }
}
