/*
 * Keeps the most recent location fix and the time it was saved in a private SharedPreferences
 * file, and rebuilds the fix on demand. saveLocation writes each field through the generic put,
 * which makes one commit per field. getLocation reads the strings back and parses the coordinates,
 * falling back to 0 or empty text for entries that are absent or unparsable. The timestamp is a
 * separate long, so the caller can judge whether the cached fix is still fresh.
 */
package com.torderix.maplocation;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 定位数据的 SharedPreferences 存取工具
 */

public class DataHelper {
    /**
     * Holds one last fix in the "torderix_location" file, with coordinates stored as strings.
     */
    private static final String SP_FILE_NAME = "torderix_location";
    private static final String SP_KEY_CACHETIME = "cache_time";
    private static final String SP_KEY_LNG = "lng";
    private static final String SP_KEY_LAT = "lat";
    private static final String SP_KEY_LNGE6 = "lnge6";
    private static final String SP_KEY_LATE6 = "late6";
    private static final String SP_KEY_PROVINCE = "province";
    private static final String SP_KEY_CITY = "city";
    private static final String SP_KEY_ADDRESS = "address";

    public static boolean saveUpdateTime(Context context,long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(SP_KEY_CACHETIME, time);
        // commit writes synchronously and returns whether the value reached storage.
        return editor.commit();
    }

    public static long getUpdateTime(Context context) {
        // Returns 0 when nothing has been saved, so TorderixLocation's age check against the
        // current time treats the cache as stale.
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).getLong(SP_KEY_CACHETIME, 0);
    }

    public static void saveLocation(Context context,TorderixLatLng torderixLatLng) {
        // A null fix is ignored, and the previously stored values stay in place.
        if (torderixLatLng != null) {
            put(context,SP_FILE_NAME, SP_KEY_LNG, String.valueOf(torderixLatLng.longitude));
            put(context,SP_FILE_NAME, SP_KEY_LAT, String.valueOf(torderixLatLng.latitude));
            // The E6 values are written but getLocation does not read them; the TorderixLatLng
            // constructor recomputes them from latitude and longitude.
            put(context,SP_FILE_NAME, SP_KEY_LNGE6, String.valueOf(torderixLatLng.longitudeE6));
            put(context,SP_FILE_NAME, SP_KEY_LATE6, String.valueOf(torderixLatLng.latitudeE6));
            put(context,SP_FILE_NAME, SP_KEY_PROVINCE, torderixLatLng.province);
            put(context,SP_FILE_NAME, SP_KEY_CITY, torderixLatLng.city);
            put(context,SP_FILE_NAME, SP_KEY_ADDRESS, torderixLatLng.address);
        }
    }

    public static TorderixLatLng getLocation(Context context) {
        double lng = 0;
        double lat = 0;
        try {
           // Each coordinate is parsed in its own try, so a bad longitude does not discard a good
           // latitude; a failed parse leaves that coordinate at 0.
           lng=getDouble(context,SP_KEY_LNG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            lat=getDouble(context,SP_KEY_LAT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TorderixLatLng torderixLatLng = new TorderixLatLng(lat, lng, getString(context,SP_KEY_PROVINCE), getString(context,SP_KEY_CITY));
        torderixLatLng.address = getString(context,SP_KEY_ADDRESS);
        return torderixLatLng;
    }


    private static String getString(Context context,String key) {
       return  getSp(context,SP_FILE_NAME).getString(key, "");
    }

    private static double getDouble(Context context,String key){
        // The default "0" makes a missing key parse to 0.0; a stored non-numeric string makes
        // parseDouble throw NumberFormatException, which getLocation catches.
        String dbStr= getSp(context,SP_FILE_NAME).getString(key, "0");
        return Double.parseDouble(dbStr);
    }


    /**
     * 向SharedPreferences中写入value
     *
     * @param fileName 文件名
     * @param key      对应key
     * @param value    对应value
     * @return 是否存入成功
     */
    public static boolean put(Context context, String fileName, String key, Object value) {
        SharedPreferences sp = getSp(context, fileName);
        SharedPreferences.Editor editor = sp.edit();
        // Passing null to putString removes the key, so a null province, city or address clears
        // the stored value.
        if (value == null) {
            editor.putString(key, null);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            // A value of any other type, such as Double, matches no branch and nothing is written,
            // though commit still runs; coordinates therefore have to be passed as strings, as
            // saveLocation does.
            editor.putLong(key, (Long) value);
        }
        return editor.commit();
    }


    private static SharedPreferences getSp(Context context,String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp;
    }

}
