/*
 * Response envelope whose info is the logged-in User.
 */
package com.pelvavik.bean;

public class PhoneLoginBean extends BaseBean {
	private User info;

	public User getInfo() {
		return info;
	}
}
