/*
 * Keeps app settings and the logged-in user in one private SharedPreferences file. Every setter
 * uses commit, so it writes synchronously on the calling thread. Each getter supplies its own
 * default: rate 5, location sharing off, Wi-Fi auto-upload on, team id 0, status logout.
 */
package com.pelvavik.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvavik.bean.User;

/**
 * 本地存储（SharedPreferences）
 */
public class LocalStore {
	public enum UserLoginStatus {
		login, logout
	}

	/**
	 * Every accessor reopens the same named file, so all values share one store.
	 */
	private static SharedPreferences sp(Context c) {
		return c.getSharedPreferences("shx_store", Context.MODE_PRIVATE);
	}

	// 定位频率（秒）
	public static int getRate(Context c) {
		return sp(c).getInt("rate", 5);
	}

	public static void setRate(Context c, int rate) {
		sp(c).edit().putInt("rate", rate).commit();
	}

	public static boolean getShareLocation(Context c) {
		return sp(c).getBoolean("share_location", false);
	}

	public static void setShareLocation(Context c, boolean share) {
		sp(c).edit().putBoolean("share_location", share).commit();
	}

	// Wi-Fi 下自动上传
	public static boolean getWifiAuto(Context c) {
		return sp(c).getBoolean("wifi_auto", true);
	}

	public static void setWifiAuto(Context c, boolean auto) {
		sp(c).edit().putBoolean("wifi_auto", auto).commit();
	}

	public static int getTroopsID(Context c) {
		return sp(c).getInt("troops_id", 0);
	}

	public static void setTroopsID(Context c, int id) {
		sp(c).edit().putInt("troops_id", id).commit();
	}

	public static void setUserIconURL(Context c, String url) {
		sp(c).edit().putString("user_icon", url).commit();
	}

	public static void setVerificationCode(Context c, String code) {
		sp(c).edit().putString("verification_code", code).commit();
	}

	public static UserLoginStatus getCurLoginStatus(Context c) {
		// valueOf throws if the stored text is not an enum name. setCurLoginStatus only ever
		// writes name(), which keeps the round trip valid.
		return UserLoginStatus.valueOf(sp(c).getString("login_status",
				UserLoginStatus.logout.name()));
	}

	public static void setCurLoginStatus(Context c, UserLoginStatus status) {
		sp(c).edit().putString("login_status", status.name()).commit();
	}

	public static User getCurLoginUser(Context c) {
		// With no saved user the JSON is null, and Gson then returns null, so callers must handle
		// a missing login.
		return JsonUtils.fromJson(sp(c).getString("login_user", null), User.class);
	}

	public static void setCurLoginUser(Context c, User user) {
		// The whole User is stored as JSON, so fields added to User are saved without changes
		// here.
		sp(c).edit().putString("login_user", JsonUtils.toJson(user)).commit();
	}
}
