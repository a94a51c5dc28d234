/*
 * Response envelope whose info holds a list of ApplyTeamBean items.
 */
package com.pelvavik.bean;

import java.util.ArrayList;

public class ApplyTeamListBean extends BaseBean {
	private ArrayList<ApplyTeamBean> info;

	public ArrayList<ApplyTeamBean> getInfo() {
		return info;
	}
}
