/*
 * Application subclass that keeps a static reference to itself and lazily builds one location
 * client shared across the app.
 */
package com.pelvavik.base;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelvavik.utils.LocalStore;

public class CommonApp extends Application {
	private static CommonApp instance;
	// 巡检时采点用的定位客户端，LocationService 启动，LBSFragment 监听
	private LocationClient lbsClient;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static CommonApp getInstance() {
		return instance;
	}

	/**
	 * On the first call this builds the client with GPS on, bd09ll coordinates and the scan
	 * interval from the LocalStore rate in seconds; rate 5 gives 5000 ms. Later calls return that
	 * same client. onCreate must have run first.
	 */
	public static LocationClient getLBSInstance() {
		if (instance.lbsClient == null) {
			LocationClient lbsClient = new LocationClient(instance);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setScanSpan(LocalStore.getRate(instance) * 1000);
			lbsClient.setLocOption(option);
			instance.lbsClient = lbsClient;
		}
		return instance.lbsClient;
	}
}
