package com.pelvavik.utils;

import android.os.Environment;

public class StorageUtils {
	/**
	 * True only in the MEDIA_MOUNTED state, so a read-only mount counts as unavailable.
	 */
	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
