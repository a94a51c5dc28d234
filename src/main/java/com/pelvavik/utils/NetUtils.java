package com.pelvavik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvavik.base.CommonApp;
import com.pelvavik.base.NetType;

public class NetUtils {
	/**
	 * Classifies the active connection from the application context. A missing or unconnected
	 * network gives NONE, Wi-Fi gives WIFI, and every other connected type counts as MOBILE.
	 */
	public static NetType checkNet() {
		ConnectivityManager cm = (ConnectivityManager) CommonApp.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetType.TYPE_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.TYPE_WIFI
				: NetType.TYPE_MOBILE;
	}
}
