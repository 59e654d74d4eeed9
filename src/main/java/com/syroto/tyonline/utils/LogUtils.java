/*
 * Writes to the Android log under one fixed tag. log joins its arguments with single spaces, so
 * log("a", "b") writes "a b".
 */
package com.syroto.tyonline.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    private static final String TAG = "tyonline";

    public static void log(String... messages) {
        Log.i(TAG, TextUtils.join(" ", messages));
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
