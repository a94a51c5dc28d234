/*
 * Sets MainActivity's started flag on create and clears it on destroy. Between the two it starts
 * and stops the location client that CommonApp shares.
 */
package com.pelvavik.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.LocationClient;
import com.pelvavik.activity.MainActivity;
import com.pelvavik.base.CommonApp;
import com.pelvavik.utils.LocalStore;

/**
 * 记录足迹：启动共用的定位客户端，前台通知以足迹名称为标题
 */
public class LocationService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		MainActivity.setLBS_START(true);
		LocationClient client = CommonApp.getLBSInstance();
		// 本地保存的定位频率（秒）
		client.getLocOption().setScanSpan(LocalStore.getRate(this) * 1000);
		client.start();
		// Running as a foreground service with a notification keeps the recording going while the
		// app is in the background.
		startForeground(1, new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.ic_menu_mylocation)
				.setContentTitle(MainActivity.getLBS_TITLE())
				.setContentText("正在记录足迹").build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started only, never bound, so onBind returns null.
		return null;
	}

	@Override
	public void onDestroy() {
		CommonApp.getLBSInstance().stop();
		MainActivity.setLBS_START(false);
		super.onDestroy();
	}
}
