// Stand-in for the Baidu map SDK (not served): something the map keeps on its surface.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
