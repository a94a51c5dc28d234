/*
 * Settings screen with two toggles and five entries that open other screens or a cache-clearing
 * dialog. The shared-location toggle reads its state from LocalStore and passes ShareLocationTask
 * a mode together with the image view: 2 when sharing is currently on, 1 when it is off. The Wi-Fi
 * update toggle flips its LocalStore flag and swaps its icon directly. initView looks up the views
 * and paints both toggles from the stored state before initClick attaches the handlers. The clear
 * entry opens a centered dialog whose confirm button runs PhoneCleanTask.
 */
package com.pelvavik.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.task.PhoneCleanTask;
import com.pelvavik.task.ShareLocationTask;
import com.pelvavik.utils.LocalStore;
import com.misavia.android.R;

public class SettingActivity extends BaseFragmentActivity {
	private Button back;
	private TextView title;
	/**
	 * Toggle images whose background drawable shows the stored flag: nsdk_drawable_rg_ic_north2d
	 * for on and nsdk_drawable_rg_ic_net_refresh_night for off.
	 */
	private ImageView share_loc, wifi_update;
	private View offline_map, rate, clear, about_app, changeUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initTopBar();
		initView();
		initClick();
	}

	private void initClick() {
		share_loc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Neither the icon nor the stored flag is changed here; the task receives
				// share_loc, unlike the Wi-Fi toggle below, which updates both in place.
				if (LocalStore.getShareLocation(SettingActivity.this)) {
					ShareLocationTask task = new ShareLocationTask(
							SettingActivity.this, 2, share_loc);
					task.execute();
				} else {
					ShareLocationTask task = new ShareLocationTask(
							SettingActivity.this, 1, share_loc);
					task.execute();
				}
			}
		});
		wifi_update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Writes the flipped flag and then sets the matching drawable, using the same
				// pairing as initView, so reopening the screen shows the same state.
				if (LocalStore.getWifiAuto(SettingActivity.this)) {
					LocalStore.setWifiAuto(SettingActivity.this, false);
					wifi_update.setBackgroundDrawable(getResources().getDrawable(
							com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_net_refresh_night));
				} else {
					LocalStore.setWifiAuto(SettingActivity.this, true);
					wifi_update.setBackgroundDrawable(getResources().getDrawable(
							com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_north2d));
				}
			}
		});
		offline_map.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent off = new Intent(SettingActivity.this,
						OffLineMapActivity.class);
				startActivity(off);
			}
		});
		// Opens the rate picker, which saves the chosen value itself on each click.
		rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent rate = new Intent(SettingActivity.this,
						RateActivity.class);
				startActivity(rate);
			}
		});
		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showClearCache();
			}
		});
		about_app.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this,
						AboutAppActivity.class);
				startActivity(intent);
			}
		});
		changeUser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Starts the login screen on top of this one without finishing it, so back returns
				// here.
				Intent intent = new Intent(SettingActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds a dialog from dialog_rate_clear in the popBottomDialog style, centered vertically and
	 * sized from the display width; the clean task runs only on confirm.
	 */
	protected void showClearCache() {
		final Dialog customDia = new Dialog(SettingActivity.this,
				R.style.popBottomDialog);
		LayoutInflater inflater = LayoutInflater.from(SettingActivity.this);
		View viewDia = inflater.inflate(R.layout.dialog_rate_clear, null);
		customDia.setContentView(viewDia);

		Window window = customDia.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		// The dialog is 80% of the display width, truncated to an int, e.g. a 1080-pixel display
		// gives 864 pixels.
		lp.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lp);

		// Touches outside the dialog do not dismiss it, so the user closes it with one of its
		// buttons or with back.
		customDia.setCanceledOnTouchOutside(false);

		final View bt_sure = viewDia.findViewById(R.id.btn_sure);
		final Button cancle = (Button) viewDia.findViewById(R.id.btn_cannel);
		bt_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is cancelled right after execute returns, without waiting for the
				// clean task to finish.
				new PhoneCleanTask(SettingActivity.this).execute();
				customDia.cancel();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				customDia.cancel();
			}
		});
		customDia.show();
	}

	private void initView() {
		share_loc = (ImageView) findViewById(com.baidu.navisdk.R.id.bnav_rg_location_layout);
		// Paints the toggle from the stored flag before any click, so the icon matches the state
		// that the click handler later flips.
		if (LocalStore.getShareLocation(this)) {
			share_loc.setBackgroundDrawable(getResources().getDrawable(
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_north2d));
		} else {
			share_loc.setBackgroundDrawable(getResources().getDrawable(
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_net_refresh_night));
		}
		wifi_update = (ImageView) findViewById(com.baidu.navisdk.R.id.bnav_rg_btn_location);
		if (LocalStore.getWifiAuto(this)) {
			wifi_update.setBackgroundDrawable(getResources().getDrawable(
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_north2d));
		} else {
			wifi_update.setBackgroundDrawable(getResources().getDrawable(
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_net_refresh_night));
		}
		offline_map = findViewById(com.baidu.navisdk.R.id.bnav_rg_location_progress);
		rate = findViewById(com.baidu.navisdk.R.id.bnav_rg_assistguide_layout);
		clear = findViewById(com.baidu.navisdk.R.id.bnav_rg_assist_top0_progressbar);
		about_app = findViewById(com.baidu.navisdk.R.id.bnav_rg_assist_top1_progressbar);
		changeUser = findViewById(com.baidu.navisdk.R.id.bnav_rg_assist_top2_progressbar);
	}

	private void initTopBar() {
		title = (TextView) findViewById(com.baidu.navisdk.R.id.progress_tip_text);
		title.setText("系统设置");
		back = (Button) findViewById(com.baidu.navisdk.R.id.iv_dialog_close);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SettingActivity.this.finish();
			}
		});
	}
}
