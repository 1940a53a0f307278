/*
 * Static, process-wide settings for the ride code feature: application type, secure flag, QR
 * display mode and a bluetooth flag. Each one is a plain static field with a getter and setter and
 * no synchronization. All values reset to the defaults below whenever the process restarts.
 */
package com.torderix.metro.ridecode;

public class RideCodeManager {
    /**
     * Stays "1" until RideCodeModule.init sets it from configuration.
     */
    private static String mApplicationType = "1";
    private static boolean FLAG_SECURE = true;
    /**
     * Starts in normal mode.
     */
    private static int qrCodeDisplayMode = RideCodeManager.DISPLAYMODE.mode_normal;

    private static boolean FLAG_BULETOOTH = false;
    public static boolean isFlagSecure() {
        return FLAG_SECURE;
    }

    public static void setFlagSecure(boolean flagSecure) {
        FLAG_SECURE = flagSecure;
    }

    public static int getQrCodeDisplayMode() {
        return qrCodeDisplayMode;
    }

    /**
     * True only when the mode equals mode_normal's current value.
     */
    public static boolean isDisplayModeNormal() {
        return qrCodeDisplayMode == RideCodeManager.DISPLAYMODE.mode_normal;
    }

    /**
     * Any int is accepted; only the two DISPLAYMODE values have names here.
     */
    public static void setQrCodeDisplayMode(int qrCodeDisplayMode) {
        RideCodeManager.qrCodeDisplayMode = qrCodeDisplayMode;
    }

    public static boolean isFlagBuletooth() {
        return FLAG_BULETOOTH;
    }

    public static void setFlagBuletooth(boolean flagBuletooth) {
        FLAG_BULETOOTH = flagBuletooth;
    }

    /**
     * Named display mode values to compare against the stored mode.
     */
    public final static class DISPLAYMODE {
        public static int mode_normal = 0;//正常模式
        public static int mode_small = 1;
    }

    public static String getApplicationType() {
        return mApplicationType;
    }

    public static void setApplicationType(String applicationType) {
        mApplicationType = applicationType;
    }


}
