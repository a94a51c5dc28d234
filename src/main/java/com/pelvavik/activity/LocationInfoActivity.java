/*
 * Shows where a friend is. The user id, longitude, latitude and name arrive as String extras.
 * initView fills the name and raw coordinates, hides the action button, and starts
 * GetLocationInfoTask for avatar, gender, region and signature. onCreate then parses the
 * coordinates and asks the map SDK's GeoCoder for a reverse geocode, and the listener writes the
 * address and city into the views. The task and the geocode callback both receive info_region, so
 * whichever writes last wins.
 */
package com.pelvavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.navisdk.R;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.task.GetLocationInfoTask;

/**
 * 好友位置信息
 * 
 */
public class LocationInfoActivity extends BaseFragmentActivity {

	public TextView title;
	public Button back;

	/**
	 * Raw String extras; longitude and latitude are shown as given and also parsed as floats in
	 * onCreate.
	 */
	public String  to_userid, longitude, latitude,name;
	public ImageView info_logo,info_gender;
	public TextView info_name,info_location, info_longitude, info_latitude,info_region,info_signature;
	
	private Button button;
	
	/**
	 * Created in onCreate and used for one reverse-geocode request per screen.
	 */
	private GeoCoder geoCoder; // 百度地图逆解析

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_hud_dialog);
		to_userid = getIntent().getStringExtra("to_userid");
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		name = getIntent().getStringExtra("name");
		
		initTopBar();
		initView();

		geoCoder = GeoCoder.newInstance();

		// Float.valueOf throws on a null or non-numeric extra, so both coordinates must be present
		// and parseable. The float is widened to the double LatLng takes, so "39.915" can show
		// extra digits there.
		LatLng ptCenter = new LatLng(Float.valueOf(latitude),
				Float.valueOf(longitude));
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
					public void onGetGeoCodeResult(GeoCodeResult arg0) {
					}

					// On a null result or any error code, only the address label changes, to "暂无";
					// the region label keeps whatever value it already had.
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
						if (result == null
								|| result.error != SearchResult.ERRORNO.NO_ERROR) {
							info_location.setText("暂无");
						} else {
							info_location.setText(result.getAddress());
							// On success, the city from the address detail replaces the region
							// text that GetLocationInfoTask may also set.
							info_region.setText(result.getAddressDetail().city);
						}
					}
				});

	}

	private void initView() {
		info_logo = (ImageView) findViewById(R.id.nav_hud_direction);
		info_gender = (ImageView) findViewById(R.id.nav_hud_gps_status);
		
		info_name = (TextView) findViewById(R.id.nav_hud_road_name);
		info_name.setText(name);
		
		info_location = (TextView) findViewById(R.id.navi_hud_loading);

		info_longitude = (TextView) findViewById(R.id.bnav_rg_item_id);
		info_longitude.setText(longitude);
		
		info_latitude = (TextView) findViewById(R.id.bnav_rg_iv_item_image);
		info_latitude.setText(latitude);
		
		info_region = (TextView) findViewById(R.id.route_desc_distance);
		info_signature = (TextView) findViewById(R.id.route_desc_time);
		
		button = (Button) findViewById(R.id.end_image);
		// The shared layout's button is hidden on this screen, though it is still passed to the
		// task below.
		button.setVisibility(View.GONE);
		
		//获取用户头像，名字，签名
		new GetLocationInfoTask(this, to_userid, info_name, info_logo, info_region, info_signature, button, info_gender).execute();

	}

	private void initTopBar() {
		title = (TextView) findViewById(R.id.progress_tip_text);
		title.setText("位置信息");

		back = (Button) findViewById(R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

}
