/*
 * Response envelope whose info lists team members.
 */
package com.pelvavik.bean;

import java.util.ArrayList;

public class TeamUserIDListBean extends BaseBean {
	private ArrayList<TeamUserIDBean> info;

	public ArrayList<TeamUserIDBean> getInfo() {
		return info;
	}
}
