/*
 * Lets the user name a new location session and start it. The start button checks the name, stores
 * it through MainActivity.setLBS_TITLE, starts LocationService and closes the screen. The title is
 * stored before the service is started.
 */
package com.pelvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.service.LocationService;
import com.pelvavik.utils.StringUtils;
import com.misavia.android.R;

/**
 * 新定位页面，输入定位昵称后开始定位
 * */
public class NewLBSActivity extends BaseFragmentActivity{

	private Button back,start_lbs;
	private TextView title;
	private EditText newLBS_name;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newlbs);
		initTopBar();
		initView();
	}

	private void initView() {
		newLBS_name = (EditText) findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_close_via_btn);
		start_lbs = (Button) findViewById(com.baidu.navisdk.R.id.nsdk_rg_via_tx);
		start_lbs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty name, as StringUtils.isEmpty judges it, only shows a toast and keeps
				// the screen open, so no service starts without a name.
				if(StringUtils.isEmpty(newLBS_name.getText().toString())){
					Toast.makeText(NewLBSActivity.this, "请输入定位昵称，开始定位", Toast.LENGTH_SHORT).show();
				}else{
					MainActivity.setLBS_TITLE(newLBS_name.getText().toString());
					startService(new Intent(NewLBSActivity.this,LocationService.class));
					// The screen closes right after startService, and a started service keeps
					// running after its caller finishes.
					finish();
				}
			}
		});
	}

	private void initTopBar() {
		title = (TextView) findViewById(com.baidu.navisdk.R.id.progress_tip_text);
		title.setText("新定位");
		back = (Button) findViewById(com.baidu.navisdk.R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
