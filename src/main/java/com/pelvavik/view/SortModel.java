/*
 * Pairs a friend with the letters used for sorting and section lookup. PinyinComparator and
 * SortAdapter.getPositionForSection both read sortLetters, so it must be set, and non-empty for
 * the section lookup, before the list is sorted or searched.
 */
package com.pelvavik.view;

import com.pelvavik.bean.FriendsBean;

/**
 * 好友及其拼音首字母
 */
public class SortModel {

	private FriendsBean friends;
	private String sortLetters;

	public FriendsBean getFriends() {
		return friends;
	}

	public void setFriends(FriendsBean friends) {
		this.friends = friends;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
