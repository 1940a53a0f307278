// Stand-in for the Baidu map SDK (not served): a marker kept on the map.
package com.baidu.mapapi.map;

import android.graphics.RectF;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    final LatLng position;
    BitmapDescriptor icon;
    boolean perspective;
    private final Bundle extraInfo;
    /** Where the map last drew it, for taps. */
    RectF bounds;

    Marker(LatLng position, BitmapDescriptor icon, boolean perspective, Bundle extraInfo) {
        this.position = position;
        this.icon = icon;
        this.perspective = perspective;
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
    }
}
