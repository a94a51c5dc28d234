/*
 * One team member: user id, name, logo and an is_share_location flag held as an int.
 */
package com.pelvavik.bean;

public class TeamUserIDBean {
	private String userid;
	private String name;
	private String user_logo;
	private int is_share_location;

	public String getUserid() {
		return userid;
	}

	public String getName() {
		return name;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public int getIs_share_location() {
		return is_share_location;
	}
}
