/*
 * Team hub screen: the top bar shows the title and a back button that finishes the activity, and
 * the body offers two entries. One opens SearchTeamActivity; the other opens a centered dialog,
 * 80% of the display width, where a team name is typed and confirmed to start CreateTeamTask.
 */
package com.pelvavik.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.task.CreateTeamTask;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.StringUtils;
import com.misavia.android.R;

public class TripTeamActivity extends BaseFragmentActivity {
	private View search_team;
	private View create_team;
	private TextView title;
	private Button back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tripteam);
		initTopBar();
		initView();
	}

	private void initView() {
		// 搜索小分队
		search_team = findViewById(com.baidu.navisdk.R.id.tts_downloading_progress_bar);
		search_team.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转搜索小分队页面
				Intent intent = new Intent(TripTeamActivity.this,
						SearchTeamActivity.class);
				startActivity(intent);
			}
		});
		// 创建小分队
		create_team = findViewById(com.baidu.navisdk.R.id.tts_downloading_size_tv);
		create_team.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showCreateTeamDia();
			}
		});

	}

	private void initTopBar() {
		title = (TextView) findViewById(com.baidu.navisdk.R.id.progress_tip_text);
		title.setText("小分队");
		back = (Button) findViewById(com.baidu.navisdk.R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});


	}
	private void showCreateTeamDia() {
		final Dialog customDia = new Dialog(TripTeamActivity.this,
				R.style.popBottomDialog);
		View viewDia = LayoutInflater.from(TripTeamActivity.this).inflate(
				R.layout.dialog_create_team, null);
		customDia.setContentView(viewDia);// 将布局设置給Dialog
		Window dialogWindow = customDia.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display display = this.getWindowManager().getDefaultDisplay();
		lp.width = (int) (display.getWidth() * 0.8); // 宽度

		dialogWindow.setAttributes(lp);

		// Only outside touches are ignored; the dialog still closes on a confirmed non-empty name
		// or on the back key.
		customDia.setCanceledOnTouchOutside(false);// 点击外面不消失
		final EditText team_name = (EditText) viewDia
				.findViewById(R.id.et_team_name);
		View bt_sure = viewDia.findViewById(R.id.btn_sure);
		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Emptiness is checked on the text as typed, while the task receives it trimmed;
				// the dialog is closed before the task starts.
				if (StringUtils.isEmpty(team_name.getText().toString())) {
					CommonUtils.showWrongToast(TripTeamActivity.this,
							"请输入小分队名称称，开始创建");
				} else {
					customDia.cancel();
					// 创建小分队
					new CreateTeamTask(TripTeamActivity.this, team_name.getText().toString().trim()).execute();
				}
			}
		});
		customDia.show();
	}
}
