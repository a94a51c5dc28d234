/*
 * Shows one squad's details from the CreateTeamResultBean passed in the "result" extra and handles
 * the squad actions. onCreate stores the squad id in LocalStore and then binds the views, so the
 * views and the click handler can rely on a non-null bean. The rename button opens a dialog that
 * starts RenameTroopsTask. The add-friend row opens ChooseFriendsJoinTeamActivity with the squad
 * id. The exit row starts QuitTroopsTask.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.bean.CreateTeamResultBean;
import com.pelvavik.task.QuitTroopsTask;
import com.pelvavik.task.RenameTroopsTask;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.LocalStore;
import com.pelvavik.utils.StringUtils;

/**
 * 小分队管理页
 * 
 */
public class CreateTroopsActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Button back;
	private TextView title;

	/**
	 * Read once in onCreate from the "result" extra; every later step dereferences it, so
	 * launching without that extra fails there.
	 */
	private CreateTeamResultBean bean;

	private TextView team_ID,team_name,team_captain,team_num,add_time,end_time;
	private Button bt_rename;
	private RelativeLayout add_friend;
	
	private View exit_team;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_network_dialog);

		bean = (CreateTeamResultBean) getIntent().getSerializableExtra(
				"result");
		// Saves the squad id before any view is built, so other screens can read it from
		// LocalStore even if the user leaves at once.
		LocalStore.setTroopsID(this, bean.getTroops_id());
		initTopBar();
		initView();
		initClick();

	}

	/**
	 * Must run after initView, because the three fields it uses are assigned there and would still
	 * be null before.
	 */
	private void initClick() {
		bt_rename.setOnClickListener(this);
		add_friend.setOnClickListener(this);
		exit_team.setOnClickListener(this);
	}

	/**
	 * Each label gets a fixed Chinese prefix joined to the bean value, so a null value shows as
	 * the text "null" after the prefix.
	 */
	private void initView() {

		team_name = (TextView) findViewById(R.id.text_view);
		team_name.setText(bean.getTroops_name());

		bt_rename = (Button) findViewById(R.id.confirm_networking_tv);
		
		team_ID = (TextView) findViewById(R.id.networking_content);
		team_ID.setText("ID："+bean.getTroops_id());
		
		team_captain = (TextView) findViewById(R.id.dl_offline_data_tv);
		team_captain.setText("队长："+bean.getName());

		team_num = (TextView) findViewById(R.id.network_cancle_tv);
		team_num.setText("队员："+bean.getTroops_num());
		
		add_time = (TextView) findViewById(R.id.navi_dialog_root);
		add_time.setText("创建时间："+bean.getAdd_time());
		
		end_time = (TextView) findViewById(R.id.infor_imageview);
		end_time.setText("到期时间："+bean.getEnd_time());

		add_friend = (RelativeLayout) findViewById(R.id.bubble_view);
		
		exit_team = findViewById(R.id.mainView);
	}

	private void initTopBar() {
		title = (TextView) findViewById(R.id.progress_tip_text);
		title.setText("小分队");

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
		// The switch matches the layout ids bound in initView, so changing an id in initView means
		// changing the matching case here.
		if ( null != v) {
			switch (v.getId()) {
			case R.id.confirm_networking_tv:
				showStartRenameDia();
				break;
				
			case R.id.bubble_view:
				Intent intent = new Intent(this, ChooseFriendsJoinTeamActivity.class);
				// The squad id is sent as a String extra under "troopsID", even though the bean
				// value is converted, so the receiver must read it with getStringExtra.
				intent.putExtra("troopsID", String.valueOf(bean.getTroops_id()));
				startActivity(intent);
				break;
				
			case R.id.mainView:
				// Appending "" turns the squad id into the String the task constructor takes.
				new QuitTroopsTask(this, bean.getTroops_id()+"").execute();
				break;
				
			default:
				break;
			}
		}
	}
	

	/**
	 * 重命名小分队的名称
	 */
	private void showStartRenameDia() {

		final Dialog customDia = new Dialog(this, com.misavia.android.R.style.popBottomDialog);
		View viewDia = LayoutInflater.from(this).inflate(
				com.misavia.android.R.layout.dialog_rename, null);
		customDia.setContentView(viewDia);

		Window window = customDia.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);

		WindowManager.LayoutParams lp = window.getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		// The dialog is 80% of the screen width, truncated to whole pixels; on a 1080 px display
		// that gives 864.
		lp.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lp);
		// The dialog can't be dismissed by tapping outside it, so it closes only through the
		// confirm path below or the back key.
		customDia.setCanceledOnTouchOutside(false);

		final EditText et_team_name = (EditText) viewDia
				.findViewById(com.misavia.android.R.id.et_team_name);

		View bt_sure = viewDia.findViewById(com.misavia.android.R.id.btn_sure);

		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty field shows a toast and keeps the dialog open, so the user can type a
				// name and try again.
				if (StringUtils.isEmpty(et_team_name.getText().toString())) {
					CommonUtils.showWrongToast(CreateTroopsActivity.this,
							"请输入小分队昵称！");
					return;
				} else {

					// The task gets the team_name TextView along with the trimmed new name and the
					// squad id, and the dialog is cancelled right after the task starts, without
					// waiting for its result.
					new RenameTroopsTask(CreateTroopsActivity.this, bean
							.getTroops_id(), team_name, et_team_name.getText()
							.toString().trim()).execute();
					customDia.cancel();
				}
			}
		});

		customDia.show();
	}
	

}
