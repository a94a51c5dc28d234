/*
 * One item about joining a team: id, message type, the person's logo and name, a way string and
 * the team name, with getters only.
 */
package com.pelvavik.bean;

public class ApplyTeamBean {
	private int id;
	private int msgtype;
	private String user_logo;
	private String name;
	private String way;
	private String troops_name;

	public int getId() {
		return id;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public String getName() {
		return name;
	}

	public String getWay() {
		return way;
	}

	public String getTroops_name() {
		return troops_name;
	}
}
