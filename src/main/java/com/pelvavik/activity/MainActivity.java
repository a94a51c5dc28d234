/*
 * The main screen: a RadioGroup of tabs switches fragments inside one container. Fragments are
 * created on first selection, then hidden and shown. On creation it starts the "id" extra's tab.
 * It also submits every locally stored footprint not yet uploaded. On Wi-Fi it also uploads
 * footprint images that have a non-empty path. Back opens a confirm dialog that stops
 * LocationService and closes the app. Static title and start-flag fields with public accessors
 * hold state that outlasts any one instance.
 */
package com.pelvavik.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.base.CloseAppHelper;
import com.pelvavik.base.NetType;
import com.pelvavik.base.TripPoints;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.MyFootPrintBean;
import com.pelvavik.db.dao.FootPrintDao;
import com.pelvavik.fragment.DiscoverFragment;
import com.pelvavik.fragment.LBSFragment;
import com.pelvavik.fragment.UserActivityFragment;
import com.pelvavik.fragment.UserCenterFragment;
import com.pelvavik.service.LocationService;
import com.pelvavik.task.RouteWithoutUpdataSubmitTask;
import com.pelvavik.task.UpdataFootPrintImageTask;
import com.pelvavik.utils.LogUtils;
import com.pelvavik.utils.NetUtils;
import com.pelvavik.utils.StringUtils;

import java.util.List;

/**
 * 主界面
 * 
 */
public class MainActivity extends BaseFragmentActivity implements
		CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Static, so the value is shared by every instance and outlives this activity; other classes
	 * read and write it through the accessors below.
	 */
	private static String LBS_TITLE = "山河行";
	private static boolean LBS_START = false;

	private RadioGroup tabs;
	private Fragment curFragment;
	private LBSFragment lbsFragment;
	private DiscoverFragment discoverFragment;
	private UserActivityFragment userActivityFragment;
	private UserCenterFragment userCenterFragment;

	private TextView title;
	
	private FootPrintDao footPrintDao;
	/**
	 * Per-footprint scratch flag in checkUnUpdataFootPrint; it is reset after each upload so the
	 * next footprint starts from false.
	 */
	private boolean up = false;
	
	private PopupWindow pop_start;
	private PopupWindow pop_end;
	private String route_name;
	private Button pop_Button;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_main_layout);
		tabs = (RadioGroup) findViewById(R.id.nsdk_rg_space_search_layout_toilet);
		initTabs();
		checkUnUpdataFootPrint();
	}

	/**
	 * Skips super as well, so the fragment manager's state isn't saved; after recreation the
	 * fragment fields are null and tabs rebuild fresh fragments.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}
	
    /**
     * 检查有没有没有提交的足迹，若有，提交；
     * wifi环境下，检查有没有没有上传的足迹图片，若有，上传足迹图片
     */
	private void checkUnUpdataFootPrint(){
		footPrintDao = FootPrintDao.getInstance();
		// Needs a logged-in user, because getUser() is dereferenced directly. One
		// RouteWithoutUpdataSubmitTask starts for each pending footprint, all in parallel.
		List<MyFootPrintBean> printWithoutUpdata = footPrintDao.queryAllFootPrintWithoutUpdata(UserHelper.getInstance().getUser().getUserid());
		if (printWithoutUpdata != null && printWithoutUpdata.size() > 0) {
			for (MyFootPrintBean myFootPrintBean : printWithoutUpdata) {
				new RouteWithoutUpdataSubmitTask(this,myFootPrintBean).execute();
			}
		}
		
		// Image upload runs only when the network type equals TYPE_WIFI; any other type skips this
		// block.
		if (NetUtils.checkNet().equals(NetType.TYPE_WIFI)) {
			
			List<MyFootPrintBean> image_updata = footPrintDao.queryAllFootPrintImageWithoutUpdata(UserHelper.getInstance().getUser().getUserid());
			if ( image_updata != null && image_updata.size() > 0) {
				
				for (MyFootPrintBean myFootPrintBean : image_updata) {
					// Sets up when at least one trip point has a non-empty image path. For
					// example, three points where only the second has a path still give one upload
					// task, carrying all three points.
					for (TripPoints tp : myFootPrintBean.getRoute_info()) {
						if (tp.getImg_path() != null && StringUtils.isNotEmpty(tp.getImg_path())) {
							up = true;
						}
					}
					if (up) {
						new UpdataFootPrintImageTask(this,myFootPrintBean.getId(),myFootPrintBean.getRoute_info()).execute();
						up = false;
					}
				}
			}
		}
		
	}

	private void initTabs() {
		// A missing extra gives 0, which falls to the default case and opens the LBS tab.
		int id = getIntent().getIntExtra("id", 0);

		int count = tabs.getChildCount();

		for (int i = 0; i < count; i++) {
			RadioButton rb = (RadioButton) tabs.getChildAt(i);
			// Listeners go on every child, so each child must be a RadioButton or this cast
			// throws.
			rb.setOnCheckedChangeListener(this);
		}
		switch (id) {

		case R.id.nsdk_rg_space_search_toilet_btn:
			goToLBS();
			break;
		case R.id.nsdk_rg_space_search_toilet_tv:
			goToUser();
			break;

		default:
			goToLBS();
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking also calls this listener, so only the newly checked button drives a switch;
		// unknown ids fall back to the LBS tab.
		if (isChecked) {
			int id = buttonView.getId();
			switch (id) {
			case R.id.nsdk_rg_space_search_toilet_btn:
				doOnCheckedChanged(R.id.nsdk_rg_space_search_toilet_btn);
				break;
			case R.id.nsdk_rg_space_search_toilet_tv:
				doOnCheckedChanged(R.id.nsdk_rg_space_search_toilet_tv);
				break;
			default:
				doOnCheckedChanged(R.id.nsdk_rg_space_search_toilet_btn);
				break;
			}

		}
	}
	
	/**
	 * Hides every existing fragment, then adds the chosen one on first use or shows it later, so
	 * each stays alive with its state while hidden.
	 */
	private void doOnCheckedChanged(int id) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);
		switch (id) {

		case R.id.nsdk_rg_space_search_toilet_btn:
			if (lbsFragment == null) {
				lbsFragment = new LBSFragment();
				transaction.add(R.id.nsdk_rg_space_search_gas_station_tv, lbsFragment);
			} else {
				transaction.show(lbsFragment);
			}

			break;

		case R.id.nsdk_rg_space_search_toilet_tv:
			if (userCenterFragment == null) {
				userCenterFragment = new UserCenterFragment();
				transaction.add(R.id.nsdk_rg_space_search_gas_station_tv, userCenterFragment);
			} else {
				transaction.show(userCenterFragment);
			}

			break;

		default:
			break;
		}

		transaction.commit();
	}
	
	/**
	 * Null checks let this run before any fragment exists; transaction.hide needs a non-null
	 * fragment.
	 */
	private void hideFragments(FragmentTransaction transaction) {

		if (lbsFragment != null)
			transaction.hide(lbsFragment);

		if (discoverFragment != null)
			transaction.hide(discoverFragment);

		if (userActivityFragment != null)
			transaction.hide(userActivityFragment);

		if (userCenterFragment != null)
			transaction.hide(userCenterFragment);

		
	}
	
	private void goToUser(){
		// Clearing the check first makes performClick re-check the button and fire
		// onCheckedChanged even if that tab was already checked. This relies on the user tab being
		// child 1 and LBS being child 0.
		tabs.clearCheck();
		tabs.getChildAt(1).performClick();
	}
	
	private void goToLBS(){
		tabs.clearCheck();
		tabs.getChildAt(0).performClick();
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; leaving only happens through the dialog's
		// confirm button.
		showExitAppDialog();
	}

	public static String getLBS_TITLE() {
		return LBS_TITLE;
	}
	public static void setLBS_TITLE(String lBS_TITLE) {
		LBS_TITLE = lBS_TITLE;
	}

	public static boolean isLBS_START() {
		return LBS_START;
	}
	public static void setLBS_START(boolean lBS_START) {
		LBS_START = lBS_START;
	}

	
	/**
	 * 退出APP的dialog
	 */
	private void showExitAppDialog() {
		final Dialog customDia = new Dialog(this, com.misavia.android.R.style.popBottomDialog);
		View viewDia = LayoutInflater.from(this).inflate(
				com.misavia.android.R.layout.dialog_exit, null);
		customDia.setContentView(viewDia);

		Window window = customDia.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);

		WindowManager.LayoutParams lp = window.getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		// The dialog is 80% of the display width, truncated; a 720 px screen gives 576.
		lp.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lp);
		customDia.setCanceledOnTouchOutside(false);

		Button bt_sure = (Button) viewDia.findViewById(com.misavia.android.R.id.btn_sure);
		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is cancelled first. Then the location service is stopped and the app
				// is closed. Any exception there is only logged, so a failure leaves the app
				// running with the dialog gone.
				customDia.cancel();
				try {
					stopService(new Intent(MainActivity.this , LocationService.class));
					CloseAppHelper.closeApp();
				} catch (Exception e) {
					LogUtils.debug(e.toString());
				}
				
			}
		});
		Button bt_cancle = (Button) viewDia.findViewById(com.misavia.android.R.id.btn_cannel);
		bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				customDia.cancel();
			}
		});
		customDia.show();
	}

}
