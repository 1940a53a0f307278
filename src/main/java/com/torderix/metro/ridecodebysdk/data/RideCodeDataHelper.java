/*
 * Caches ride code validation results per user as Gson JSON in one SharedPreferences file, with
 * save and get pairs whose keys are a fixed prefix plus the user id. Saving a validate or trip
 * validate result also stamps one shared cache time, and getValidate returns null once that stamp
 * is missing or more than a day old. Separate per-user timestamps record when each result was last
 * validated. A stored version code lets callers detect an app update.
 */
package com.torderix.metro.ridecodebysdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.ridecodebysdk.entity.TripValidateResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;

public class RideCodeDataHelper {

    /**
     * Per-user keys append the user id to these prefixes, e.g. user "42" gives "validate42";
     * sdk_version and cache_time are single keys shared by all users.
     */
    private static final String SP_FILE_NAME_RIDECODE = "ride_code_file";
    private static final String SP_KEY_VALIDATE = "validate";
    private static final String SP_KEY_VALIDATE_ERR = "validate_err";
    private static final String SP_KEY_VALIDATE_TIME = "validate_time";
    private static final String SP_KEY_TRIP_VALIDATE = "tripvalidate";
    private static final String SP_KEY_TRIP_VALIDATE_TIME = "tripvalidate_time";
    private static final String SP_KEY_VERSION = "sdk_version";
    private static final String SP_KEY_CACHE_DATE = "cache_time";

    public static void saveValidate(Context context, ValidateResult result, String userid, boolean isValidate) {
        String json = new Gson().toJson(result);
        saveCacheTime(context);
        SPUtil.put(context, SP_FILE_NAME_RIDECODE, SP_KEY_VALIDATE + userid, json);
        // The JSON is always written, but the validate time moves only when isValidate is true, so
        // getValidateTime can predate the stored result.
        if (isValidate) {
            SPUtil.put(context, SP_FILE_NAME_RIDECODE, SP_KEY_VALIDATE_TIME + userid, System.currentTimeMillis());
        }
    }

    public static void saveValidateErr(Context context, ApiException result, String userid) {
        String json;
        // A null error is stored as an empty string, which getValidateErr reads back as null, so
        // passing null clears the stored error.
        if (result == null) {
            json = "";
        } else {
            json = new Gson().toJson(result);
        }
        SPUtil.put(context, SP_FILE_NAME_RIDECODE, SP_KEY_VALIDATE_ERR + userid, json);
    }

    public static ApiException getValidateErr(Context context, String userId) {
        String json = SPUtil.getString(context, SP_FILE_NAME_RIDECODE, SP_KEY_VALIDATE_ERR + userId, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, ApiException.class);
    }


    public static void saveTripValidate(Context context, TripValidateResult result, String userid) {
        String json = new Gson().toJson(result);
        // Unlike saveValidate, this updates the trip validate time on every save.
        saveCacheTime(context);
        SPUtil.put(context, SP_FILE_NAME_RIDECODE, SP_KEY_TRIP_VALIDATE + userid, json);
        SPUtil.put(context, SP_FILE_NAME_RIDECODE, SP_KEY_TRIP_VALIDATE_TIME + userid, System.currentTimeMillis());
    }

    public static void clear(Context context) {
        // Removes every key in the file for all users, including the saved version and the cache
        // time.
        SPUtil.clear(context, SP_FILE_NAME_RIDECODE);
    }

    public static ValidateResult getValidate(Context context, String userId) {
        // Expiry is checked only here; getTripValidate returns its cached value however old the
        // shared cache time is.
        if (isCacheOverOneDay(context)) {
            return null;
        }
        String json = SPUtil.getString(context, SP_FILE_NAME_RIDECODE, SP_KEY_VALIDATE + userId, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, ValidateResult.class);
    }

    public static TripValidateResult getTripValidate(Context context, String userId) {
        String json = SPUtil.getString(context, SP_FILE_NAME_RIDECODE, SP_KEY_TRIP_VALIDATE + userId, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, TripValidateResult.class);
    }

    public static long getValidateTime(Context context, String userId) {
        return SPUtil.getLong(context, SP_FILE_NAME_RIDECODE, SP_KEY_VALIDATE_TIME + userId, 0);
    }

    public static long getTripValidateTime(Context context, String userId) {
        return SPUtil.getLong(context, SP_FILE_NAME_RIDECODE, SP_KEY_TRIP_VALIDATE_TIME + userId, 0);
    }

    public static void saveAppVersion(Context context) {
        SPUtil.put(context, SP_FILE_NAME_RIDECODE, SP_KEY_VERSION, CommonUtil.getVersionCode(context));
    }

    public static boolean isAppUpdate(Context context) {
        int versionCode = CommonUtil.getVersionCode(context);
        boolean isAppUpdate = false;
        // Returns false when the current version code is 0 or the stored code reads as 0; e.g.
        // stored 12 and current 13 gives true, and stored 13 and current 13 gives false.
        if (versionCode != 0) {
            int savedVersionCode = SPUtil.getInt(context, SP_FILE_NAME_RIDECODE, SP_KEY_VERSION);
            if (savedVersionCode != 0) {
                isAppUpdate = (versionCode != savedVersionCode);
            }
        }
        return isAppUpdate;
    }

    private static void saveCacheTime(Context context) {
        SPUtil.put(context, SP_FILE_NAME_RIDECODE, SP_KEY_CACHE_DATE, System.currentTimeMillis());
    }

    /**
     * A missing stamp counts as expired. 24*60*60*1000 is 86,400,000 ms, which fits in an int, so
     * a stamp from 25 hours ago returns true and one from 23 hours ago returns false.
     */
    private static boolean isCacheOverOneDay(Context context) {
        long cachetime = SPUtil.getLong(context, SP_FILE_NAME_RIDECODE, SP_KEY_CACHE_DATE, 0);
        if (cachetime == 0) {
            return true;
        }
        if (System.currentTimeMillis() - cachetime > 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }
}
