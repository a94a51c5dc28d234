/*
 * Details of a created team: id, team name, a person's name, member count, and add and end time
 * strings. It is Serializable, so it can travel whole inside an Intent or Bundle.
 */
package com.pelvavik.bean;

import java.io.Serializable;

public class CreateTeamResultBean implements Serializable {
	private int troops_id;
	private String troops_name;
	private String name;
	private int troops_num;
	private String add_time;
	private String end_time;

	public int getTroops_id() {
		return troops_id;
	}

	public String getTroops_name() {
		return troops_name;
	}

	public String getName() {
		return name;
	}

	public int getTroops_num() {
		return troops_num;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getEnd_time() {
		return end_time;
	}
}
