/*
 * Returns the TableAble classes a helper registers, as XSDBHelper does.
 */
package com.pelvavik.db;

import java.util.List;

public interface GetTableAble {

	public List<Class<? extends TableAble>> tables();

}
