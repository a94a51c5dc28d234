/*
 * Maps one row of myfriends_table with ORMLite: a generated integer key, the owning user's id as
 * text, and a friend's id, name, logo, gender, signature and district. Each constant names a
 * column, and each annotated field stores it. Because useGetSet is set, ORMLite reads and writes
 * each field through its get/set pair. The owner id is a string while friend_id and friend_gender
 * are integers, so queries on these columns must pass matching types.
 */
package com.pelvavik.db.tables;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelvavik.db.TableAble;

@DatabaseTable(tableName = "myfriends_table")
public class MyFriendsTable implements TableAble {

	public static final String ID = "id";// 每条数据库数据唯一标示
	
	public static final String USER_ID = "user_id";
	
	public static final String FRIEND_ID = "friend_id";
	
	public static final String FRIEND_NAME = "friend_name";
	
	public static final String FRIEND_LOGO = "friend_logo";
	
	public static final String FRIEND_SIGNATURE = "friend_signature";
	
	public static final String FRIEND_GENDER = "friend_gender";

	public static final String FRIEND_DISTRICT = "friend_district";
	
	/**
	 * Assigned by the database on insert; after a create, ORMLite fills it back into this object.
	 */
	@DatabaseField(columnName = ID, useGetSet = true, dataType = DataType.INTEGER,
			generatedId = true)
	private int _id;
	
	/**
	 * Ties the row to the user whose friend list it belongs to. It is stored as text even though
	 * friend_id is an integer.
	 */
	@DatabaseField(columnName = USER_ID ,useGetSet = true, dataType = DataType.STRING)
	private String user_id; 
	
	@DatabaseField(columnName = FRIEND_ID, useGetSet = true, dataType = DataType.INTEGER)
	private int friend_id; 
	
	@DatabaseField(columnName = FRIEND_NAME, useGetSet = true, dataType = DataType.STRING)
	private String friend_name; 
	
	@DatabaseField(columnName = FRIEND_LOGO, useGetSet = true, dataType = DataType.STRING)
	private String friend_logo; 
	
	/**
	 * Stored as an integer column, unlike the other descriptive friend columns, which are all
	 * strings.
	 */
	@DatabaseField(columnName = FRIEND_GENDER, useGetSet = true, dataType = DataType.INTEGER)
	private int friend_gender;  
	
	@DatabaseField(columnName = FRIEND_SIGNATURE, useGetSet = true, dataType = DataType.STRING)
	private String friend_signature;  
	
	@DatabaseField(columnName = FRIEND_DISTRICT, useGetSet = true, dataType = DataType.STRING)
	private String friend_district;  

	/**
	 * These accessors must keep the spelling get/set plus the field name, such as get_id for _id
	 * and getFriend_id for friend_id, or ORMLite cannot reach the fields.
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(int friend_id) {
		this.friend_id = friend_id;
	}

	public String getFriend_name() {
		return friend_name;
	}

	public void setFriend_name(String friend_name) {
		this.friend_name = friend_name;
	}

	public String getFriend_logo() {
		return friend_logo;
	}

	public void setFriend_logo(String friend_logo) {
		this.friend_logo = friend_logo;
	}

	public int getFriend_gender() {
		return friend_gender;
	}

	public void setFriend_gender(int friend_gender) {
		this.friend_gender = friend_gender;
	}

	public String getFriend_signature() {
		return friend_signature;
	}

	public void setFriend_signature(String friend_signature) {
		this.friend_signature = friend_signature;
	}

	public String getFriend_district() {
		return friend_district;
	}

	public void setFriend_district(String friend_district) {
		this.friend_district = friend_district;
	}
	
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order for logging, with the generated key first.
		return "MyFriendsTable [_id=" + _id + ", user_id=" + user_id
				+ ", friend_id=" + friend_id + ", friend_name=" + friend_name
				+ ", friend_logo=" + friend_logo + ", friend_gender="
				+ friend_gender + ", friend_signature=" + friend_signature
				+ ", friend_district=" + friend_district + "]";
	}

}
