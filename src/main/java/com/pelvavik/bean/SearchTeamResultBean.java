/*
 * A found team: its id, team name and a person's name, with getters only.
 */
package com.pelvavik.bean;

public class SearchTeamResultBean {
	private int id;
	private String troops_name;
	private String name;

	public int getId() {
		return id;
	}

	public String getTroops_name() {
		return troops_name;
	}

	public String getName() {
		return name;
	}
}
