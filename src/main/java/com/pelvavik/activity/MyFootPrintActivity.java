/*
 * Shows the user's footprints. onCreate sets the title and a back button that closes the screen,
 * then hands the list view to a new GetMyFootPrintTask and starts it. Nothing else here touches
 * the list, so its rows come from that task alone, and the task runs once per creation, not on
 * each resume.
 */
package com.pelvavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.task.GetMyFootPrintTask;

public class MyFootPrintActivity extends BaseFragmentActivity{

	private TextView title;
	private Button back;
	private ListView lv_footprint;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_space_search);
		initTopBar();
		initView();
	}
	
	private void initView(){
		lv_footprint = (ListView) findViewById(R.id.nsdk_rg_space_search_parking_tv);
		new GetMyFootPrintTask(this,lv_footprint).execute();
	}
	
	private void initTopBar() {
		title = (TextView) findViewById(R.id.progress_tip_text);
		title.setText("我的足迹");
		back = (Button) findViewById(R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
