package com.torderix.maplocation;

/**
 * Receives each location fix, as one TorderixLatLng.
 */
public interface LocationCallBack {
    void onReceiveLocation(TorderixLatLng location);
}
