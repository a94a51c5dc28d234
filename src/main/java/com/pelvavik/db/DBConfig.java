/*
 * Name and schema version of the database that XSDBHelper opens.
 */
package com.pelvavik.db;

public class DBConfig {
	public static final String XS_DB_NAME = "misavia_orm.db";
	public static final int XS_DB_VERSION = 1;
}
