/*
 * Builds the user center screen. It fills the name and gender icon from the user held by
 * UserHelper, starts a GetUserInfoTask that is handed the logo, name and gender views, and opens a
 * separate activity for each tapped row. onResume fetches the user info again only when the static
 * firstload flag is set, then clears the flag. It also sets the gender icon from the current user
 * on every resume.
 */
package com.pelvavik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavik.activity.AccountInfoActivity;
import com.pelvavik.activity.MyActivtiyActivity;
import com.pelvavik.activity.MyFootPrintActivity;
import com.pelvavik.activity.MyFriendsActivity;
import com.pelvavik.activity.MyNoticeActivity;
import com.pelvavik.activity.SettingActivity;
import com.pelvavik.activity.UserInfoActivity;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.User;
import com.pelvavik.task.GetUserInfoTask;
import com.misavia.android.R;

public class UserCenterFragment extends Fragment implements
		OnClickListener {

	private View usercenter_usercount;
	private View usercenter_myactivity;
	private View usercenter_setting;
	private View usercenter_friends;
	private View notice;
	private View footPrint;
	
	private RelativeLayout rl_usercenter_logo;
	private ImageView user_logo;
	private TextView user_name;
	private ImageView user_gender;
	
	/**
	 * Static, so it is shared by every instance of this fragment. onResume always leaves it false,
	 * so setting it to true causes exactly one extra fetch at the next resume.
	 */
	public static boolean firstload = false;//判断是否首次登陆，首次登陆就重新获取用户数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_main_usercenter, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// UserHelper must already hold a user here; a null user would throw at the getSex call
		// below.
		User user = UserHelper.getInstance().getUser();
		
		rl_usercenter_logo = (RelativeLayout) getActivity().findViewById(R.id.rl_usercenter_logo);
		rl_usercenter_logo.setOnClickListener(this);
		
		user_logo = (ImageView) getActivity().findViewById(R.id.usercenter_logo);
		
		user_gender = (ImageView) getActivity().findViewById(com.baidu.navisdk.R.id.nav_hud_gps_status);
		// Only a sex of "1" picks the first drawable here; onResume also accepts "男".
		if("1".equals(user.getSex())){
			user_gender.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_map_its_on_night);
		}else{
			user_gender.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_net_refresh_newbie);
		}
		
		user_name = (TextView) getActivity().findViewById(R.id.usercenter_username);
		user_name.setText(user.getName());
		
		usercenter_usercount = getActivity().findViewById(R.id.usercenter_usercount);
		usercenter_usercount.setOnClickListener(this);
		usercenter_myactivity = getActivity().findViewById(R.id.usercenter_myactivity);
		usercenter_myactivity.setOnClickListener(this);
		
		footPrint = getActivity().findViewById(R.id.usercenter_myfootprint);
		footPrint.setOnClickListener(this);
		
		notice = getActivity().findViewById(R.id.usercenter_notice);
		notice.setOnClickListener(this);
		
		usercenter_setting = getActivity().findViewById(R.id.usercenter_setting);
		usercenter_setting.setOnClickListener(this);
		
		usercenter_friends = getActivity().findViewById(R.id.usercenter_friends);
		usercenter_friends.setOnClickListener(this);
		
		// Runs after the views above are found, because the task is handed those view references
		// to update.
		new GetUserInfoTask(getActivity(), user_logo, user_name, user_gender,null,null,null).execute();

				
	}
	
	@Override
	public void onResume() {
		if(firstload){
			new GetUserInfoTask(getActivity(), user_logo, user_name, user_gender,null,null,null).execute();
			firstload = false;
		}else{
			firstload = false;
		}
		// Either "1" or "男" selects the first drawable; any other value, null included, selects
		// the second.
		if("1".equals(UserHelper.getInstance().getUser().getSex())||
				"男".equals(UserHelper.getInstance().getUser().getSex())){
			user_gender.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_map_its_on_night);
		}else{
			user_gender.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_net_refresh_newbie);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Each case starts its activity through the host activity; a view id with no matching case
		// does nothing.
		switch(v.getId()){
		case R.id.rl_usercenter_logo://用户基本信息页面
			Intent userinfoIntent = new Intent(getActivity(),UserInfoActivity.class);
			getActivity().startActivity(userinfoIntent);
			break;
		
		case R.id.usercenter_setting://设置页面
			Intent setIntent = new Intent(getActivity(),SettingActivity.class);
			getActivity().startActivity(setIntent);
			break;
		
		case R.id.usercenter_usercount://用户账户信息
			Intent accountinfoIntent = new Intent(getActivity(),AccountInfoActivity.class);
			getActivity().startActivity(accountinfoIntent);
			break;
		
		case R.id.usercenter_myfootprint://点击我的足迹
			Intent intent = new Intent(getActivity(), MyFootPrintActivity.class);
			getActivity().startActivity(intent);
			break;
		
		case R.id.usercenter_myactivity://点击我的活动
			Intent activityIntent = new Intent(getActivity(),MyActivtiyActivity.class);
			getActivity().startActivity(activityIntent);
			break;
			
		case R.id.usercenter_friends://点击我的朋友
			Intent friendIntent = new Intent(getActivity(),MyFriendsActivity.class);
			getActivity().startActivity(friendIntent);
			break;
			
		case R.id.usercenter_notice://点击我的消息
			Intent noticeIntent = new Intent(getActivity(),MyNoticeActivity.class);
			getActivity().startActivity(noticeIntent);
			break;
		}
	}

}
