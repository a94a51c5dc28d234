/*
 * Common response fields (code, msg and id) inherited by every envelope bean below.
 */
package com.pelvavik.bean;

public class BaseBean {
	private int code;
	private String msg;
	private int id;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public int getId() {
		return id;
	}
}
