/*
 * One recorded route: two ids, the owner id, a name, the list of TripPoints, and start, end and
 * span times as strings. MyFootPrintAdapter shows route_name and start_time for each row.
 */
package com.pelvavik.bean;

import com.pelvavik.base.TripPoints;

import java.util.ArrayList;

public class MyFootPrintBean {
	private int db_id;
	private int id;
	private int userid;
	private String route_name;
	/**
	 * Stored by reference through setRoute_info. The points' photo paths can be replaced in place
	 * after upload, so this list's content may change after the bean is built.
	 */
	private ArrayList<TripPoints> route_info;
	private String start_time;
	private String end_time;
	private String time_span;

	public int getDb_id() {
		return db_id;
	}

	public void setDb_id(int db_id) {
		this.db_id = db_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getRoute_name() {
		return route_name;
	}

	public void setRoute_name(String route_name) {
		this.route_name = route_name;
	}

	public ArrayList<TripPoints> getRoute_info() {
		return route_info;
	}

	public void setRoute_info(ArrayList<TripPoints> route_info) {
		this.route_info = route_info;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getTime_span() {
		return time_span;
	}

	public void setTime_span(String time_span) {
		this.time_span = time_span;
	}
}
