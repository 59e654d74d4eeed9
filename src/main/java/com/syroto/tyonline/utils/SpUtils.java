/*
 * Reads and writes strings and ints in the application's private preferences file. getString
 * without a default returns an empty string for a missing key.
 */
package com.syroto.tyonline.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syroto.tyonline.app.MyApplication;

/**
 * 公共数据，存于 SiruiContentProvider 读取的 common_data
 */
public class SpUtils {

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("common_data", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void put(String key, String value) {
        // apply() writes to disk asynchronously, but reads in this process see the new value at
        // once.
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
