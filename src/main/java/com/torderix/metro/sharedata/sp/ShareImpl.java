/*
 * Implements ShareSettings over one private SharedPreferences file chosen by store name. Every
 * setter writes a single key and commits asynchronously. Every getter reads directly from the
 * preferences object, falling back to the given default when the key is absent.
 */
package com.torderix.metro.sharedata.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * ShareSettings backed by the SharedPreferences file of the given store name.
 */
public class ShareImpl implements ShareSettings {

    private SharedPreferences mSp;

    public ShareImpl(Context context, String storeName) {
        // Private mode keeps the file to this app. Instances built with the same storeName share
        // one underlying file and see each other's writes.
        mSp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }

    @Override
    public void setSetting(String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // following get sees the new value even before it is persisted.
        mSp.edit().putString(key, value).apply();
    }

    @Override
    public void setSetting(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    @Override
    public void setSetting(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    @Override
    public void setSetting(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    @Override
    public String getString(String key) {
        // Returns null, not an empty string, when the key is missing.
        return mSp.getString(key, null);
    }

    @Override
    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        // If the key was stored with a different type, for example written as a String,
        // SharedPreferences throws ClassCastException instead of returning the default.
        return mSp.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }
}
