/*
 * Stores and reads string values in a private SharedPreferences file chosen by name. putValue uses
 * apply, so the disk write is asynchronous, while a later getValue in the same process already
 * sees the new value.
 */
package com.rentevan.location.utils;

import android.content.Context;

/**
 * 按文件名、键存取字符串（SharedPreferences）
 */
public class CacheShare {

    /**
     * defValue is returned when the key is absent from that file.
     */
    public static String getValue(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putValue(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
