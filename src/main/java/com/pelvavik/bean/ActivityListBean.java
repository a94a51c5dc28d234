/*
 * Holds a list of ActivityBean entries alongside BaseBean's inherited fields, and its toString
 * appends the superclass text.
 */
package com.pelvavik.bean;

import java.util.ArrayList;

public class ActivityListBean extends BaseBean {
	private ArrayList<ActivityBean> info;

	public ArrayList<ActivityBean> getInfo() {
		return info;
	}

	public void setInfo(ArrayList<ActivityBean> info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "ActivityListBean [info=" + info + ", toString()="
				+ super.toString() + "]";
	}

}
