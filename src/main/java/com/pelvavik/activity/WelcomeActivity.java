/*
 * Decides the first real screen at startup. FindUserTask looks for a user, and its callback opens
 * MainActivity when one is found or LoginActivity when none is. The welcome screen then finishes
 * itself, so Back from the next screen does not return here.
 */
package com.pelvavik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.misavia.android.R;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.bean.User;
import com.pelvavik.task.FindUserTask;

/**
 * 启动页：有登录记录进主页，否则进登录页
 */
public class WelcomeActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		new FindUserTask(this, new FindUserTask.FindUserListener() {

			@Override
			public void callback(User user, String msg) {
				Intent intent;
				if (user != null) {
					intent = new Intent(WelcomeActivity.this, MainActivity.class);
					intent.putExtra("id", com.baidu.navisdk.R.id.nsdk_rg_space_search_toilet_btn);
				} else {
					intent = new Intent(WelcomeActivity.this, LoginActivity.class);
				}
				startActivity(intent);
				finish();
			}
		}).execute();
	}
}
