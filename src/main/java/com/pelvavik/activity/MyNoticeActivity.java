/*
 * Shows the user's messages. onCreate sets the title and a back button that closes the screen,
 * then hands the list view to a new GetApplyNoticeTask and starts it. Nothing else here touches
 * the list, so its rows come from that task alone, and it runs once per creation, not on each
 * resume.
 */
package com.pelvavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.task.GetApplyNoticeTask;

public class MyNoticeActivity extends BaseFragmentActivity{

	private Button back;
	private TextView title;
	private ListView lv_mynotice;

	@Override
	public void onCreate(Bundle savedInstaceState) {
		super.onCreate(savedInstaceState);
		setContentView(R.layout.nsdk_layout_tts_downloading_layout);
		initTopBar();
		initView();
	}

	private void initView() {
		 lv_mynotice= (ListView) findViewById(R.id.nsdk_rg_space_search_service_area_btn);
		new GetApplyNoticeTask(this,lv_mynotice).execute();
	}

	private void initTopBar() {
		title = (TextView) findViewById(R.id.progress_tip_text);
		title.setText("我的消息");
		back = (Button) findViewById(R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
