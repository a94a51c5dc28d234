/*
 * Shows a screen with the fixed title "关于", a back button that closes it, and the app version name
 * read through CommonUtils when the activity is created. onCreate sets the layout before
 * initTopBar and initView, because both look up their views by id in that layout.
 */
package com.pelvavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.StringUtils;

/**
 * 关于应用
 */
public class AboutAppActivity extends BaseFragmentActivity {
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 返回
	 */
	private Button back;
	/**
	 * 显示版本信息
	 */
	private TextView tv_version;
	/**
	 * 版本名称
	 */
	private String appVersionName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_common_dialog);
		appVersionName = CommonUtils.getAppVersionName(this);// 得到App版本号
		initTopBar();
		initView();
	}

	private void initView() {
		tv_version = (TextView) findViewById(R.id.title_bar);
		// When StringUtils reports the version name as empty, the text is set to an empty string
		// instead.
		if (StringUtils.isNotEmpty(appVersionName)) {
			tv_version.setText(appVersionName);
		} else {
			tv_version.setText("");
		}
	}

	/**
	 * 初始化顶部标题
	 */
	private void initTopBar() {
		title = (TextView) findViewById(R.id.progress_tip_text);
		title.setText("关于");
		back = (Button) findViewById(R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
