/*
 * Maps one row of undone_footprint_table with ORMLite. A row holds a generated key, a user id as
 * text, an integer state, two long-text values in footprint_json_loc and footprint_json_bd, a
 * start time as text and an integer in second_time. Because useGetSet is set, each field is
 * accessed through its get/set pair, so accessor names must follow the field names.
 */
package com.pelvavik.db.tables;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelvavik.db.TableAble;

@DatabaseTable(tableName = "undone_footprint_table")
public class UnDoneFootPrintTable implements TableAble {
	
	public static final String ID = "id";// 每条数据库数据唯一标示

	public static final String USERID ="user_id";
	
	public static final String FOOTPRINT_STATE = "footprint_state";
	
	public static final String FOOTPRINT_LOC = "footprint_loc";
	
	public static final String FOOTPRINT_BD = "footprint_bd";
	
	public static final String START_TIME = "start_time";
	
	public static final String SECOND_TIME = "second_time";
	
	/**
	 * Generated by the database when the row is inserted, and written back into the object by
	 * ORMLite.
	 */
	@DatabaseField(columnName = ID, useGetSet = true, dataType = DataType.INTEGER,
			generatedId = true)
	private int _id;
	
	@DatabaseField(columnName = USERID,useGetSet = true, dataType = DataType.STRING)
	private String userid;
	
	@DatabaseField(columnName = FOOTPRINT_STATE, useGetSet = true, dataType = DataType.INTEGER)
	private int footprint_state; 
	
	/**
	 * The fields end in _json_loc and _json_bd but the columns are footprint_loc and footprint_bd,
	 * so queries must use the constants, not the field names.
	 */
	@DatabaseField(columnName = FOOTPRINT_LOC, useGetSet = true, dataType = DataType.LONG_STRING)
	private String footprint_json_loc;
	
	@DatabaseField(columnName = FOOTPRINT_BD, useGetSet = true, dataType = DataType.LONG_STRING)
	private String footprint_json_bd;
	
	@DatabaseField(columnName = START_TIME, useGetSet = true, dataType = DataType.STRING)
	private String start_time;
	
	/**
	 * Unlike start_time, which is text, this value is stored in an integer column.
	 */
	@DatabaseField(columnName = SECOND_TIME, useGetSet = true, dataType = DataType.INTEGER)
	private int second_time;
	
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getFootprint_state() {
		return footprint_state;
	}

	public void setFootprint_state(int footprint_state) {
		this.footprint_state = footprint_state;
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

	/**
	 * ORMLite finds this method through the name getFootprint_json_loc, built from the field name,
	 * so renaming the field means renaming both accessors.
	 */
	public String getFootprint_json_loc() {
		return footprint_json_loc;
	}

	public void setFootprint_json_loc(String footprint_json_loc) {
		this.footprint_json_loc = footprint_json_loc;
	}

	public String getFootprint_json_bd() {
		return footprint_json_bd;
	}

	public void setFootprint_json_bd(String footprint_json_bd) {
		this.footprint_json_bd = footprint_json_bd;
	}
	
	@Override
	public String toString() {
		return "UnDoneFootPrintTable [_id=" + _id + ", userid=" + userid
				+ ", footprint_state=" + footprint_state
				+ ", footprint_json_loc=" + footprint_json_loc
				+ ", footprint_json_bd=" + footprint_json_bd + ", start_time="
				+ start_time + ", second_time=" + second_time + "]";
	}
}
