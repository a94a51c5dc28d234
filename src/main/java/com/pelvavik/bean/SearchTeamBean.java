/*
 * Response envelope holding one team search result in info.
 */
package com.pelvavik.bean;

public class SearchTeamBean extends BaseBean {
	private SearchTeamResultBean info;

	public SearchTeamResultBean getInfo() {
		return info;
	}
}
