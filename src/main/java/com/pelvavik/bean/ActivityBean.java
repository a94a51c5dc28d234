/*
 * A post with author id, name, sex code and logo, text, a list of picture addresses, and digg and
 * reply counts, all as typed fields with getters only.
 */
package com.pelvavik.bean;

import java.util.ArrayList;

public class ActivityBean {
	private int id;
	private String name;
	private int sex;
	private String user_logo;
	private String content;
	private ArrayList<String> picture;
	private int digg_num;
	private int reply_num;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSex() {
		return sex;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<String> getPicture() {
		return picture;
	}

	public int getDigg_num() {
		return digg_num;
	}

	public int getReply_num() {
		return reply_num;
	}
}
