/*
 * A comment on a post: replier id, name, logo, sex, text and a time string, all held as strings
 * with getters only.
 */
package com.pelvavik.bean;

public class ActivityCommentBean {
	private String reply_userid;
	private String name;
	private String user_logo;
	private String sex;
	private String content;
	private String time_tran;

	public String getReply_userid() {
		return reply_userid;
	}

	public String getName() {
		return name;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public String getSex() {
		return sex;
	}

	public String getContent() {
		return content;
	}

	public String getTime_tran() {
		return time_tran;
	}
}
