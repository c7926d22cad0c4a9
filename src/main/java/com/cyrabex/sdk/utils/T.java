/*
 * Logs to Android's Log under one fixed tag, and null messages print as "null". e calls
 * getMessage, so its argument must not be null.
 */
package com.cyrabex.sdk.utils;

import android.util.Log;

/**
 * 日志
 */
public class T {
	private static final String TAG = "QTPay";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
