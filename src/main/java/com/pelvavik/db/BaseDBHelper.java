/*
 * OrmLite open helper that creates one table for each class in tables when the database is first
 * made. Subclasses add their table classes to the protected list.
 */
package com.pelvavik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pelvavik.utils.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 建库时为 tables() 列出的每个表建表
 */
public class BaseDBHelper extends OrmLiteSqliteOpenHelper implements GetTableAble {
	/**
	 * Must be filled, for example in a subclass constructor, before the database is first opened,
	 * because onCreate reads it only at that moment.
	 */
	protected List<Class<? extends TableAble>> tables = new ArrayList<Class<? extends TableAble>>();

	public BaseDBHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public List<Class<? extends TableAble>> tables() {
		return tables;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// One try wraps the whole loop, so a table that fails stops creation of the remaining
		// ones, and the error is only logged.
		try {
			for (Class<? extends TableAble> table : tables()) {
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
	}

	/**
	 * Empty body: raising the database version changes no schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
	}
}
