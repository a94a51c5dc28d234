/*
 * Carries one unfinished route for a user: a list of TripPoints, a list of Baidu map LatLng
 * points, a start time string and an int second_time. UndoneFootPrintDao writes the two lists into
 * separate JSON columns and decodes them back into these fields.
 */
package com.pelvavik.bean;

import com.baidu.mapapi.model.LatLng;
import com.pelvavik.base.TripPoints;

import java.util.List;

public class UndoneFootPrintBean {

	private int userid;
	/**
	 * Serialized to its own JSON column and read back with a List<TripPoints> type token.
	 */
	private List<TripPoints> route_info_loc;
	/**
	 * Kept apart from route_info_loc and decoded with a List<LatLng> type token.
	 */
	private List<LatLng> route_info_bd;
	private String start_time;
	private int second_time;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public List<TripPoints> getRoute_info_loc() {
		return route_info_loc;
	}

	public void setRoute_info_loc(List<TripPoints> route_info_loc) {
		this.route_info_loc = route_info_loc;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public int getSecond_time() {
		return second_time;
	}

	public void setSecond_time(int second_time) {
		this.second_time = second_time;
	}

	public List<LatLng> getRoute_info_bd() {
		return route_info_bd;
	}

	public void setRoute_info_bd(List<LatLng> route_info_bd) {
		this.route_info_bd = route_info_bd;
	}

	@Override
	public String toString() {
		return "UndoneFootPrintBean [userid=" + userid + ", route_info_loc="
				+ route_info_loc + ", route_info_bd=" + route_info_bd
				+ ", start_time=" + start_time + ", second_time=" + second_time
				+ "]";
	}

}
