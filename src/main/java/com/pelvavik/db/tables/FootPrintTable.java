/*
 * Maps one row of footprint_table through ORMLite annotations. Each public constant is a column
 * name, and the matching private field carries a DatabaseField annotation that names that column
 * and its storage type. Every field sets useGetSet = true, so ORMLite reads and writes values
 * through the get/set pair built from the field name: get_id and set_id serve _id, and
 * getFootprint_updata serves footprint_updata. A row is saved by filling the fields and passing
 * the object to an ORMLite DAO, which writes the generated key back into _id. toString prints
 * every field for logging.
 */
package com.pelvavik.db.tables;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelvavik.db.TableAble;

@DatabaseTable(tableName = "footprint_table")
public class FootPrintTable implements TableAble {
	
	public static final String ID = "id";// 每条数据库数据唯一标示

	public static final String ADDTIME = "add_time";
	
	public static final String START_TIME = "start_time";
	
	public static final String END_TIME = "end_time";
	
	public static final String SPAN_TIME = "span_time";
	
	public static final String FOOTPRINTNAME = "footprint_name";
	
	public static final String USERID ="user_id";
	
	public static final String FOOTID ="footprint_id";
	
	public static final String FOOTPRINT_UPDATA = "footprint_updata";
	
	public static final String FOOTIMAGE_UPDATA = "footimage_updata";
	
	public static final String FOOTPRINT= "footprint";
	
	/**
	 * The database picks this value on insert. Before that the field stays at the int default of
	 * 0, and after a create ORMLite writes the new key into it.
	 */
	@DatabaseField(columnName = ID, useGetSet = true, dataType = DataType.INTEGER,
			generatedId = true)
	private int _id;
	
	@DatabaseField(columnName = USERID,useGetSet = true, dataType = DataType.STRING)
	private String userid;
	
	@DatabaseField(columnName = FOOTPRINTNAME, useGetSet = true, dataType = DataType.STRING)
	private String footprintName; 
	
	@DatabaseField(columnName = FOOTID, useGetSet = true, dataType = DataType.INTEGER, canBeNull = true)
	private int footid; 
	
	@DatabaseField(columnName = FOOTPRINT_UPDATA, useGetSet = true, dataType = DataType.INTEGER)
	private int footprint_updata;
	
	@DatabaseField(columnName = FOOTIMAGE_UPDATA, useGetSet = true, dataType = DataType.INTEGER)
	private int footimage_updata;
	
	/**
	 * LONG_STRING stores the JSON as long text, so it is not held to the width of a STRING column.
	 */
	@DatabaseField(columnName = FOOTPRINT, useGetSet = true, dataType = DataType.LONG_STRING)
	private String footprint_json;  //足迹数据json
	
	/**
	 * The field is named time but the column is add_time, so queries must use the ADDTIME constant
	 * rather than the field name.
	 */
	@DatabaseField(columnName = ADDTIME, useGetSet = true, dataType = DataType.STRING)
	private String time;
	
	/**
	 * Start, end and span times are all stored as plain strings, so any ordering or comparison
	 * done in SQL works on text, not numbers.
	 */
	@DatabaseField(columnName = START_TIME, useGetSet = true, dataType = DataType.STRING)
	private String start_time;
	
	@DatabaseField(columnName = END_TIME, useGetSet = true, dataType = DataType.STRING)
	private String end_time;
	
	@DatabaseField(columnName = SPAN_TIME, useGetSet = true, dataType = DataType.STRING)
	private String span_time;
	
	/**
	 * ORMLite calls this pair for _id because useGetSet is set. Renaming either the field or these
	 * methods breaks that lookup.
	 */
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

	public int getFootid() {
		return footid;
	}

	public void setFootid(int footid) {
		this.footid = footid;
	}

	public int getFootprint_updata() {
		return footprint_updata;
	}

	public void setFootprint_updata(int footprint_updata) {
		this.footprint_updata = footprint_updata;
	}

	public int getFootimage_updata() {
		return footimage_updata;
	}

	public void setFootimage_updata(int footimage_updata) {
		this.footimage_updata = footimage_updata;
	}

	public String getFootprint_json() {
		return footprint_json;
	}

	public void setFootprint_json(String footprint_json) {
		this.footprint_json = footprint_json;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public String getFootprintName() {
		return footprintName;
	}

	public void setFootprintName(String footprintName) {
		this.footprintName = footprintName;
	}

	public String getSpan_time() {
		return span_time;
	}

	public void setSpan_time(String span_time) {
		this.span_time = span_time;
	}
	
	@Override
	public String toString() {
		// Prints every column, including the whole JSON text, so the output for a long footprint
		// can be very large.
		return "FootPrintTable [_id=" + _id + ", userid=" + userid
				+ ", footprintName=" + footprintName + ", footid=" + footid
				+ ", footprint_updata=" + footprint_updata
				+ ", footimage_updata=" + footimage_updata
				+ ", footprint_json=" + footprint_json + ", time=" + time
				+ ", start_time=" + start_time + ", end_time=" + end_time
				+ ", span_time=" + span_time + "]";
	}

}
