package com.pelvavik.db;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.pelvavik.base.CommonApp;

/**
 * Passes the application context rather than an activity, so CommonApp must have been created
 * before any helper is requested.
 */
public class DBHelper {
	/**
	 * 返回该类唯一打开的数据库帮助类
	 */
	public static <T extends OrmLiteSqliteOpenHelper> T getHelper(Class<T> clazz) {
		return OpenHelperManager.getHelper(CommonApp.getInstance(), clazz);
	}
}
