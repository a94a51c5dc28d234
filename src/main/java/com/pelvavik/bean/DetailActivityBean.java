/*
 * Extends SquareActivityBean with a list of ActivityCommentBean replies, an int code and a message
 * string, so one object carries the inherited activity fields together with their replies.
 */
package com.pelvavik.bean;

import java.util.ArrayList;

public class DetailActivityBean extends SquareActivityBean {
	private ArrayList<ActivityCommentBean> reply_info;// "reply_info":[{评论列表
	private int code;
	private String msg;

	public ArrayList<ActivityCommentBean> getReply_info() {
		return reply_info;
	}

	public void setReply_info(ArrayList<ActivityCommentBean> reply_info) {
		this.reply_info = reply_info;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		// Prints the own fields first, then each inherited getter, then the superclass's own
		// toString text, and finally the runtime class and hashCode.
		return "DetailActivityBean [reply_info=" + reply_info + ", code="
				+ code + ", msg=" + msg + ", getName()=" + getName()
				+ ", getSex()=" + getSex() + ", getUser_logo()="
				+ getUser_logo() + ", getUserid()=" + getUserid()
				+ ", getContent()=" + getContent() + ", getPicture()="
				+ getPicture() + ", getDigg_num()=" + getDigg_num()
				+ ", getReply_num()=" + getReply_num() + ", getAdd_time()="
				+ getAdd_time() + ", toString()=" + super.toString()
				+ ", getId()=" + getId() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + "]";
	}

}
