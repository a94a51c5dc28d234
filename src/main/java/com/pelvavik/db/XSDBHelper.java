/*
 * Opens the app database using DBConfig's name and version, and registers the footprint,
 * unfinished-footprint and friends tables.
 */
package com.pelvavik.db;

import android.content.Context;

import com.pelvavik.db.tables.FootPrintTable;
import com.pelvavik.db.tables.MyFriendsTable;
import com.pelvavik.db.tables.UnDoneFootPrintTable;

import java.util.List;

public class XSDBHelper extends BaseDBHelper {
	public XSDBHelper(Context c) {
		super(c, DBConfig.XS_DB_NAME, DBConfig.XS_DB_VERSION);
	}

	@Override
	public List<Class<? extends TableAble>> tables() {
		// Adds the three classes to the inherited tables field, then returns the superclass's
		// list.
		tables.add(FootPrintTable.class);
		tables.add(UnDoneFootPrintTable.class);
		tables.add(MyFriendsTable.class);
		return super.tables();
	}
}
