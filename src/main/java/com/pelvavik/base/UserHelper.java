/*
 * Singleton holder of the logged-in user, kept in memory and read through getUser.
 */
package com.pelvavik.base;

import com.pelvavik.bean.User;
import com.pelvavik.utils.LocalStore;

/**
 * 当前登录用户；setUser 同时把用户和登录状态存到 LocalStore
 */
public class UserHelper {
	private static final UserHelper instance = new UserHelper();
	private User user;

	public static UserHelper getInstance() {
		return instance;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Also persists the user and a status to LocalStore: null stores logout, any other user stores
	 * login. CommonApp must already be created.
	 */
	public void setUser(User user) {
		this.user = user;
		CommonApp app = CommonApp.getInstance();
		LocalStore.setCurLoginUser(app, user);
		LocalStore.setCurLoginStatus(app, user == null ? LocalStore.UserLoginStatus.logout
				: LocalStore.UserLoginStatus.login);
	}
}
