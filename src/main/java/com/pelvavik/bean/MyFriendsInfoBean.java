/*
 * Response envelope whose info lists FriendsBean entries.
 */
package com.pelvavik.bean;

import java.util.ArrayList;

public class MyFriendsInfoBean extends BaseBean {
	private ArrayList<FriendsBean> info;

	public ArrayList<FriendsBean> getInfo() {
		return info;
	}
}
