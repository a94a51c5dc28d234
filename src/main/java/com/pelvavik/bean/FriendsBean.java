/*
 * One friend entry: user id, name, logo, sex, signature and district, mutable through setters.
 * MyFriendsAdapter reads it through SortModel. It treats sex 1 as male and any other value as
 * female. It only calls the image loader when user_logo is not null.
 */
package com.pelvavik.bean;

public class FriendsBean {
	private int friend_userid;
	private String name;
	private String user_logo;
	private int sex;
	private String signature;
	private String district;

	public int getFriend_userid() {
		return friend_userid;
	}

	public void setFriend_userid(int friend_userid) {
		this.friend_userid = friend_userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public void setUser_logo(String user_logo) {
		this.user_logo = user_logo;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
