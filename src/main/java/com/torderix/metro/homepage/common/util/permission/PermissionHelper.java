/*
 * Requests the given permissions for an activity in one call, handing the listener to
 * APermission's builder as its callback.
 */
package com.torderix.metro.homepage.common.util.permission;

import android.app.Activity;

/**
 * 权限申请工具类
 */

public class PermissionHelper {
    public static void requestPermissions(Activity mActivity, String[] permission, PermissionListener callback) {
        APermission.builder(mActivity)
                .setPermissions(permission)
                .callBack(callback).request();
    }
}
