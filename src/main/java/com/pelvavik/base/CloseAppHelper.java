/*
 * Static registry of live activities, fed by BaseFragmentActivity; closeApp finishes every
 * activity still listed.
 */
package com.pelvavik.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，退出时一起关闭
 */
public class CloseAppHelper {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	public static void closeApp() {
		// Iterates over a copy, so removals made while the activities are finishing cannot disturb
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
