// Stand-in for the Baidu map SDK (not served): where the map view puts its logo.
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionRightTop
}
