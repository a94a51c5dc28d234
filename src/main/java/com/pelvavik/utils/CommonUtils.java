/*
 * Static helpers that screens call with their own Context; the class keeps no state. Third-party
 * login starts in one of three thin wrappers that only choose the social platform and login type
 * handed to OpenLoginUtils. It ends in openLoginCallBack, which stores the user, registers the
 * push alias and moves to the main screen.
 */
package com.pelvavik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.navisdk.R;
import com.pelvavik.activity.MainActivity;
import com.pelvavik.base.CommonApp;
import com.pelvavik.base.Constant;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.User;
import com.pelvavik.openapi.OpenLoginUtils;
import com.pelvavik.service.LocationService;
import com.pelvavik.task.InAnyTeamTask;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CommonUtils {
	public static void showWrongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same body as showWrongToast; both show a short toast, so the two differ only in meaning at
	 * call sites.
	 */
	public static void showOkToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static String getAppVersionName(Context context) {
		try {
			// Yields "" when the package cannot be found, so callers always get a non-null string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.error(e.getMessage(), e);
			return "";
		}
	}

	public static void setInputMethodStateHide(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token belongs to the whole window, so the keyboard hides whichever view
		// holds focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * 两个 "yyyy-MM-dd HH:mm:ss" 时间之间的时长，如 "1小时2分5秒"
	 */
	public static String timeInterval(String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Example: start 10:00:00, end 11:02:05 gives s = 3725. That is 3725/3600 = 1 hour,
			// 3725%3600/60 = 2 minutes and 3725%60 = 5 seconds, so "1小时2分5秒". Minutes appear
			// whenever s >= 60, so 3605 gives "1小时0分5秒", and 45 gives "45秒". An unparsable input
			// returns "".
			long s = (format.parse(end).getTime() - format.parse(start).getTime()) / 1000;
			return (s >= 3600 ? s / 3600 + "小时" : "") + (s >= 60 ? s % 3600 / 60 + "分" : "")
					+ s % 60 + "秒";
		} catch (ParseException e) {
			LogUtils.error(e.getMessage(), e);
			return "";
		}
	}

	/**
	 * 在 DCIM/山河行 下新建一个 .jpg 文件（type 1：图片）
	 */
	public static File getOutputMediaFile(int type) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "山河行");
		dir.mkdirs();
		// The name comes from the current milliseconds, so two calls in the same millisecond name
		// the same file.
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	public static boolean isSdcardExisting() {
		return StorageUtils.externalMemoryAvailable();
	}

	public static void loginForQQ(Activity act, UMSocialService controller) {
		OpenLoginUtils.loginForUM(act, controller, SHARE_MEDIA.QQ, Constant.LoginType.qq);
	}

	public static void loginForWeichat(Activity act, UMSocialService controller) {
		OpenLoginUtils.loginForUM(act, controller, SHARE_MEDIA.WEIXIN, Constant.LoginType.weichat);
	}

	public static void loginForSina(Activity act, UMSocialService controller) {
		OpenLoginUtils.loginForUM(act, controller, SHARE_MEDIA.SINA, Constant.LoginType.sina);
	}

	/**
	 * 第三方登录成功后，和手机号登录一样保存用户并进入主页
	 */
	public static void openLoginCallBack(Activity act, User user, Constant.LoginType type) {
		// The user is stored first so that the team check and the next screen both read the new
		// login.
		UserHelper.getInstance().setUser(user);
		// Uses the user id as the push alias, so pushes can be addressed to this account.
		JPushInterface.setAliasAndTags(CommonApp.getInstance(), user.getUserid(), null, null);
		LocalStore.setShareLocation(act, user.getIs_share_location() == 1);
		LocalStore.setUserIconURL(act, user.getUser_logo());
		new InAnyTeamTask(act, true).execute();
		// Stops the location service only if the shared LBS client reports it is running.
		if (CommonApp.getLBSInstance().isStarted()) {
			act.stopService(new Intent(act, LocationService.class));
		}
		Intent intent = new Intent(act, MainActivity.class);
		intent.putExtra("id", R.id.nsdk_rg_space_search_toilet_btn);
		act.startActivity(intent);
		// Finishing the login screen keeps Back from returning to it.
		act.finish();
	}
}
