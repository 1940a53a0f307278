/*
 * Static helpers that read or switch the system-wide automatic brightness mode and read the system
 * brightness level. They can also override brightness for a single window only. The mode setters
 * write global settings, while adjustScreenBrightness touches only the given Activity's window
 * attributes and leaves the system value unchanged.
 */
package com.torderix.metro.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度：系统自动亮度开关（需要 WRITE_SETTINGS）与当前窗口亮度。
 */
public class BrightnessTools {

    public static boolean isAutoBrightness(Context context) {
        try {
            // A missing setting is treated as manual mode rather than an error.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static void stopAutoBrightness(Activity activity) {
        setBrightnessMode(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void startAutoBrightness(Activity activity) {
        setBrightnessMode(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    private static void setBrightnessMode(ContentResolver resolver, int mode) {
        // Any exception from the write, such as a missing permission, is not caught here and
        // reaches the caller.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    /**
     * 系统亮度 0-255，读不到时为 255。
     */
    public static int getScreenBrightness(Context context) {
        // The last argument is the default returned when the setting cannot be read.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * 只改当前窗口的亮度，brightness 为 0-255。
     */
    public static void adjustScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamps to 1..255 and scales to 0..1. For example, 128 gives about 0.502, 300 gives 1.0,
        // and 0 or below gives 1/255, so the window is never set fully dark.
        lp.screenBrightness = Math.max(1, Math.min(brightness, 255)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
