/*
 * Typed key-value contract. The four setSetting overloads pick the stored type from the argument
 * type, and each value must be read back with the getter of that same type.
 */
package com.torderix.metro.sharedata.sp;

/**
 * 键值存储接口，由 ShareFactory 按存储名创建
 */
public interface ShareSettings {

    void setSetting(String key, String value);

    void setSetting(String key, int value);

    void setSetting(String key, long value);

    void setSetting(String key, boolean value);

    String getString(String key);

    String getString(String key, String defValue);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    boolean getBoolean(String key, boolean defValue);
}
