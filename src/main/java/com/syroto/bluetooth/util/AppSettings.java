/*
 * Reads a string setting from the private SharedPreferences file named by PREFERENCES_NAME. It
 * returns the default when the context is null or the key is absent.
 */
package com.syroto.bluetooth.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App设置
 */
public class AppSettings {
	/**
	 * Public and not final, so reassigning it changes which file every later read uses.
	 */
	public static String PREFERENCES_NAME = "ApplicationSetting";

	public static String getSetting(Context context, String key,
			String defaultValue) {
		String ret = defaultValue;

		if (context != null) {
			SharedPreferences setting = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			ret = setting.getString(key, defaultValue);
		}

		return ret;
	}
}
