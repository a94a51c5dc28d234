/*
 * Base for the app's activities. Each one registers with CloseAppHelper in onCreate and
 * unregisters in onDestroy, so closeApp can finish every open screen. Each instance also owns an
 * ActivityProxy that holds its own social login service.
 */
package com.pelvavik.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.socialize.controller.UMSocialService;

public class BaseFragmentActivity extends FragmentActivity {
	private final ActivityProxy activityProxy = new ActivityProxy();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseAppHelper.add(this);
	}

	@Override
	protected void onDestroy() {
		CloseAppHelper.remove(this);
		super.onDestroy();
	}

	public ActivityProxy getActivityProxy() {
		return activityProxy;
	}

	public static class ActivityProxy {
		// 第三方登录用的友盟服务
		private final UMSocialService loginController = new UMSocialService();

		public UMSocialService getLoginController() {
			return loginController;
		}
	}
}
