/*
 * Collects the fields for a third-party login: platform user ids and tokens, the login and device
 * types, and profile data such as screen name, province, city, gender and image URL. It has
 * setters only. Its fields are filled one by one and never read back through getters.
 */
package com.pelvavik.bean;

public class OpenLoginInfoBean {
	private String uid;
	private String openid;
	private String pay_token;
	private String pf;
	private String pfkey;
	private String access_token;
	private String type;
	private String device_type;
	private String screen_name;
	private String province;
	private String city;
	private String gender;
	private String profile_image_url;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setPay_token(String pay_token) {
		this.pay_token = pay_token;
	}

	public void setPf(String pf) {
		this.pf = pf;
	}

	public void setPfkey(String pfkey) {
		this.pfkey = pfkey;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}
}
