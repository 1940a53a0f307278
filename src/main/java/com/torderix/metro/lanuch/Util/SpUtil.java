/*
 * Records, per app version, whether the intro has been passed, as a boolean in its own preferences
 * file. The key is the version string joined to a fixed suffix, so a new version string starts
 * with the flag unset.
 */
package com.torderix.metro.lanuch.Util;

import android.content.Context;

import com.torderix.metro.tools.SPUtil;

public class SpUtil {

    private final static String BWT_STARTUP_SP_FILENAME = "bwt_startup_sp";
    private final static String BWT_STARTUP_SP_KEY_INTRO = "bwt_startup_intro";//显示intro

    /**
     * For example, version "2.1" writes true under the key "2.1_bwt_startup_intro".
     */
    public static void saveHasGoToIntro(Context context, String version) {
        put(context, version + "_" + BWT_STARTUP_SP_KEY_INTRO, true);
    }

    /**
     * Defaults to false when the key is absent.
     */
    public static boolean hasGoToIntro(Context context, String version) {
        return SPUtil.getBoolean(context, BWT_STARTUP_SP_FILENAME, version + "_" + BWT_STARTUP_SP_KEY_INTRO, false);
    }

    private static boolean put(Context context, String key, Object object) {
        return SPUtil.put(context, BWT_STARTUP_SP_FILENAME, key, object);
    }
}
