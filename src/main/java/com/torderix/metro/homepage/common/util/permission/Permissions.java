/*
 * Holds permission arrays for runtime requests; the camera group has one entry.
 */
package com.torderix.metro.homepage.common.util.permission;

import android.Manifest;

/**
 * 首页用到的权限组
 */
public class Permissions {

    public static final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
}
