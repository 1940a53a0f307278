/*
 * Saves the chosen language code in a private SharedPreferences file and applies it to a Context's
 * resources. Codes are the LOCALE_ZH and LOCALE_EN strings. stringToLocale turns a code into a
 * Locale: an empty code means "use the saved value", and an unknown code means the system default.
 * initLocale applies the saved choice. applyUserLocale posts an event, applies the new code, saves
 * it and then restarts the home page.
 */
package com.torderix.metro.language;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.torderix.metro.sharedata.event.LanguageChangeEvent;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class LocaleUtil {

    public static final String LOCALE_ZH = "zh-CN";
    public static final String LOCALE_EN = "en-US";

    public static final String LOCALE_H5_ZH = "i18n/zh-CN";
    public static final String LOCALE_H5_EN = "i18n/en-US";

    private static final String SP_FILE_NAME = "torderix_hompage_cgcx";
    private static final String SP_KEY_LOCALE = "locale_set";

    private static boolean saveLocaleToSp(Context context, String locale) {
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit().putString(SP_KEY_LOCALE, locale).commit();
    }

    private static String readLocaleFormSp(Context context) {
        // Returns "" when nothing has been saved yet; callers treat empty as "no user choice".
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).getString(SP_KEY_LOCALE, "");
    }

    private static Locale stringToLocale(Context context, String locale) {
        //null表示取上次存储的语言
        if (TextUtils.isEmpty(locale)) {
            locale = readLocaleFormSp(context);
        }
        // Only the language part is kept. For example, "en-US" becomes Locale("en") with no
        // country, and a code such as "fr" falls through to the system default.
        if (TextUtils.equals(locale, LOCALE_ZH)) {
            return new Locale(Locale.CHINESE.getLanguage());
        } else if (TextUtils.equals(locale, LOCALE_EN)) {
            return new Locale(Locale.ENGLISH.getLanguage());
        } else {
            return Locale.getDefault();
        }
    }

    private static String localeToString(Locale locale) {
        // Every language other than English maps to zh-CN. For example, a German system locale
        // gives "zh-CN".
        if (TextUtils.equals(locale.getLanguage(), Locale.ENGLISH.getLanguage())) {
            return LOCALE_EN;
        } else {
            return LOCALE_ZH;
        }
    }

    /**
     * Below API 24 the Resources are updated in place and null is returned. From API 24 on, the
     * result is a new Context built from config, and the locale shows only where that Context is
     * used.
     */
    private static Context updateLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        Context newContext = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newContext = context.createConfigurationContext(config);
        } else {
            resources.updateConfiguration(config, dm);
        }

        return newContext;
    }

    public static void applyUserLocale(Context context, String locale) {

        // The raw code string is carried in the event, and it is posted before the code is saved.
        EventBus.getDefault().post(new LanguageChangeEvent(locale));

        // The Context returned on API 24+ is discarded here.
        updateLocale(context, stringToLocale(context, locale));

        saveLocaleToSp(context, locale);

        // NEW_TASK together with CLEAR_TASK replaces the whole task with the home page, so no
        // screen built in the old language remains.
        Router.getInstance()
                .buildWithUrl(RouteConsts.URL_HOME_PAGE)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation(context);
    }

    public static Context initLocale(Context context) {
        String locale = readLocaleFormSp(context);
        Locale locale1 = stringToLocale(context, locale);
        return updateLocale(context, locale1);
    }

    /**
     * For example, with nothing saved and an English system locale, this returns "en-US".
     */
    public static String getUserLocale(Context context) {
        String res = readLocaleFormSp(context);
        if (TextUtils.isEmpty(res)) {
            res = localeToString(Locale.getDefault());
        }
        return res;
    }

    /**
     * Every code other than "en-US", including "zh-CN", yields the Chinese path.
     */
    public static String getUserLocaleForH5(Context context) {
        if (TextUtils.equals(LOCALE_EN, getUserLocale(context))) {
            return LOCALE_H5_EN;
        } else {
            return LOCALE_H5_ZH;
        }
    }
}
