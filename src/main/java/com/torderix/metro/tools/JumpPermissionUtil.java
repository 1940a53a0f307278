/*
 * Opens the system app details screen for this package. If that screen cannot be started, it falls
 * back to the general settings screen.
 */
package com.torderix.metro.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到系统的应用详情页，让用户手动开启权限。
 */
public class JumpPermissionUtil {

    public static void goToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme URI tells the details screen which app to show.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // This fallback start is not wrapped in a try, so a failure here propagates to the
            // caller.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
