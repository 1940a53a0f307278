// Stand-in for the Baidu map SDK (not served): what to add to the map; the map turns it into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
