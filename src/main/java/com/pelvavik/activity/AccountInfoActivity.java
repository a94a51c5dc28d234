/*
 * Shows an account screen. It sets a layout, gives it the title "账户信息" and wires the back button
 * to close the activity. It also looks up the views for a coin balance, a recharge button and two
 * record entries. initTopBar and initView both run after setContentView, since they find their
 * views in that layout.
 */
package com.pelvavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.base.BaseFragmentActivity;

/**
 * 账户信息
 */
public class AccountInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 返回
	 */
	private Button back;
	private View consumption_record;
	private View recharge_record;
	private TextView travel_coin;
	private Button recharge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_common_progress_dialog_animation);
		initTopBar();
		initView();
	}

	/**
	 * Only stores the view references in fields; their text and listeners are not set in this
	 * method.
	 */
	private void initView() {
		travel_coin = (TextView) findViewById(R.id.content_message);
		recharge = (Button) findViewById(R.id.bottom_bar);
		consumption_record = findViewById(R.id.left_div);
		recharge_record = findViewById(R.id.first_btn);
	}

	/**
	 * 初始化顶部标题
	 */
	private void initTopBar() {
		title = (TextView) findViewById(R.id.progress_tip_text);
		title.setText("账户信息");
		back = (Button) findViewById(R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
