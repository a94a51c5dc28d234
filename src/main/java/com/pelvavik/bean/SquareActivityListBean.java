/*
 * Response envelope whose info lists SquareActivityBean posts.
 */
package com.pelvavik.bean;

import java.util.ArrayList;

public class SquareActivityListBean extends BaseBean {
	private ArrayList<SquareActivityBean> info;

	public ArrayList<SquareActivityBean> getInfo() {
		return info;
	}
}
