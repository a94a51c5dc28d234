/*
 * Empty marker interface implemented by the table classes that tables() lists.
 */
package com.pelvavik.db;

public interface TableAble {

}
