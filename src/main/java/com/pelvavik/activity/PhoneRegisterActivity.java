/*
 * Phone sign-up screen: checks the phone number, a six-character code and two matching passwords
 * locally, then runs PhoneRegistTask with the chosen sex value. A second button sends
 * GetPhoneCaptchaTask for the number and starts a countdown on a shared Timer that keeps that
 * button disabled until the count reaches zero. onClick handles both buttons, the radio group
 * keeps sex current, and onDestroy cancels the timer.
 */
package com.pelvavik.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.task.GetPhoneCaptchaTask;
import com.pelvavik.task.PhoneRegistTask;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.StringUtils;
import com.misavia.android.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机注册界面
 * 
 */
public class PhoneRegisterActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView title;
	private Button bt_ok, back, bt_getvercode;
	private EditText et_phonenumber, et_validationcode, et_password,
			et_confirmpassword;
	private Pattern phonePattern;
	private Pattern passwordPattern;
	private RadioGroup rg;
	private RadioButton rb_girl, rb_boy;
	/**
	 * One Timer for the activity's life; each code request schedules a new TimerTask on it.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	/**
	 * Countdown value shared by the timer ticks; reset to 60 just before each task is scheduled.
	 */
	private int time = 60;
	/**
	 * Sent to the registration task: "2" by default and for rb_girl, "1" for rb_boy.
	 */
	private String sex = "2";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		// The phone pattern takes exactly 11 digits starting with 13, 15, 17 or 18: 13812345678
		// matches and 14812345678 does not. The password pattern takes 6 to 18 characters from
		// letters, digits and a few punctuation marks: abc123 matches and abc12 does not.
		phonePattern = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
		passwordPattern = Pattern
				.compile("^[0-9a-zA-Z-=/.+,]{6,18}$");
		initTopBar();
		initView();
	}

	// 初始化界面
	private void initView() {
		bt_ok = (Button) findViewById(com.baidu.navisdk.R.id.bnav_rg_ll_net_refresh_newbie);
		et_phonenumber = (EditText) findViewById(com.baidu.navisdk.R.id.bnav_rg_remain_total_time);
		et_validationcode = (EditText) findViewById(com.baidu.navisdk.R.id.bnav_rg_btn_zoom_in);
		et_password = (EditText) findViewById(com.baidu.navisdk.R.id.bnav_rg_zoom_line_left);
		et_confirmpassword = (EditText) findViewById(com.baidu.navisdk.R.id.bnav_rg_zoom_line_right);
		bt_getvercode = (Button) findViewById(com.baidu.navisdk.R.id.bnav_rg_btn_quit);
		rg = (RadioGroup) findViewById(com.baidu.navisdk.R.id.bnav_rg_btn_more);
		rb_girl = (RadioButton) findViewById(com.baidu.navisdk.R.id.bnav_rg_btn_speed_set);
		rb_boy = (RadioButton) findViewById(com.baidu.navisdk.R.id.bnav_rg_btn_net_refresh);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rg, int id) {
				// Any checked ID other than the two buttons falls back to "2".
				switch (id) {
				case com.baidu.navisdk.R.id.bnav_rg_btn_speed_set:
					sex = "2";
					break;
				case com.baidu.navisdk.R.id.bnav_rg_btn_net_refresh:
					sex = "1";
					break;

				default:
					sex = "2";
					break;
				}
			}
		});
		bt_ok.setOnClickListener(this);
		bt_getvercode.setOnClickListener(this);
	}

	// 初始化Title
	private void initTopBar() {
		title = (TextView) findViewById(com.baidu.navisdk.R.id.progress_tip_text);
		title.setText("注册");
		back = (Button) findViewById(com.baidu.navisdk.R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			if (v.getId() == bt_ok.getId()) {
				final String phoneNum = et_phonenumber.getText().toString();
				final String captcha = et_validationcode.getText().toString();
				String passWord = et_password.getText().toString();
				String confirmPassWord = et_confirmpassword.getText()
						.toString();
				// The checks run in order, and only the first failure shows a toast.
				Matcher m = phonePattern.matcher(phoneNum);
				if (!m.matches()) {
					CommonUtils.showWrongToast(this,"请输入正确的手机号！");
				} else if (StringUtils.isBlank(captcha) || captcha.length()!=6) {
					CommonUtils.showWrongToast(this,"请输入正确的验证码！");
				} else if (StringUtils.isBlank(passWord)
						|| StringUtils.isBlank(confirmPassWord)
						|| !passwordPattern.matcher(passWord.trim()).matches()) {
					CommonUtils.showWrongToast(this,"请输入正确密码！");
				}  else if (!passWord.equals(confirmPassWord)) {
					CommonUtils.showWrongToast(this,"两次密码输入不一致，请重新输入！");
				} else {
					CommonUtils.setInputMethodStateHide(this);
					// The task starts 300 ms after the keyboard is hidden. It rereads and trims
					// both password fields at that moment instead of reusing the checked values.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							new PhoneRegistTask(PhoneRegisterActivity.this,
									phoneNum, captcha, et_password.getText().toString().trim(),
									et_confirmpassword.getText().toString().trim(), sex, "2")
									.execute();
						}
					}, 300);
				}
			} else if (v.getId() == bt_getvercode.getId()) {
				String phoneNum = et_phonenumber.getText().toString();
				Matcher m = phonePattern.matcher(phoneNum);
				if (!m.matches()) {
					CommonUtils.showWrongToast(this,"请输入正确的手机号！");
				} else {
					// Sends the code request and disables the button until the countdown ends.
					new GetPhoneCaptchaTask(this, phoneNum).execute();
					bt_getvercode.setEnabled(false);
					task = new TimerTask() {
						@Override
						public void run() {
							PhoneRegisterActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Ticks run on the UI thread. The first tick is immediate and
									// shows "60秒后重试"; the tick that sees 0 re-enables the button,
									// restores its label and cancels the task, about 60 seconds
									// later.
									if (time <= 0) {
										bt_getvercode.setEnabled(true);
										bt_getvercode.setText("发送验证码");
										task.cancel();
									} else {
										bt_getvercode.setText(time + "秒后重试");
									}
									time--;
								}
							});
						}
					};
					// Reset before scheduling because the first tick runs with no delay.
					time = 60;
					timer.schedule(task, 0, 1000);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops any countdown still pending when the screen closes.
		timer.cancel();
	}
}
