/*
 * Picks the MMKV encode overload by the value's runtime type. Booleans and integers keep their
 * type, any other object is stored as its string form, and null is stored as a null string.
 */
package com.talrera.util;

import com.tencent.mmkv.MMKV;

/** Writes to the default MMKV store. */
public final class MMKVUtils {
    private MMKVUtils() {
    }

    public static void put(String key, Object value) {
        MMKV kv = MMKV.defaultMMKV();
        if (value instanceof Boolean) kv.encode(key, (Boolean) value);
        else if (value instanceof Integer) kv.encode(key, (Integer) value);
        else kv.encode(key, value == null ? null : String.valueOf(value));
    }

    public static void putString(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }
}
