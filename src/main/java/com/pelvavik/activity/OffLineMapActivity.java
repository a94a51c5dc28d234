/*
 * Shows an offline-map manager with two tabs: a grouped city list for starting downloads and a
 * list of maps already stored on the device. onCreate creates and initialises an MKOfflineMap,
 * then builds the top bar, looks up views and loads data, in that order. The city groups live in
 * two shared structures, groupNames for order and child_map for each group's records, and the
 * expandable adapter and the child click handler both read them. Download progress arrives through
 * onGetOfflineMapState, which calls updateView to reload localMapList and redraw both adapters;
 * the map module is destroyed in onDestroy.
 */
package com.pelvavik.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.pelvavik.base.BaseFragmentActivity;
import com.misavia.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passed to MKOfflineMap.init in onCreate as the listener, so download-state callbacks arrive in
 * onGetOfflineMapState.
 */
public class OffLineMapActivity extends BaseFragmentActivity implements
		MKOfflineMapListener {

	private TextView title;
	private Button back;
	/**
	 * Label and indicator of the city-list tab; tv_local and v_local below are the same pair for
	 * the downloaded tab, and each tab click turns one pair green and visible and the other gray
	 * and hidden.
	 */
	private TextView tv_cl;
	private View v_cl;
	private TextView tv_local;
	private View v_local;
	/**
	 * After either tab click exactly one of these three panels is visible: ll_city for the city
	 * list, ll_locmap for downloaded maps, or ll_null for the empty notice.
	 */
	private LinearLayout ll_city;
	private LinearLayout ll_locmap;
	private LinearLayout ll_null;
	private ExpandableListView city_list;
	private ListView map_list;

	/**
	 * Group titles in display order; group position i is groupNames.get(i), which is also the
	 * child_map key for that group.
	 */
	private List<String> groupNames;
	/**
	 * Child records keyed by group title. On a duplicate title the later put replaces the earlier
	 * list while groupNames keeps both titles, so both groups show the later list.
	 */
	Map<String, List<MKOLSearchRecord>> child_map = null;

	private ArrayList<MKOLSearchRecord> cityList;
	/**
	 * Records with cityType 0 and cityType 2; initData stores them in child_map under the two
	 * fixed titles.
	 */
	private ArrayList<MKOLSearchRecord> country;
	private ArrayList<MKOLSearchRecord> zhixiashi;

	/**
	 * Not null once initData has run, because initData and updateView both replace a null result
	 * from getAllUpdateInfo with an empty list; LocalMapAdapter calls size() on it without a
	 * check.
	 */
	private ArrayList<MKOLUpdateElement> localMapList = null;
	private LocalMapAdapter lAdapter = null;
	private MKOfflineMap offlineMap;
	private boolean off_pause = false;
	private MyAdapter cityAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		// Created before initData, which reads both the city list and the stored-map info from it.
		offlineMap = new MKOfflineMap();
		offlineMap.init(this);
		groupNames = new ArrayList<String>();
		child_map = new HashMap<String, List<MKOLSearchRecord>>();
		initTopBar();
		// initView must run before initData, because initData sets the adapter on city_list, which
		// initView looks up.
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// If this is null, only the two fixed groups exist and both stay empty.
		cityList = offlineMap.getOfflineCityList();
		// The group order is fixed: the two fixed groups come first, then one group per cityType 1
		// record in list order. The group position is also the index into groupNames.
		groupNames.add("全国");
		groupNames.add("直辖市");
		country = new ArrayList<MKOLSearchRecord>();
		zhixiashi = new ArrayList<MKOLSearchRecord>();
		// Both fixed groups are stored even when no record belongs to them.
		child_map.put("全国", country);
		child_map.put("直辖市", zhixiashi);
		if (cityList != null) {
			// 全国
			for (MKOLSearchRecord city : cityList) {
				if (city.cityType == 0) {
					country.add(city);
					// This put runs on every match, but it always stores the same list object.
					child_map.put("全国", country);
				}
			}
			// 直辖市
			for (MKOLSearchRecord city : cityList) {
				if (city.cityType == 2) {
					zhixiashi.add(city);
				}
			}
			// "直辖市" is stored again here, the same list object.
			child_map.put("直辖市", zhixiashi);
			// Each cityType 1 record becomes a group of its own whose children are its
			// childCities. Example: [A type 0, B type 1 with children x and y, C type 2] gives
			// groups 全国 [A], 直辖市 [C], B [x, y].
			for (MKOLSearchRecord city : cityList) {
				if (city.cityType == 1) {
					groupNames.add(city.cityName);
					child_map.put(city.cityName, city.childCities);
				}
			}
		}
		cityAdapter = new MyAdapter();
		city_list.setAdapter(cityAdapter);
		localMapList = offlineMap.getAllUpdateInfo();
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		// Same view ID as map_list in initView, so the downloaded-maps adapter goes on that list.
		ListView localMapListView = (ListView) findViewById(com.baidu.navisdk.R.id.bnav_rg_nextroad_progress);
		lAdapter = new LocalMapAdapter();
		localMapListView.setAdapter(lAdapter);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		tv_cl = (TextView) findViewById(com.baidu.navisdk.R.id.nsdk_rg_btn_search_refresh);
		v_cl = findViewById(com.baidu.navisdk.R.id.bnav_rg_ui_container);
		tv_local = (TextView) findViewById(com.baidu.navisdk.R.id.bnav_rg_hud_enter);
		v_local = findViewById(com.baidu.navisdk.R.id.bnav_rg_turninfo_card_and_progress);
		ll_city = (LinearLayout) findViewById(com.baidu.navisdk.R.id.bnav_rg_turninfo_card);
		ll_locmap = (LinearLayout) findViewById(com.baidu.navisdk.R.id.bnav_rg_next_dist);
		ll_null = (LinearLayout) findViewById(com.baidu.navisdk.R.id.bnav_rg_route_info_panel);
		city_list = (ExpandableListView) findViewById(com.baidu.navisdk.R.id.bnav_rg_turn_icon);
		map_list = (ListView) findViewById(com.baidu.navisdk.R.id.bnav_rg_nextroad_progress);
		
		// Tapping a city row starts that city's download and refreshes both lists.
		city_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The group position maps to a key through groupNames, and the child position is an
				// index into that key's record list.
				String key = groupNames.get(groupPosition);
				MKOLSearchRecord info = child_map.get(key).get(childPosition);
				offlineMap.start(info.cityID);
				updateView();
				// Returning false leaves the click unhandled by this listener.
				return false;
			}
		});
	}

	/**
	 * 初始化Title
	 */
	private void initTopBar() {
		title = (TextView) findViewById(com.baidu.navisdk.R.id.progress_tip_text);
		title.setText("离线地图");
		back = (Button) findViewById(com.baidu.navisdk.R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 点击城市列表按钮
	 * 
	 * @param view
	 */
	public void clickCityListButton(View view) {
		// Highlights the city tab and shows only ll_city; both downloaded panels are hidden
		// whatever localMapList holds.
		tv_cl.setTextColor(this.getResources().getColor(
				R.color.common_text_green));
		v_cl.setVisibility(View.VISIBLE);
		tv_local.setTextColor(this.getResources().getColor(
				R.color.common_line_gray));
		v_local.setVisibility(View.INVISIBLE);
		ll_locmap.setVisibility(View.GONE);
		ll_null.setVisibility(View.GONE);
		ll_city.setVisibility(View.VISIBLE);
	}

	/**
	 * 点击已下载城市列表
	 * 
	 * @param view
	 */
	public void clickLocalMapListButton(View view) {
		tv_local.setTextColor(this.getResources().getColor(
				R.color.common_text_green));
		v_local.setVisibility(View.VISIBLE);
		tv_cl.setTextColor(this.getResources().getColor(
				R.color.common_line_gray));
		v_cl.setVisibility(View.INVISIBLE);
		// Shows the downloaded list when it has at least one entry, otherwise the empty notice.
		if (localMapList != null && localMapList.size() > 0) {
			ll_locmap.setVisibility(View.VISIBLE);
			ll_null.setVisibility(View.GONE);
		} else {
			ll_locmap.setVisibility(View.GONE);
			ll_null.setVisibility(View.VISIBLE);
		}
		ll_city.setVisibility(View.GONE);
	}

	/**
	 * 将离线地图数据大小格式化为K或M
	 * 
	 * @param size
	 *            字节数
	 * @return 格式化后的大小
	 */
	public String formatDataSize(int size) {
		// Below 1 MiB the size is shown in whole kilobytes, truncated: 1536 gives "1K" and 1000
		// gives "0K". From 1 MiB up it is megabytes with one decimal: 5,500,000 / 1,048,576 ≈
		// 5.245 gives "5.2M". The decimal separator follows the default locale.
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	/**
	 * Runs after a download starts, after a map is removed, and on each progress callback. It
	 * reloads the stored-map list, switches panels if the downloaded tab is showing, and redraws
	 * both lists so ratios and download icons follow the new state.
	 */
	public void updateView() {
		localMapList = offlineMap.getAllUpdateInfo();
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		// The downloaded or empty panel is switched only while the downloaded tab is shown.
		if (ll_city.getVisibility() != View.VISIBLE) {
			if (localMapList != null && localMapList.size() > 0) {
				ll_locmap.setVisibility(View.VISIBLE);
				ll_null.setVisibility(View.GONE);
			} else {
				ll_locmap.setVisibility(View.GONE);
				ll_null.setVisibility(View.VISIBLE);
			}
		}
		lAdapter.notifyDataSetChanged();
		// The city rows read download status on every bind, so redrawing them updates their icons
		// and percentages.
		cityAdapter.notifyDataSetChanged();
	}

	/**
	 * Destroys the offline map module when the screen closes, then runs the base teardown.
	 */
	@Override
	protected void onDestroy() {
		/**
		 * 退出时，销毁离线地图模块
		 */
		offlineMap.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// For TYPE_DOWNLOAD_UPDATE the state argument is passed to getUpdateInfo as a city ID, and
		// a refresh happens only when a record comes back.
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
			// 处理下载进度更新提示
			if (update != null) {
				updateView();
			}
		}
			break;
		// Type 6 only writes a debug log; neither it nor any other type besides the download
		// update refreshes the lists.
		case 6:
			// 有新离线地图安装
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		default:
			break;
		}
	}

	// 离线地图管理列表适配器
	public class LocalMapAdapter extends BaseAdapter {

		/**
		 * 获取下载列表个数
		 * 
		 * @return 下载列表个数
		 */
		public int getCount() {
			// Relies on localMapList being non-null, which initData and updateView ensure.
			return localMapList.size();
		}

		/**
		 * 获取下载列表项
		 * 
		 * @param index
		 *            对应列表索引项
		 * @return 对应列表项
		 */
		public Object getItem(int index) {
			return localMapList.get(index);
		}

		/**
		 * 获取对应下载索引项的ID
		 * 
		 * @param index
		 *            下载索引号
		 * @return 对应下载索引ID
		 */
		public long getItemId(int index) {
			// IDs are plain positions.
			return index;
		}

		/**
		 * 获取显示视图
		 * 
		 * @param index
		 *            索引号
		 * @param view
		 *            当前视图
		 * @return 获取视图并动态显示
		 */
		public View getView(int index, View view, ViewGroup arg2) {
			final MKOLUpdateElement e = (MKOLUpdateElement) getItem(index);
			// A fresh row is inflated on every call and the passed-in view is not reused, so each
			// row's long-press listener captures the element at its current index.
			view = View.inflate(OffLineMapActivity.this,
					R.layout.offline_localmap_list, null);
			initViewItem(view, e);
			return view;
		}

		void initViewItem(View view, final MKOLUpdateElement e) {
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView ratio = (TextView) view.findViewById(R.id.ratio);
			// Shows the stored ratio with a percent sign, for example 45 becomes "45%".
			ratio.setText(e.ratio + "%");
			title.setText(e.cityName);
			// A long press opens the delete confirmation for this city; returning false leaves the
			// event unconsumed.
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showDeleteMapDialog(e.cityName, e.cityID);
					return false;
				}
			});
		}
	}

	/**
	 * 显示弹框选择删除不删除
	 * 
	 * @param name
	 *            城市名称
	 * @param cityID
	 *            城市ID
	 */

	private void showDeleteMapDialog(String name, final int cityID) {

		final Dialog customDia = new Dialog(this, R.style.popBottomDialog);
		View viewDia = LayoutInflater.from(this).inflate(
				R.layout.dialog_delete_locmap, null);
		customDia.setContentView(viewDia);

		Window window = customDia.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);

		// On a display 1080 pixels wide lp.width becomes 864; the cast drops any fraction.
		WindowManager.LayoutParams lp = window.getAttributes();
		Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		lp.width = (int) (display.getWidth() * 0.8); // 设置dialog的宽度为屏幕宽度的80%
		window.setAttributes(lp);

		// Touches outside the dialog do not dismiss it, so it closes through its two buttons.
		customDia.setCanceledOnTouchOutside(false);
		TextView map_name = (TextView) viewDia
				.findViewById(R.id.tv_delete_map_name);
		map_name.setText("确定删除离线地图(" + name + ")?");
		Button bt_sure = (Button) viewDia.findViewById(R.id.btn_sure);
		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the city's map, refreshes the lists so the row disappears, then closes
				// the dialog.
				offlineMap.remove(cityID);
				updateView();
				customDia.cancel();
			}
		});
		Button bt_cancle = (Button) viewDia.findViewById(R.id.btn_cannel);
		bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDia.cancel();
			}
		});
		customDia.show();
	}

	/**
	 * The groups come from groupNames, and the children of each group come from child_map under that
	 * group's name.
	 */
	class MyAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Resolves the group title first, then indexes that group's record list.
			String key = groupNames.get(groupPosition);
			return child_map.get(key).get(childPosition);
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child IDs are positions within the group.
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			String key = groupNames.get(groupPosition);
			final MKOLSearchRecord info = child_map.get(key).get(
					childPosition);
			if(convertView == null){
				// A recycled row is reused, so every text, icon and listener below is set again on
				// each bind.
				convertView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_offlinemap_child, null);
			}
			final ImageView iv_down = (ImageView) convertView.findViewById(R.id.iv_down);
			TextView name = (TextView) convertView.findViewById(R.id.tv_child_name);
			name.setText(info.cityName);
			TextView size = (TextView) convertView.findViewById(R.id.tv_child_size);
			size.setText("("+formatDataSize(info.size)+")");
			TextView state = (TextView) convertView.findViewById(R.id.tv_child_state);
			// Status is fetched on each bind: DOWNLOADING and SUSPENDED each get an icon of their
			// own, and no record or any other status gets the third.
			final MKOLUpdateElement updateInfo = offlineMap.getUpdateInfo(info.cityID);
			if(updateInfo!= null && updateInfo.status==MKOLUpdateElement.DOWNLOADING){
				iv_down.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_front);
			}else if(updateInfo!=null && updateInfo.status==MKOLUpdateElement.SUSPENDED){
				iv_down.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_net_refresh_newbie_close);
			}else{
				iv_down.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_drop);
			}
			// The listener uses the status captured at bind time: downloading pauses, suspended
			// resumes, and any other case starts the download.
			iv_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(updateInfo!= null && updateInfo.status==MKOLUpdateElement.DOWNLOADING){
						offlineMap.pause(info.cityID);
						iv_down.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_net_refresh_newbie_close);
					}else if(updateInfo!=null && updateInfo.status==MKOLUpdateElement.SUSPENDED){
						offlineMap.start(info.cityID);
						iv_down.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_front);
					}else{
						offlineMap.start(info.cityID);
						iv_down.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_drop);
					}
				}
			});
			// Shows the progress percentage once a record exists, otherwise the "下载" label.
			if(updateInfo!= null){
				state.setText(updateInfo.ratio+"%");
			}else{
				state.setText("下载");
			}
			return convertView;
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			String key = groupNames.get(groupPosition);
			// Counts the records stored under this group's title.
			return child_map.get(key).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupNames.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupNames.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Group IDs are positions in groupNames.
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_offlinemap_parent, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_parent_name);
			tv.setText(groupNames.get(groupPosition));
			ImageView iv_dir = (ImageView) convertView.findViewById(R.id.iv_parent_dir);
			// The arrow icon follows whether the group is expanded.
			if(isExpanded){
				iv_dir.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_tunnel);
			}else{
				iv_dir.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_slip);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// The IDs are positions, so they stay stable only while groupNames and child_map stay
			// unchanged.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must stay selectable for onChildClick to receive taps.
			return true;
		}

	}
}
