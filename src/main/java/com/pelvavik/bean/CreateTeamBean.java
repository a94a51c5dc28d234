/*
 * Response envelope carrying one CreateTeamResultBean in info.
 */
package com.pelvavik.bean;

public class CreateTeamBean extends BaseBean {
	private CreateTeamResultBean info;

	public CreateTeamResultBean getInfo() {
		return info;
	}
}
