/*
 * Shows a friend's profile page. The profile comes from extras: id, logo URL, sex, name, region
 * and signature. onCreate first fills the views with those passed values. It then starts
 * GetLocationInfoTask with the same views and the friend id. The order matters: initView must
 * assign the view fields before the task is created, or the task gets null views.
 */
package com.pelvavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.base.Constant;
import com.pelvavik.img.EasyImageLoader;
import com.pelvavik.task.GetLocationInfoTask;

/**
 * 好友资料页
 * 
 */
public class FriendsDetailActivity extends BaseFragmentActivity {
 
	private Button back;
	private TextView title;
	
	private ImageView logo , sex;
	private TextView name , region , signature;
	private Button button;
	
	/**
	 * All of these come from the launching Intent and any of them may be null; a null text simply
	 * leaves the matching TextView empty.
	 */
	private String friendId ,logoURL, s_sex,s_name ,s_region ,s_signature;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_bubble_view);
		friendId = getIntent().getStringExtra("friendsID");
		logoURL = getIntent().getStringExtra("logo");
		s_sex = getIntent().getStringExtra("sex");
		s_name = getIntent().getStringExtra("name");
		s_region = getIntent().getStringExtra("region");
		s_signature = getIntent().getStringExtra("signature");
		
		
		initTopBar();
		initView();
		
		// The view fields passed here are only non-null because initView ran just above;
		// reordering these calls would hand the task null references.
		new GetLocationInfoTask(this,friendId,name,logo,region,signature,button,sex).execute();
	}

	private void initView() {
		
		logo = (ImageView) findViewById(R.id.bnav_rg_btn_hud_mirror_back);
		// The avatar loads through the image loader's cache; the given drawable is passed as the
		// fallback image for the URL.
		EasyImageLoader.getInstance(Constant.SHX_IMGCACHE).show(
				logoURL, logo, R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);
		sex = (ImageView) findViewById(R.id.bnav_rg_bottom_btns);
		// Only the exact string "1" picks the first icon; null, "0" or any other value falls
		// through to the second.
		if ("1".equals(s_sex)) {
			sex.setBackgroundResource(R.drawable.nsdk_drawable_common_ic_map_its_on_night);
		}else {
			sex.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_net_refresh_newbie);
		}
		
		name = (TextView) findViewById(R.id.bnav_rg_btn_quit_guidance);
		name.setText(s_name);
		
		region = (TextView) findViewById(R.id.bnav_rg_btn_ar);
		region.setText(s_region);
		
		signature = (TextView) findViewById(R.id.bnav_rg_btn_hud);
		signature.setText(s_signature);
		
		// The button is only looked up here and never given a listener in this class; it is handed
		// to the task in onCreate.
		button = (Button) findViewById(R.id.nav_hud_ui);
		
	}

	private void initTopBar() {
		title = (TextView) findViewById(R.id.progress_tip_text);
		title.setText("详细资料");
		
		back = (Button) findViewById(R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
 
}
