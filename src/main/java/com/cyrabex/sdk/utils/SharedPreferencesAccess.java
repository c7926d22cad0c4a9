/*
 * A lazy singleton over one private SharedPreferences file. The first Context given builds it, and
 * later contexts are ignored.
 */
package com.cyrabex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK自己的配置（文件 "qt_pay_sdk"），如 "API_URL"
 */
public class SharedPreferencesAccess {
	public static final String PREFS_NAME = "qt_pay_sdk";
	private static SharedPreferencesAccess mInstance;
	private final SharedPreferences prefs;

	private SharedPreferencesAccess(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesAccess getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SharedPreferencesAccess(context);
		}
		return mInstance;
	}

	public void putString(String key, String value) {
		// commit writes to disk synchronously on the calling thread, and its success flag is
		// dropped.
		prefs.edit().putString(key, value).commit();
	}

	public String getString(String key, String def) {
		// def is returned when the key was never stored.
		return prefs.getString(key, def);
	}
}
