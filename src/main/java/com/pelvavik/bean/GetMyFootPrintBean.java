/*
 * Response envelope whose info lists the user's footprint records.
 */
package com.pelvavik.bean;

import java.util.ArrayList;

public class GetMyFootPrintBean extends BaseBean {
	private ArrayList<MyFootPrintBean> info;

	public ArrayList<MyFootPrintBean> getInfo() {
		return info;
	}
}
