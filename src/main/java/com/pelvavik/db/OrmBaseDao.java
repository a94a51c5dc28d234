/*
 * Base for the DAO singletons, running a Callable in one ORMLite transaction.
 */
package com.pelvavik.db;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class OrmBaseDao {
	/**
	 * Commits and returns the callable's result, or rolls back and throws SQLException.
	 */
	protected Object openTransactionManager(BaseDBHelper helper,
			Callable<?> callble) throws SQLException {
		return TransactionManager.callInTransaction(
				helper.getConnectionSource(), callble);
	}
}
