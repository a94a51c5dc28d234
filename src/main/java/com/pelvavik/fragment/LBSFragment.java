/*
 * Shows the user's position on a map, publishes it to the radar service and marks nearby team
 * members who share their location. While a trip is tracked, it also records, filters and saves
 * the route. Two location listeners drive this. The first, on a client this fragment owns, is
 * stopped by the second listener's first fix and restarted in onResume only when the app-wide
 * client is not running. The second, on the app-wide client, also appends trip points, redraws the
 * route and updates distance, GPS strength and elapsed time. Route, start time and elapsed seconds
 * live in static fields, so they outlive any one fragment instance and are read by the end-of-trip
 * dialog. An unfinished record in UndoneFootPrintDao is reloaded on start and rewritten after each
 * accepted point.
 */
package com.pelvavik.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.radar.RadarNearbyResult;
import com.baidu.mapapi.radar.RadarNearbySearchOption;
import com.baidu.mapapi.radar.RadarSearchError;
import com.baidu.mapapi.radar.RadarSearchListener;
import com.baidu.mapapi.radar.RadarSearchManager;
import com.baidu.mapapi.radar.RadarUploadInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.R;
import com.pelvavik.activity.LocationInfoActivity;
import com.pelvavik.activity.MainActivity;
import com.pelvavik.activity.TrajectoryActivity;
import com.pelvavik.base.CommonApp;
import com.pelvavik.base.Constant;
import com.pelvavik.base.TripPoints;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.TeamUserIDBean;
import com.pelvavik.bean.UndoneFootPrintBean;
import com.pelvavik.db.dao.UndoneFootPrintDao;
import com.pelvavik.img.EasyImageLoader;
import com.pelvavik.service.LocationService;
import com.pelvavik.task.GetTeamUserIDTask;
import com.pelvavik.task.InAnyTeamTask;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.LocalStore;
import com.pelvavik.utils.LogUtils;
import com.pelvavik.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面 里面的地图界面
 */
public class LBSFragment extends Fragment {
	/**
	 * The map widget and its controller; map is taken from mapView in initMap and used by every
	 * listener, so initMap must run before any location or radar callback arrives.
	 */
	private MapView mapView;
	private BaiduMap map;

	/**
	 * mLocClient1 is created here and stopped in onDestroy. mLocClient2 comes from
	 * CommonApp.getLBSInstance and only has its listener removed; onResume checks its isStarted
	 * state before resetting the map.
	 */
	private LocationClient mLocClient1;
	private LocationClient mLocClient2;
	private MyLocationListenner2 mLocListener2;
	private TextView title;
	private Button pop_Button, take_photo, bt_reloc, start_lbs;
	private PopupWindow pop_start;
	private PopupWindow pop_end;
	/**
	 * Stats panel with GPS strength, elapsed time and distance, shown from the first tracking fix
	 * and hidden again in onResume when the app-wide client is not running.
	 */
	private LinearLayout lbs_info;
	private TextView gps_signal, time_length, trip_length;
	/**
	 * Store for the unfinished trip record, queried by user ID; bean holds the record reloaded in
	 * onActivityCreated or the one created on the first tracking fix.
	 */
	private UndoneFootPrintDao dao;
	private List<UndoneFootPrintBean> undoneFootPringlist;
	private UndoneFootPrintBean bean;
	/**
	 * Icons for team-member markers and for the own-location layer; both are recycled in
	 * onDestroy, so they must not be used after it.
	 */
	BitmapDescriptor lbs_end = BitmapDescriptorFactory
			.fromResource(R.drawable.nsdk_drawable_rg_bg_zoomin_prj_left_selector_night);
	BitmapDescriptor lbs_walk = BitmapDescriptorFactory
			.fromResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_normal);
	/**
	 * Latest fix as a map-centering update, set by both listeners and replayed by the relocate
	 * button; it is null until the first fix arrives.
	 */
	MapStatusUpdate loc_map_status;
	/**
	 * Stage flags for the tracking listener: isFirstLoc marks the first fix, which starts the
	 * clock without adding a point, and isSecond and isThird let the next two fixes in unfiltered,
	 * after which points pass the speed-based filter. onResume and a reloaded record set them back
	 * to true. isFirstM1LOC lets the idle listener center the map and show the start button once.
	 */
	boolean isFirstLoc = true;
	boolean isSecond = true;
	boolean isThird = true;
	boolean first_loc = true;
	boolean isFirstM1LOC = true;
	private RadarSearchManager radarManager;
	/**
	 * Route shared across instances: points holds map coordinates for the polyline and the
	 * distance sum, and inPoints holds the same fixes as TripPoints that can carry a photo path
	 * and are handed to TrajectoryActivity. The listener appends to both together.
	 */
	private static List<LatLng> points = new ArrayList<LatLng>();
	private static List<TripPoints> inPoints = new ArrayList<TripPoints>();

	/**
	 * Trip start time string, taken from the first tracking fix or from a reloaded record, and
	 * parsed by getEndDate.
	 */
	private static String time = "";
	// 开始时间
	private String start_time;
	/**
	 * The one-second ticker started by showTime; task and timer are set together and cleared
	 * together.
	 */
	private Timer timer = null;
	private TimerTask task = null;
	// 巡房时间
	private static int count = 0;
	/**
	 * Scratch sum in metres, rebuilt from the whole point list on each tracking fix and zeroed
	 * right after it is displayed.
	 */
	private double distance = 0.0d;
	// 拍照保存路径
	private static Uri photo_uri = null;
	/**
	 * count1 numbers the idle listener's fixes in the log.
	 */
	int count1 = 0, count2 = 0;
	private RadarSearchListener radarListener = new RadarListener();
	/**
	 * Team members with their share flag and logo. GetTeamUserIDTask is given this fragment on
	 * every fix, and RadarListener only draws nearby users that appear in this list.
	 */
	private List<TeamUserIDBean> teamUserIDlist = new ArrayList<TeamUserIDBean>();

	/**
	 * Only inflates the layout; every view is looked up later from the activity in
	 * onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(com.misavia.android.R.layout.frg_main_lbs, container, false);
	}

	/**
	 * Wires the map and buttons, then resumes an unfinished trip if the DAO has one for this user.
	 * Only the first record is used. Its map points, trip points, elapsed seconds and start time
	 * replace the static fields. The stage flags are reset so the next fix restarts the clock
	 * without adding a point, and LocationService is started again.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.debug("====================LBS=====================onActivityCreated");
		initTopBar();
		mapView = (MapView) getActivity().findViewById(com.misavia.android.R.id.mapView);
		mapView.showZoomControls(false);
		initMap();
		// 巡房拍照
		take_photo = (Button) getActivity().findViewById(com.misavia.android.R.id.bt_takephoto);
		take_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The capture needs external storage; the photo goes to the URI from getAvatarUri,
				// which onActivityResult reads back under request code 1.
				if (CommonUtils.isSdcardExisting()) {
					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							getAvatarUri());
					startActivityForResult(cameraIntent, 1);
				} else
					CommonUtils.showWrongToast(getActivity(), "请插入SD卡！");

			}

		});
		// 重新定位
		bt_reloc = (Button) getActivity().findViewById(com.misavia.android.R.id.bt_reloc);
		bt_reloc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.animateMapStatus(loc_map_status);
			}
		});
		// 开始巡房
		start_lbs = (Button) getActivity().findViewById(R.id.nsdk_rg_via_tx);
		start_lbs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting LocationService, here or from the start popup, is how a trip begins.
				getActivity().startService(
						new Intent(getActivity(), LocationService.class));

			}
		});
		lbs_info = (LinearLayout) getActivity().findViewById(com.misavia.android.R.id.lbs_info);
		lbs_info.setVisibility(View.GONE);
		gps_signal = (TextView) getActivity().findViewById(com.misavia.android.R.id.gps_signal);
		time_length = (TextView) getActivity().findViewById(com.misavia.android.R.id.time_length);
		trip_length = (TextView) getActivity().findViewById(com.misavia.android.R.id.trip_length);
		// 是否有未结束的云足迹
		dao = UndoneFootPrintDao.getInstance();
		undoneFootPringlist = dao.queryAllUndoneFootPrintByUserID(UserHelper
				.getInstance().getUser().getUserid());
		// With no record the static route is left as it is and nothing is started.
		if (undoneFootPringlist != null && undoneFootPringlist.size() > 0) {
			bean = undoneFootPringlist.iterator().next();
			setPoints(bean.getRoute_info_bd());
			setInPoints(bean.getRoute_info_loc());
			count = bean.getSecond_time();
			setCount(count);
			start_time = bean.getStart_time();
			setTime(start_time);

			isFirstLoc = true;
			isSecond = true;
			isThird = true;
			getActivity().startService(
					new Intent(getActivity(), LocationService.class));
		}
	}

	/**
	 * Each click on the menu button builds a new popup anchored under the top bar. It shows the
	 * end menu while MainActivity.isLBS_START is true and the start menu otherwise.
	 */
	private void initTopBar() {
		final View view = getActivity().findViewById(com.misavia.android.R.id.main_top);
		title = (TextView) getActivity().findViewById(
				R.id.nsdk_rg_space_search_line_iv2);
		pop_Button = (Button) getActivity().findViewById(R.id.content);
		// 弹出下拉框
		pop_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainActivity.isLBS_START()) {
					pop_end = initEndPop();
					pop_end.setAnimationStyle(com.misavia.android.R.style.popwin_anim_style);
					pop_end.showAsDropDown(view);
				} else {
					pop_start = initStartPop();
					pop_start.setAnimationStyle(com.misavia.android.R.style.popwin_anim_style);
					pop_start.showAsDropDown(view);
				}
			}

		});
	}

	/**
	 * Start menu: one entry starts LocationService and the other runs InAnyTeamTask, each
	 * dismissing the popup first. The background drawable is what lets the focusable PopupWindow
	 * close on an outside touch on older Android versions.
	 */
	public PopupWindow initStartPop() {
		View popview = LayoutInflater.from(getActivity()).inflate(
				com.misavia.android.R.layout.start_lbs_pop, null, false);
		final PopupWindow popwin = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 启动服务巡房
		View btn_lbs = popview.findViewById(com.misavia.android.R.id.btn_lbs);
		btn_lbs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popwin.dismiss();
				getActivity().startService(
						new Intent(getActivity(), LocationService.class));

			}
		});
		View btn_team = popview.findViewById(com.misavia.android.R.id.btn_team);
		btn_team.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popwin.dismiss();
				new InAnyTeamTask(getActivity(), false).execute();
			}
		});
		popwin.setBackgroundDrawable(new BitmapDrawable());
		return popwin;
	}

	/**
	 * End menu: the team entry runs InAnyTeamTask as in the start menu, and the end entry opens
	 * the naming dialog that stops tracking.
	 */
	protected PopupWindow initEndPop() {
		View popview = LayoutInflater.from(getActivity()).inflate(
				com.misavia.android.R.layout.end_lbs_pop, null, false);
		final PopupWindow popwin = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View btn_team = popview.findViewById(com.misavia.android.R.id.btn_team);
		View btn_end_lbs = popview.findViewById(com.misavia.android.R.id.btn_end_lbs);
		// 判断是否在团队中
		btn_team.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popwin.dismiss();
				new InAnyTeamTask(getActivity(), false).execute();
			}
		});
		btn_end_lbs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popwin.dismiss();
				showStartLBSDia();
			}
		});
		popwin.setBackgroundDrawable(new BitmapDrawable());
		return popwin;

	}

	/**
	 * 云足迹名称
	 */
	private void showStartLBSDia() {
		// Naming dialog for ending a trip. Its width is 80% of the screen width, e.g. 864 px on a
		// 1080 px display, and a touch outside does not dismiss it.
		final Dialog customDia = new Dialog(getActivity(), com.misavia.android.R.style.popBottomDialog);
		View viewDia = LayoutInflater.from(getActivity()).inflate(
				com.misavia.android.R.layout.dialog_start_lbs, null);
		customDia.setContentView(viewDia);
		Window window = customDia.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);// 设置对话框位置
		WindowManager.LayoutParams lp = window.getAttributes();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		lp.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lp);
		// 外面不可取消
		customDia.setCanceledOnTouchOutside(false);
		final EditText lbs_name = (EditText) viewDia
				.findViewById(com.misavia.android.R.id.et_lbs_name);
		View bt_sure = viewDia.findViewById(com.misavia.android.R.id.btn_sure);
		Button bt_cancle = (Button) viewDia.findViewById(com.misavia.android.R.id.btn_cannel);

		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches stop LocationService and open TrajectoryActivity with the static
				// trip points, the start time, and an end time equal to start plus the elapsed
				// count. They differ only in the name: an empty field gets a fixed prefix plus the
				// current timestamp.
				if (StringUtils.isEmpty(lbs_name.getText().toString())) {
					// 点击确定停止服务跳转到轨迹activity
					getActivity().stopService(
							new Intent(getActivity(), LocationService.class));
					Intent intent = new Intent(getActivity(),
							TrajectoryActivity.class);
					intent.putExtra(
							"name",
							"山河行 "
									+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
											.format(new Date()));
					intent.putExtra("points", (Serializable) getInPoints());
					intent.putExtra("start_time", getTime());
					intent.putExtra("end_time",
							getEndDate(getTime(), getCount()));
					startActivity(intent);
					customDia.cancel();
				} else {
					String route_name = lbs_name.getText().toString();
					// 点击确定停止服务跳转到轨迹activity
					getActivity().stopService(
							new Intent(getActivity(), LocationService.class));
					Intent intent = new Intent(getActivity(),
							TrajectoryActivity.class);
					intent.putExtra("name", route_name);
					intent.putExtra("points", (Serializable) getInPoints());
					intent.putExtra("start_time", getTime());
					intent.putExtra("end_time",
							getEndDate(getTime(), getCount()));
					startActivity(intent);
					customDia.cancel();
				}
			}
		});
		bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDia.cancel();

			}
		});

		customDia.show();
	}

	/**
	 * 云足迹结束时间
	 * 
	 * @param time
	 *            开始时间
	 * @param count
	 *            持续时间（秒）
	 */
	public String getEndDate(String time, int count) {
		// Parses the start with the same pattern, adds count seconds and formats the result back;
		// e.g. a start of 10:00:00 with count 90 yields 10:01:30 on the same day. If the start
		// does not parse, the exception is swallowed and null is returned.
		String s = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date startDate = format.parse(time);
			// count * 1000 is evaluated in int before widening to long, so it is exact only up to
			// 2147483 seconds.
			long c = count * 1000;
			long timeLong = startDate.getTime() + c;
			startDate.setTime(timeLong);
			s = format.format(startDate);
		} catch (ParseException e) {
		}
		return s;
	}

	// 拍照输出路径
	public static Uri getAvatarUri() {
		// Created lazily and reused until onActivityResult attaches the photo to a trip point and
		// clears it. If there is no trip point, the URI is kept and the next capture writes to the
		// same file.
		if (photo_uri == null)
			photo_uri = Uri.fromFile(CommonUtils.getOutputMediaFile(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
		return photo_uri;
	}

	/**
	 * Downsampled decode: the first pass reads only the size, then a sample factor is chosen from
	 * the longer side against a 480 by 800 bound. A 1600x1200 landscape image gives 1600/480 = 3,
	 * a 1200x1600 portrait gives 1600/800 = 2, and a square image matches neither branch and stays
	 * at 1. The decoder rounds inSampleSize down to a power of two, so 3 decodes at half size.
	 */
	private Bitmap getimage(String srcPath) { // 按比例缩小加载图片
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		if (w > h && w > ww)
			be = (int) (newOpts.outWidth / ww);
		else if (w < h && h > hh)
			be = (int) (newOpts.outHeight / hh);
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	/**
	 * Request code 1 is the camera launch. The photo file is overwritten with an 80-quality JPEG
	 * of the downsampled bitmap. A failure there is only logged, and the path is still attached
	 * afterwards.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				String currentPhotoPath = photo_uri.getPath();
				File file = new File(currentPhotoPath);
				if (file.exists()) {
					try {
						Bitmap bitmap = getimage(file.getPath());
						if (bitmap != null) {
							FileOutputStream fos = new FileOutputStream(file);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
							fos.flush();
							fos.close();
						}
					} catch (Exception e) {
						LogUtils.error(e.toString(), e);
					}

					// 存储到轨迹点中
					if (getInPoints() != null && getInPoints().size() > 0) {
						getInPoints().get(getInPoints().size() - 1)
								.setImg_path(currentPhotoPath);
						LogUtils.debug("照片路经=========" + currentPhotoPath);
						photo_uri = null;
					}

				}
			}
		}
	}

	public String getPath(Uri uri) {
		String path = null;
		if (!TextUtils.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().managedQuery(uri, projection, null,
					null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}

	/**
	 * Restores the camera URI only when the static one is gone, since a live static value is
	 * already current. It then runs InAnyTeamTask with true, while the menu entries pass false.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug("====================LBS=====================onCreate");
		// The camera's output path, kept over a restart of the app while the camera is in front.
		if (savedInstanceState != null && photo_uri == null) {
			photo_uri = savedInstanceState.getParcelable("photo_uri");
		}
		new InAnyTeamTask(getActivity(), true).execute();
	}

	/**
	 * 初始化雷达
	 */
	private void initRadar() {
		// Registers the result listener and sets the radar user ID to the user's name;
		// RadarListener compares that name with each team member's name, so the two must agree.
		radarManager = RadarSearchManager.getInstance();
		radarManager.addNearbyInfoListener(radarListener);
		radarManager.setUserID(UserHelper.getInstance().getUser().getName());

	}

	/**
	 * 个人信息上传至雷达，并查询附近的人
	 */
	private void getRadarInfo(LatLng pt) {
		// Uploads this position and then asks for up to 500 nearby entries around it within radius
		// 10000000; results arrive in RadarListener. Both location listeners call this on every
		// fix.
		RadarUploadInfo info = new RadarUploadInfo();
		// The user ID is carried in comments, while the radar user ID is the name set in
		// initRadar. The team match in RadarListener depends on both.
		info.comments = UserHelper.getInstance().getUser().getUserid();
		info.pt = pt;
		radarManager.uploadInfoRequest(info);
		RadarNearbySearchOption option = new RadarNearbySearchOption()
				.centerPt(pt).pageCapacity(500).radius(10000000);
		radarManager.nearbyInfoRequest(option);
	}

	/**
	 * Sets up a normal map at zoom 17 with overlooking gestures off and the own-location layer
	 * drawn with lbs_walk. It then adds marker and map tap handlers, the radar and both location
	 * clients. The clients come last because their callbacks use map and radarManager.
	 */
	private void initMap() {
		map = mapView.getMap();
		// 普通地图
		map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 开启定位图层
		map.setMyLocationEnabled(true);
		map.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, lbs_walk));
		map.getUiSettings().setOverlookingGesturesEnabled(false);
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(17.0f));
		// 添加maker事件
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				// Only one info window is shown at a time. The popup is built from the marker's
				// extra bundle, which only RadarListener fills, so the keys read here must match
				// those put there. The window is offset by -85 on the y axis and opens
				// LocationInfoActivity when tapped. The map recenters on the marker, and returning
				// true consumes the click.
				map.hideInfoWindow();
				if (marker != null) {
					View popupText = getActivity().getLayoutInflater()
							.inflate(com.misavia.android.R.layout.pop_icon, null);
					ImageView image = (ImageView) popupText
							.findViewById(com.misavia.android.R.id.nearby_userlogo);
					// 设置头像
					EasyImageLoader.getInstance(Constant.SHX_IMGCACHE).show(
									marker.getExtraInfo().getString("usericon"),
									image,
									R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);
					TextView text = (TextView) popupText
							.findViewById(com.misavia.android.R.id.nearby_username);
					text.setText(marker.getExtraInfo().getString("name"// 用户昵称
					));
					BitmapDescriptor bd = BitmapDescriptorFactory
							.fromView(popupText);
					InfoWindow info = new InfoWindow(bd, marker.getPosition(),
							-85, new InfoWindow.OnInfoWindowClickListener() {

								public void onInfoWindowClick() {
									Intent intent = new Intent(getActivity(),
											LocationInfoActivity.class);
									intent.putExtra(
											"to_userid",
											marker.getExtraInfo().getString(
													"userid"));
									intent.putExtra(
											"longitude",
											marker.getExtraInfo().getString(
													"longitude"));
									intent.putExtra(
											"latitude",
											marker.getExtraInfo().getString(
													"latitude"));
									intent.putExtra(
											"name",
											marker.getExtraInfo().getString(
													"name"));
									getActivity().startActivity(intent);
								}
							});
					map.showInfoWindow(info);
					MapStatusUpdate update = MapStatusUpdateFactory
							.newLatLng(marker.getPosition());
					map.setMapStatus(update);
					return true;
				}
				return false;
			}
		});
		map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			public void onMapClick(LatLng point) {
				// A tap on empty map closes any open info window; POI taps are left unhandled by
				// returning false.
				map.hideInfoWindow();
			}
		});
		/**
		 * 雷达初始化
		 */
		initRadar();
		/**
		 * 初始化两个定位参数 1、在未开始巡检时或加载用户轨迹时用于显示地图使用
		 * 2、在巡检开始时使用采点（已开启LocationService）
		 */
		initLocation1();
		initLocation2();
	}

	/**
	 * 巡检时使用的定位客户端，用于采集轨迹点
	 */
	private void initLocation2() {
		// Attaches MyLocationListenner2 to the app-wide client without starting it or changing its
		// options; onDestroy only detaches this listener.
		mLocClient2 = CommonApp.getLBSInstance();
		mLocListener2 = new MyLocationListenner2();
		mLocClient2.registerLocationListener(mLocListener2);

	}

	/**
	 * 未巡检时使用的定位客户端，用于显示用户的当前位置
	 */
	private void initLocation1() {
		// 定位初始化
		mLocClient1 = new LocationClient(CommonApp.getInstance());
		// Idle client: GPS on, bd09ll coordinates, Hight_Accuracy mode, address and direction
		// requested, and a fix every rate seconds from LocalStore; e.g. rate 5 gives a 5000 ms
		// scan span. The same rate also scales the tracking distance thresholds.
		mLocClient1.registerLocationListener(new MyLocationListenner());
		// 本地保存的定位频率（秒）
		int rate = LocalStore.getRate(getActivity());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(rate * 1000);
		// 设置定位模式为高精度
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

		option.setIsNeedAddress(true);
		// 设置是否需要设备方向结果
		option.setNeedDeviceDirect(true);
		mLocClient1.setLocOption(option);
		mLocClient1.start();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		// When the app-wide client is not running, everything tracking-related is reset. Overlays
		// are cleared, the idle client is restarted with an immediate request, and the stage flags
		// and distance are reset. The stats panel is hidden, the ticker is stopped and this user's
		// radar entry is cleared. The static route and count are not touched here.
		if (!mLocClient2.isStarted()) {
			map.clear();
			mLocClient1.start();
			mLocClient1.requestLocation();
			isFirstLoc = true;
			isSecond = true;
			isThird = true;
			isFirstM1LOC = true;
			lbs_info.setVisibility(View.GONE);
			distance = 0.0d;
			if (task != null) {
				task.cancel();
				task = null;
				timer.cancel();
				timer.purge();
				timer = null;
			}
			radarManager.clearUserInfo();
		}
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();

	}

	@Override
	public void onDestroy() {
		// Removes the radar listener and this user's entry, stops the idle client, and shuts down
		// the map layer and view. It then recycles both icons and stops the ticker. The map calls
		// sit inside a try so that a failure there still lets the later steps run.
		super.onDestroy();
		// 删除事件
		radarManager.removeNearbyInfoListener(radarListener);
		// 清除自己的位置信息雷达覆盖物
		radarManager.clearUserInfo();
		// 释放所有资源
		radarManager.destroy();
		radarManager = null;
		mLocClient1.stop();
		// The tracking client is the app's own and outlives this fragment.
		mLocClient2.unRegisterLocationListener(mLocListener2);
		try {
			map.setMyLocationEnabled(false);
			mapView.onDestroy();
			mapView = null;
		} catch (Exception e) {
		}
		lbs_end.recycle();
		lbs_walk.recycle();
		if (task != null) {
			task.cancel();
			task = null;
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * 显示时间
	 */
	public void showTime() {
		// Starts a one-second ticker once; a call while timer is set does nothing. Each tick runs
		// on the UI thread, shows the current count and then adds one, so the first tick at delay
		// 0 shows the starting count. Under 60 it shows seconds, under 3600 minutes and seconds
		// (125 gives 2 分 5 秒), and under 86400 hours, minutes and seconds. From 86400 on, the text
		// stops changing while the count keeps growing.
		if (timer == null) {
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (getCount() < 60) {
									time_length.setText("时长:"
											+ getCount() + " 秒");
								} else if (getCount() < 3600) {
									time_length.setText("时长:"
											+ getCount() / 60 + " 分"
											+ (getCount() - (getCount() / 60 * 60)) + " 秒");
								} else if (getCount() < 86400) {
									int hour = getCount() / 3600;
									int minute = (getCount() - (getCount() / 3600 * 3600)) / 60;
									// The remainder after whole hours and whole minutes; for 3725
									// that is 3725 - 3600 - 120 = 5, so the text reads 1小时2分5秒.
									int second = getCount() - (getCount() / 3600 * 3600) - (((getCount() - (getCount() / 3600 * 3600)) / 60 * 60));
									time_length.setText("时长:"
											+ hour + "小时"
											+ minute + "分"
											+ second + "秒");
								}
								setCount(getCount() + 1);
							}
						});
					}

				};
			}
			timer = new Timer();
			timer.schedule(task, 0, 1000);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; a null URI is stored as null.
		outState.putParcelable("photo_uri", photo_uri);
	}

	/**
	 * The setters replace the list objects rather than adding into them, so later appends go to
	 * whichever list was set last.
	 */
	public static List<LatLng> getPoints() {
		return points;
	}

	public static void setPoints(List<LatLng> points) {
		LBSFragment.points = points;
	}

	public static String getTime() {
		return time;
	}

	public static void setTime(String time) {
		LBSFragment.time = time;
	}

	public static List<TripPoints> getInPoints() {
		return inPoints;
	}

	public static void setInPoints(List<TripPoints> inPoints) {
		LBSFragment.inPoints = inPoints;
	}

	public List<TeamUserIDBean> getTeamUserIDlist() {
		return teamUserIDlist;
	}

	public void setTeamUserIDlist(List<TeamUserIDBean> teamUserIDlist) {
		this.teamUserIDlist = teamUserIDlist;
	}

	/**
	 * Elapsed trip seconds, advanced by the ticker in showTime and saved to the DAO with each
	 * accepted point.
	 */
	public static int getCount() {
		return count;
	}

	public static void setCount(int count) {
		LBSFragment.count = count;
	}

	/**
	 * Rebuilds the map overlays from a successful, non-empty nearby search; an error or an empty
	 * result leaves the current overlays in place. Upload and clear results are ignored.
	 */
	public class RadarListener implements RadarSearchListener {

		@Override
		public void onGetNearbyInfoList(RadarNearbyResult result,
				RadarSearchError error) {
			// 获取附近的人是否成功
			if (error == RadarSearchError.RADAR_NO_ERROR) {
				if (result != null && result.infoList.size() > 0) {
					map.hideInfoWindow();
					// Clearing also removes the route, so it is redrawn before the markers when
					// there are at least three points.
					map.clear();
					if (first_loc) {
						first_loc = false;
					}
					if (getPoints().size() >= 3) {
						OverlayOptions ooPolyline = new PolylineOptions()
								.width(10).color(0xfffd371a).points(getPoints());
						map.addOverlay(ooPolyline);
					}
					// A nearby entry gets a marker only if a team member has the same user ID as
					// its comments, the same name as its radar user ID, and share flag 1. The
					// inner loop checks every team member, so duplicate matching members add
					// stacked markers.
					for (int i = 0; i < result.infoList.size(); i++) {
						if (getTeamUserIDlist() != null
								&& getTeamUserIDlist().size() > 0) {
							for (TeamUserIDBean bean : getTeamUserIDlist()) {
								if (String.valueOf(bean.getUserid())
												.equals(result.infoList.get(i).comments)
										&& bean.getIs_share_location() == 1
										&&  bean.getName().equals(result.infoList.get(i).userID)) {
									MarkerOptions option = new MarkerOptions()
											.icon(lbs_end)
											.position(result.infoList.get(i).pt);
									// These keys are read back by the marker click handler in
									// initMap; the logo comes from the team list, not from the
									// radar result.
									Bundle des = new Bundle();
									des.putString("userid",
											result.infoList.get(i).comments);
									des.putString("name",
											result.infoList.get(i).userID);
									des.putString(
											"longitude",
											String.valueOf(result.infoList
													.get(i).pt.longitude));
									des.putString(
											"latitude",
											String.valueOf(result.infoList
													.get(i).pt.latitude));
									des.putString("usericon", bean.getUser_logo());
									option.extraInfo(des);
									map.addOverlay(option);
								}
							}
						}
					}
					return;
				}
			}
		}

		@Override
		public void onGetUploadState(RadarSearchError error) {
		}

		@Override
		public void onGetClearInfoState(RadarSearchError error) {
		}

	}

	/**
	 * 未巡检时的定位回调
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * 定位成功接听的方法
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores the fix if the location is null or the map is gone. Otherwise it uploads to
			// the radar, refreshes the team list for the stored troops ID, moves the own-location
			// dot and stores the recenter target. Only the first fix after setup or onResume
			// animates to it and reveals the start button.
			if (location == null || mapView == null)
				return;
			// 上传雷达
			getRadarInfo(new LatLng(location.getLatitude(), location
					.getLongitude()));
			// 通过团队id拿到团队中所有人的userid
			int troopsID = LocalStore.getTroopsID(getActivity());
			new GetTeamUserIDTask(LBSFragment.this, troopsID).execute();

			// 为其添加定位
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			map.setMyLocationData(locData);
			loc_map_status = MapStatusUpdateFactory.newLatLng(new LatLng(
					location.getLatitude(), location.getLongitude()));
			if (isFirstM1LOC) {
				start_lbs.setVisibility(View.VISIBLE);
				isFirstM1LOC = false;
				map.animateMapStatus(loc_map_status);
			}
			String s = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").format(new Date());
			LogUtils.info(s + "====" + location.getLocType()
					+ "======+定位1==" + (count1++));
		}

	}

	/**
	 * 巡检时的定位回调，记录并筛选轨迹点
	 */
	public class MyLocationListenner2 implements BDLocationListener {
		private int gpsNum;

		/**
		 * Handles each tracking fix, with the same null and map checks as the idle listener, then
		 * updates the map, stats and stored route.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null)
				return;
			// Stopping the idle client here means that from this fix on, this listener alone moves
			// the map.
			if (mLocClient1.isStarted()) {
				mLocClient1.stop();
			}
			// 上传雷达
			getRadarInfo(new LatLng(location.getLatitude(), location
					.getLongitude()));
			// 通过团队id拿到团队中所有人的userid
			new GetTeamUserIDTask(LBSFragment.this, LocalStore
					.getTroopsID(getActivity())).execute();

			// 为其添加定位
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			map.setMyLocationData(locData);
			// 地图定位到当前位置
			loc_map_status = MapStatusUpdateFactory.newLatLng(new LatLng(
					location.getLatitude(), location.getLongitude()));
			if (isFirstLoc) {
				map.animateMapStatus(loc_map_status);
			}
			// 得到位置坐标、得到路途中坐标得到里程数
			if (getPoints().size() >= 2) {
				int pointsNum = getPoints().size() - 1;
				for (int i = 0; i < pointsNum; i++) {
					distance += DistanceUtil.getDistance(getPoints().get(i),
							getPoints().get(i + 1));
				}
				trip_length.setText("距离:"
						+ Math.round(distance / 1000 * 1000) / 1000.000 + "公里");
				distance = 0d;
			} else {
				trip_length.setText("0.0公里");
			}

			// 卫星数
			gpsNum = location.getSatelliteNumber();
			// Satellite count bands: under 5 is weak, 5 to 9 medium, 10 or more strong.
			if (gpsNum < 5) {
				gps_signal.setText("GPS信号:弱");
			} else if (gpsNum >= 5 && gpsNum < 10) {
				gps_signal.setText("GPS信号:中");
			} else {
				gps_signal.setText("GPS信号:强");
			}
			// 画出线
			if (getPoints().size() >= 3) {
				OverlayOptions ooPolyline = new PolylineOptions().width(10)
						.color(0xfffd371a).points(getPoints());
				map.addOverlay(ooPolyline);
			}
			// 没有未完成的云足迹记录时新建一条
			List<UndoneFootPrintBean> undoneFootPrints = dao
					.queryAllUndoneFootPrintByUserID(UserHelper.getInstance()
							.getUser().getUserid());
			// With no unfinished record, a new one is made from the current static lists and
			// count. count is reset and start_time cleared first, so the first-fix branch below
			// takes the start time from this fix.
			if (undoneFootPrints == null
					|| undoneFootPrints.size() <= 0) {
				setCount(0);
				start_time = null;
				bean = new UndoneFootPrintBean();
				bean.setUserid(Integer.parseInt(UserHelper.getInstance()
						.getUser().getUserid()));
				bean.setRoute_info_loc(LBSFragment.getInPoints());
				bean.setRoute_info_bd(LBSFragment.getPoints());
				bean.setSecond_time(LBSFragment.getCount());
				bean.setStart_time(location.getTime());
				dao.incertUndoneFootPrint(bean);
			}

			// The first fix only starts the clock and shows the stats panel, with no point stored;
			// a resumed trip keeps its reloaded start time because start_time is not empty.
			if (isFirstLoc) { // 第一次定位
				lbs_info.setVisibility(View.VISIBLE);
				start_lbs.setVisibility(View.INVISIBLE);
				isFirstLoc = false;
				if (StringUtils.isEmpty(start_time)) {
					LBSFragment.setTime(location.getTime());
				}
				showTime();
			} else { // 第二次定位
				// The second and third fixes are appended without filtering and saved, so later
				// fixes have a previous point to measure from.
				if (isSecond) {
					isSecond = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					LBSFragment.getPoints().add(ll);
					TripPoints tp = new TripPoints(location.getLatitude(),
							location.getLongitude(), null);
					LBSFragment.getInPoints().add(tp);
					dao.updataUndoneFootPrint(UserHelper.getInstance()
							.getUser().getUserid(),
							LBSFragment.getInPoints(), LBSFragment.getPoints(),
							LBSFragment.getCount());
				} else {
					// 第三次定位
					if (isThird) {
						isThird = false;
						LatLng ll = new LatLng(location.getLatitude(),
								location.getLongitude());
						LBSFragment.getPoints().add(ll);
						TripPoints tp = new TripPoints(location.getLatitude(),
								location.getLongitude(), null);
						LBSFragment.getInPoints().add(tp);
						dao.updataUndoneFootPrint(UserHelper.getInstance()
								.getUser().getUserid(),
								LBSFragment.getInPoints(),
								LBSFragment.getPoints(), LBSFragment.getCount());
					} else {
						// From the fourth fix on, a point is kept only if its hop from the last
						// stored point is under a limit that grows with speed and with rate. Each
						// kept point is written to the DAO with the current count.
						LatLng ll = new LatLng(location.getLatitude(),
								location.getLongitude());
						TripPoints tp = new TripPoints(location.getLatitude(),
								location.getLongitude(), null);
						// 然后开始缩减点
						if (LBSFragment.getPoints().size() >= 1) {
							int pointCount = LBSFragment.getPoints().size();
							int rate = LocalStore.getRate(getActivity());
							// Fixes that are neither GPS nor network type always use the tightest
							// limit, 5 × rate metres.
							if (location.getLocType() != BDLocation.TypeGpsLocation
									&& location.getLocType() != BDLocation.TypeNetWorkLocation) {
								if (DistanceUtil.getDistance(
										LBSFragment.getPoints().get(pointCount - 1), ll) < 5 * rate) {
									LBSFragment.getPoints().add(ll);
									LBSFragment.getInPoints().add(tp);
									dao.updataUndoneFootPrint(UserHelper
											.getInstance().getUser().getUserid(),
											LBSFragment.getInPoints(),
											LBSFragment.getPoints(),
											LBSFragment.getCount());
								}
							} else {
								// Speed bands in the order tested: under 7 allows 5 × rate, 7 up
								// to 11 allows 10 × rate, 11 up to 60 allows 18 × rate, and 60 up
								// to 120 allows 35 × rate. With rate 5 and speed 8, a 45 m hop is
								// kept and a 60 m hop is dropped.
								if (location.getSpeed() < 7) {
									if (DistanceUtil.getDistance(
											LBSFragment.getPoints().get(pointCount - 1),
											ll) < 5 * rate) {
										LBSFragment.getPoints().add(ll);
										LBSFragment.getInPoints().add(tp);
										dao.updataUndoneFootPrint(UserHelper
												.getInstance().getUser()
												.getUserid(),
												LBSFragment.getInPoints(),
												LBSFragment.getPoints(),
												LBSFragment.getCount());
									}
								} else if (location.getSpeed() > 6
										&& location.getSpeed() < 11) {
									if (DistanceUtil.getDistance(
											LBSFragment.getPoints().get(pointCount - 1),
											ll) < 10 * rate) {
										LBSFragment.getPoints().add(ll);
										LBSFragment.getInPoints().add(tp);
										dao.updataUndoneFootPrint(UserHelper
												.getInstance().getUser()
												.getUserid(),
												LBSFragment.getInPoints(),
												LBSFragment.getPoints(),
												LBSFragment.getCount());
									}
								} else if (location.getSpeed() > 10
										&& location.getSpeed() < 60) {
									if (DistanceUtil.getDistance(
											LBSFragment.getPoints().get(pointCount - 1),
											ll) < 18 * rate) {
										LBSFragment.getPoints().add(ll);
										LBSFragment.getInPoints().add(tp);
										dao.updataUndoneFootPrint(UserHelper
												.getInstance().getUser()
												.getUserid(),
												LBSFragment.getInPoints(),
												LBSFragment.getPoints(),
												LBSFragment.getCount());
									}
								} else if (location.getSpeed() >= 60
										&& location.getSpeed() < 120) {
									if (DistanceUtil.getDistance(
											LBSFragment.getPoints().get(pointCount - 1),
											ll) < 35 * rate) {
										LBSFragment.getPoints().add(ll);
										LBSFragment.getInPoints().add(tp);
										dao.updataUndoneFootPrint(UserHelper
												.getInstance().getUser()
												.getUserid(),
												LBSFragment.getInPoints(),
												LBSFragment.getPoints(),
												LBSFragment.getCount());
									}
								} else {
									// At 120 or more, or any speed outside the bands above, the
									// point is stored with no distance check.
									LBSFragment.getPoints().add(ll);
									LBSFragment.getInPoints().add(tp);
									dao.updataUndoneFootPrint(
											UserHelper.getInstance().getUser()
													.getUserid(),
											LBSFragment.getInPoints(),
											LBSFragment.getPoints(),
											LBSFragment.getCount());
								}
							}
						}
					}
				}
			}

		}
	}

}
