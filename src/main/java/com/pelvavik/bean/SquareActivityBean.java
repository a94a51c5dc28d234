/*
 * A public post: ids, author name, sex and logo, text, picture addresses, counts and add time. The
 * counts are kept as strings, not numbers.
 */
package com.pelvavik.bean;

import java.util.ArrayList;

public class SquareActivityBean {
	private String id;
	private String name;
	private String sex;
	private String user_logo;
	private String userid;
	private String content;
	private ArrayList<String> picture;
	private String digg_num;
	private String reply_num;
	private String add_time;

	public String getId() {
		return id;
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

	public String getUserid() {
		return userid;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<String> getPicture() {
		return picture;
	}

	public String getDigg_num() {
		return digg_num;
	}

	/**
	 * Only the digg count has a setter, so it can be changed in place while every other field
	 * stays as received.
	 */
	public void setDigg_num(String digg_num) {
		this.digg_num = digg_num;
	}

	public String getReply_num() {
		return reply_num;
	}

	public String getAdd_time() {
		return add_time;
	}
}
