/*
 * Handles phone-number login and third-party login. Taps on register, login and the three social
 * buttons all go to one onClick, which tells them apart by comparing view ids. Phone login first
 * checks the username against a mainland mobile-number pattern and rejects an empty password
 * before starting LoginTask. The QQ, WeChat and Sina buttons hand the login controller from the
 * activity proxy to CommonUtils.
 */
package com.pelvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.task.LoginTask;
import com.pelvavik.utils.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录页
 * 
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button back;
	private TextView title;

	private EditText et_login_username, et_login_password;
	private TextView register;
	private Button bt_login;
	private RelativeLayout bt_qq, bt_weichat, bt_sina;
	
	/**
	 * 验证手机号
	 */
	private Pattern phonePattern;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_hud_view);
		// Accepts exactly 11 digits that start with 13, 15, 17 or 18. For example, "13812345678"
		// matches, while "14812345678" and the 10-digit "1381234567" do not.
		phonePattern = Pattern.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		
		initTopBar();
		initView();
	}

	/**
	 * Listeners are set here, after every view is found, so onClick can compare ids against
	 * non-null fields.
	 */
	private void initView() {
		et_login_username = (EditText) findViewById(R.id.route_desc_end_name);
		et_login_password = (EditText) findViewById(R.id.map_control_panel);
		register = (TextView) findViewById(R.id.btn_confirm_pickpoint);
		bt_login = (Button) findViewById(R.id.btn_pickpoint_back);
		bt_qq = (RelativeLayout) findViewById(R.id.nsdk_rg_space_search_layout_gas_station);
		bt_weichat = (RelativeLayout) findViewById(R.id.nsdk_rg_space_search_resume_navi);
		bt_sina = (RelativeLayout) findViewById(R.id.nsdk_rg_space_search_btn_back);

		register.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		bt_qq.setOnClickListener(this);
		bt_weichat.setOnClickListener(this);
		bt_sina.setOnClickListener(this);

	}

	private void initTopBar() {
		title = (TextView) findViewById(R.id.progress_tip_text);
		title.setText("登录");

		back = (Button) findViewById(R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (null != v) {
			// Ids are read from the fields instead of R constants, so this chain follows whatever
			// views initView bound.
			if (v.getId() == register.getId()) {
				// 注册，跳转到注册页面
				Intent in = new Intent(this, PhoneRegisterActivity.class);
				startActivity(in);

			} else if (v.getId() == bt_login.getId()) {
				// Both inputs are trimmed, so spaces around the number don't break the pattern
				// match and a password of only spaces counts as empty.
				String username = et_login_username.getText().toString().trim();
				String password = et_login_password.getText().toString().trim();				
				
				// 匹配输入框中输入的匹配
				Matcher m = phonePattern.matcher(username);
				
				// The number is checked before the password, so a bad number shows its toast even
				// when the password is also empty.
				if (!m.matches()) {
					CommonUtils.showWrongToast(this, "请输入正确的手机号！");
					return;
				}else if (password.length()==0) {
					CommonUtils.showWrongToast(this, "输入的密码不能为空！");
					return;
				}else {
					// 登录
					new LoginTask(this,
							et_login_username.getText().toString().trim(),
							et_login_password.getText().toString().trim())
							.execute();
				}
				
			} else if (v.getId() == bt_qq.getId()) {
				// Each social button passes this activity and the proxy's login controller; this
				// class doesn't handle the result.
				CommonUtils.loginForQQ(this, getActivityProxy()
						.getLoginController());
			} else if (v.getId() == bt_weichat.getId()) {
				CommonUtils.loginForWeichat(this, getActivityProxy()
						.getLoginController());

			} else if (v.getId() == bt_sina.getId()) {
				CommonUtils.loginForSina(this, getActivityProxy()
						.getLoginController());
			}
		}
	}

}
