/*
 * The logged-in user: id, token, name, sex, logo and a location-sharing flag.
 * UpdataFootPrintImageTask sends the id and token with each upload.
 */
package com.pelvavik.bean;

public class User {
	private String userid;
	private String user_token;
	private String name;
	private String sex;
	private String user_logo;
	private int is_share_location;

	public String getUserid() {
		return userid;
	}

	public String getUser_token() {
		return user_token;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public int getIs_share_location() {
		return is_share_location;
	}
}
