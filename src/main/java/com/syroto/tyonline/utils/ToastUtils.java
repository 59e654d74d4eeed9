/*
 * Uses the application context, so callers do not need an activity.
 */
package com.syroto.tyonline.utils;

import android.widget.Toast;

import com.syroto.tyonline.app.MyApplication;

public class ToastUtils {

    public static void show(CharSequence text) {
        Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
