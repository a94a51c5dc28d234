/*
 * Response envelope whose nested Info describes one user: id, name, logo, sex, district, signature
 * and an is_friend flag held as an int.
 */
package com.pelvavik.bean;

public class LocationInfoBean extends BaseBean {
	private Info info;

	public Info getInfo() {
		return info;
	}

	/**
	 * Static nested class, so an Info can be created and read without an envelope instance.
	 */
	public static class Info {
		private String userid;
		private String name;
		private String user_logo;
		private int sex;
		private String district;
		private String signature;
		private int is_friend;

		public String getUserid() {
			return userid;
		}

		public String getName() {
			return name;
		}

		public String getUser_logo() {
			return user_logo;
		}

		public int getSex() {
			return sex;
		}

		public String getDistrict() {
			return district;
		}

		public String getSignature() {
			return signature;
		}

		public int getIs_friend() {
			return is_friend;
		}
	}
}
