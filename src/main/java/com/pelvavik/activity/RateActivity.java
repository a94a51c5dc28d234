/*
 * Lets the user pick one of four rate values (5, 10, 30 or 60) and saves the choice through
 * LocalStore.setRate. onCreate sets up the top bar first, then initView, then initClick. initView
 * finds the views and marks the stored rate, and it must run before initClick because the
 * listeners are attached to the row views it looks up. Each row rl_N has a matching marker image
 * iv_N, and each click updates the saved rate and the visible marker together.
 */
package com.pelvavik.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.utils.LocalStore;
import com.misavia.android.R;

public class RateActivity extends BaseFragmentActivity {
	private Button back;
	private TextView title;
	/**
	 * Clickable rows, each paired with the iv_ marker of the same number; clicking rl_N stores
	 * rate N.
	 */
	private View rl_5, rl_10, rl_30, rl_60;
	private ImageView iv_5, iv_10, iv_30, iv_60;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate);
		initTopBar();
		// Must precede initClick, which calls setOnClickListener on the row fields assigned here.
		initView();
		initClick();
	}

	private void initClick() {
		rl_5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each handler shows only its own marker and hides the other three before saving,
				// so the screen matches the value just written; adding a fifth option means
				// editing all four handlers and the switch in initView.
				iv_5.setVisibility(View.VISIBLE);
				iv_10.setVisibility(View.INVISIBLE);
				iv_30.setVisibility(View.INVISIBLE);
				iv_60.setVisibility(View.INVISIBLE);
				// The value is written immediately on click with no confirm step, so leaving
				// through the back button keeps the last tapped rate.
				LocalStore.setRate(RateActivity.this, 5);
			}
		});
		rl_10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iv_5.setVisibility(View.INVISIBLE);
				iv_10.setVisibility(View.VISIBLE);
				iv_30.setVisibility(View.INVISIBLE);
				iv_60.setVisibility(View.INVISIBLE);
				LocalStore.setRate(RateActivity.this, 10);
			}
		});
		rl_30.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iv_5.setVisibility(View.INVISIBLE);
				iv_10.setVisibility(View.INVISIBLE);
				iv_30.setVisibility(View.VISIBLE);
				iv_60.setVisibility(View.INVISIBLE);
				LocalStore.setRate(RateActivity.this, 30);
			}
		});
		rl_60.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iv_5.setVisibility(View.INVISIBLE);
				iv_10.setVisibility(View.INVISIBLE);
				iv_30.setVisibility(View.INVISIBLE);
				iv_60.setVisibility(View.VISIBLE);
				LocalStore.setRate(RateActivity.this, 60);
			}
		});

	}

	private void initView() {
		iv_5 = (ImageView) findViewById(com.baidu.navisdk.R.id.bnav_rg_remain_dist);
		iv_10 = (ImageView) findViewById(com.baidu.navisdk.R.id.bnav_rg_remain_total_dist);
		iv_30 = (ImageView) findViewById(com.baidu.navisdk.R.id.bnav_rg_ic_satelite_num);
		iv_60 = (ImageView) findViewById(com.baidu.navisdk.R.id.bnav_rg_remain_time);
		rl_5 = findViewById(com.baidu.navisdk.R.id.bnav_rg_remain_info_panel);
		rl_10 = findViewById(com.baidu.navisdk.R.id.bnav_rg_rem_dist_icon);
		rl_30 = findViewById(com.baidu.navisdk.R.id.bnav_rg_gps);
		rl_60 = findViewById(com.baidu.navisdk.R.id.bnav_rg_ic_satelite_num_text);
		// Restores the marker from the stored rate; a value outside 5, 10, 30 and 60 falls to
		// default and leaves all four images as the layout declared them, e.g. a stored 15 marks
		// nothing.
		switch (LocalStore.getRate(this)) {
		case 5:
			iv_5.setVisibility(View.VISIBLE);
			iv_10.setVisibility(View.INVISIBLE);
			iv_30.setVisibility(View.INVISIBLE);
			iv_60.setVisibility(View.INVISIBLE);
			break;
		case 10:
			iv_5.setVisibility(View.INVISIBLE);
			iv_10.setVisibility(View.VISIBLE);
			iv_30.setVisibility(View.INVISIBLE);
			iv_60.setVisibility(View.INVISIBLE);
			break;
		case 30:
			iv_5.setVisibility(View.INVISIBLE);
			iv_10.setVisibility(View.INVISIBLE);
			iv_30.setVisibility(View.VISIBLE);
			iv_60.setVisibility(View.INVISIBLE);
			break;
		case 60:
			iv_5.setVisibility(View.INVISIBLE);
			iv_10.setVisibility(View.INVISIBLE);
			iv_30.setVisibility(View.INVISIBLE);
			iv_60.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void initTopBar() {
		title = (TextView) findViewById(com.baidu.navisdk.R.id.progress_tip_text);
		title.setText("频率");
		back = (Button) findViewById(com.baidu.navisdk.R.id.iv_dialog_close);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes the screen without writing anything, because the rate was already saved
				// when the row was clicked.
				RateActivity.this.finish();
			}
		});
	}
}
