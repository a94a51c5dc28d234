package com.pelvavik.utils;

import android.util.Log;

/**
 * Sends every message to android.util.Log under one shared tag, so the app's output can be
 * filtered by it.
 */
public class LogUtils {
	private static final String TAG = "shx";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}
}
