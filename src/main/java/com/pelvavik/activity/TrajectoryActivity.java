/*
 * Shows one recorded trip on a map. onCreate reads the route name, times, id and TripPoints list
 * from the Intent, turns the points into LatLng values, collects the photo points and sums the leg
 * distances before any view is built. initMap uses that distance to pick a zoom level and to
 * decide whether to draw start and end markers, the polyline and tappable photo markers. The
 * bottom bar shows time, duration and distance, and offers renaming through a dialog and sharing
 * of a map snapshot. When no time_span extra arrives, the trip is also submitted and the pending
 * footprint state is cleared.
 */
package com.pelvavik.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.R;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.base.TripPoints;
import com.pelvavik.base.UserHelper;
import com.pelvavik.db.dao.UndoneFootPrintDao;
import com.pelvavik.fragment.LBSFragment;
import com.pelvavik.task.ChangeRouteNameTask;
import com.pelvavik.task.TrajectorySubmitTask;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.LogUtils;
import com.pelvavik.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TrajectoryActivity extends BaseFragmentActivity {
	private MapView mapView;
	private BaiduMap map;
	private Intent in;
	private String route_name, st_time, ed_time, time_span;
	private List<TripPoints> inPoints;
	/**
	 * Icon descriptors are created with the instance and recycled in onDestroy; lbs_start marks
	 * the first point, lbs_end the last, and lbs_other each photo point.
	 */
	BitmapDescriptor lbs_start = BitmapDescriptorFactory
			.fromResource(R.drawable.nsdk_drawable_rg_bg_zoomin_prj_left_normal_night);

	BitmapDescriptor lbs_end = BitmapDescriptorFactory
			.fromResource(R.drawable.nsdk_drawable_rg_bg_zoomin_prj_left_normal);

	BitmapDescriptor lbs_other = BitmapDescriptorFactory
			.fromResource(R.drawable.nsdk_drawable_rg_bg_zoomin_prj_left_selector);

	/**
	 * Filled in onCreate; markerList and img_paths grow together, so index i in one matches index
	 * i in the other.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();
	private List<MarkerOptions> markerList = new ArrayList<MarkerOptions>();
	private List<String> img_paths = new ArrayList<String>();
	/**
	 * Total route length in meters, summed from DistanceUtil leg distances; stays at its default
	 * 0.0 when there are fewer than two points.
	 */
	private double distance;
	private TextView title;
	private Button back;
	private TextView trip_time;
	private TextView lastlong;
	private TextView trip_long;
	/**
	 * Static, so it holds the id of the most recently created instance; the rename dialog reads it
	 * through getId().
	 */
	private static String id;
	private Button bt_rename, bt_share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.misavia.android.R.layout.activity_trajectory);
		in = getIntent();
		route_name = in.getStringExtra("name");
		// The points extra must be present, since the ArrayList copy constructor throws on null;
		// the copy gives the activity its own list to iterate and later hand to the submit task.
		inPoints = new ArrayList<TripPoints>((List<TripPoints>) in.getSerializableExtra("points"));
		st_time = in.getStringExtra("start_time");
		ed_time = in.getStringExtra("end_time");
		time_span = in.getStringExtra("time_span");
		setId(in.getStringExtra("id"));
		LatLng ll = null;
		MarkerOptions marker = null;

		// 获取路线中的坐标点，带图片的点另加标记
		for (TripPoints tp : inPoints) {
			ll = new LatLng(tp.getLatitude(), tp.getLongitude());
			points.add(ll);
			// Only points with a non-empty image path get a photo marker, and each one adds
			// exactly one entry to img_paths and one to markerList.
			if (tp.getImg_path() != null
					&& StringUtils.isNotEmpty(tp.getImg_path())) {
				img_paths.add(tp.getImg_path());
				marker = new MarkerOptions().position(ll).icon(lbs_other);

				markerList.add(marker);
			}
		}
		// With fewer than two points there is no leg to measure, so distance keeps 0.0.
		if (points == null || points.size() < 2) {
		} else {
			// 累加相邻两点之间的距离
			int pointsNum = points.size() - 1;
			distance = 0.0;
			// Sums each consecutive pair: for points A, B, C the loop runs twice and adds AB + BC,
			// never closing back to A.
			for (int i = 0; i < pointsNum; i++) {
				distance = distance
						+ DistanceUtil.getDistance(points.get(i),
								points.get(i + 1));
			}
		}
		// distance must already be computed here, because initMap reads it for the zoom level and
		// the 50 m drawing threshold.
		initTopBar();
		initMapView();
		initBottomView();
		// Only when no time_span extra was given: deletes the current user's unfinished footprint
		// record and empties the shared point lists held by LBSFragment.
		if (StringUtils.isEmpty(time_span)) {
			UndoneFootPrintDao dao = UndoneFootPrintDao.getInstance();
			dao.deleteUndoneFootPrintRecord(UserHelper.getInstance().getUser()
					.getUserid());
			LBSFragment.getInPoints().clear();
			LBSFragment.getPoints().clear();
		}
	}

	/**
	 * Turns on the decor view's drawing cache and returns the cached bitmap of the whole window
	 * content.
	 */
	public static Bitmap takeScreen(Activity activity) {
		activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
		return activity.getWindow().getDecorView().getDrawingCache();
	}

	private void initBottomView() {
		// 行程时间显示
		trip_time = (TextView) findViewById(R.id.bnav_rg_enlargeroadmap_remain_dist);
		trip_time.setText("时间：" + ed_time);

		// 行程时长显示
		lastlong = (TextView) findViewById(R.id.bnav_rg_enlargeroadmap_image);
		// Without time_span the duration is derived from the start and end strings; otherwise the
		// given span is shown as is.
		if (StringUtils.isEmpty(time_span)) {
			lastlong.setText("时长：" + CommonUtils.timeInterval(st_time, ed_time));
		} else {
			lastlong.setText("时长：" + time_span);
		}
		// 行程距离显示
		trip_long = (TextView) findViewById(R.id.bnav_rg_enlargeroadmap_carpos_layout);
		// Rounds to whole meters, then shows kilometers: 1234.56 m gives round(1234.56) = 1235,
		// then 1235 / 1000.0 = 1.235.
		if (distance > 0.0) {
			trip_long.setText("距离："
					+ Math.round(distance / 1000.0 * 1000.0) / 1000.0 + "公里");
		} else {
			trip_long.setText("距离：0.0公里");
		}
		// 修改路线名称响应代码
		bt_rename = (Button) findViewById(R.id.bnav_rg_enlargeroadmap_carpos_image);
		bt_rename.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showCustomDia();
			}
		});
		bt_share = (Button) findViewById(R.id.tts_message);
		bt_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Asks the map for a snapshot asynchronously; the callback writes it as an
				// 80-quality JPEG to a new media file and opens a share chooser with that file
				// attached. A null bitmap does nothing, and any failure while writing or starting
				// the chooser is only logged.
				map.snapshotScope(null, new BaiduMap.SnapshotReadyCallback() {

					@Override
					public void onSnapshotReady(Bitmap bitmap) {
						File snapshot = CommonUtils
								.getOutputMediaFile(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
						String currentPhotoPath = Uri.fromFile(snapshot)
								.getPath();
						File file = new File(currentPhotoPath);
						if (bitmap != null) {
							try {
								FileOutputStream fos = new FileOutputStream(
										file);
								bitmap.compress(
										Bitmap.CompressFormat.JPEG, 80, fos); // 将截屏保存到文件
								fos.flush();
								fos.close();
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("image/jpg");
								intent.putExtra(Intent.EXTRA_STREAM,
										Uri.fromFile(file));
								intent.putExtra(Intent.EXTRA_SUBJECT, "山河行分享");
								intent.putExtra(Intent.EXTRA_TEXT,
										"我正在使用山河行，你也加入吧！！");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(Intent.createChooser(intent,
										getTitle()));
							} catch (Exception e) {
								LogUtils.error(e.toString(), e);
							}
						}
					}
				});
			}
		});

	}

	private void initTopBar() {
		title = (TextView) findViewById(R.id.progress_tip_text);
		title.setText("轨迹");
		back = (Button) findViewById(R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
	}

	private void initMapView() {
		mapView = (MapView) findViewById(R.id.bnav_rg_virtual_image);
		mapView.showZoomControls(false);
		initMap();
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker mk) {
				// Only photo markers are kept in photoMarkers, so start, end and route overlays never open a
				// photo. Returning true consumes every marker click.
				for (int i = 0; i < photoMarkers.size(); i++) {
					if (mk == photoMarkers.get(i)) {
						if (photoMarkers.get(i).getExtraInfo().getString("img_path") != null) {
							// Opens the photo viewer, passing the path stored on the tapped marker
							// under the photoPath key.
							Intent photo = new Intent(TrajectoryActivity.this,
									SinglePhotoActivity.class);
							photo.putExtra("photoPath", mk.getExtraInfo()
									.getString("img_path"));
							startActivity(photo);
						}
					}
				}
				return true;
			}

		});
	}

	/**
	 * Field initializers run at construction, so this list exists before onCreate reaches
	 * initMapView. initMap fills it with the Marker objects returned by addOverlay in img_paths
	 * order; it stays empty when the route is too short to draw.
	 */
	List<Marker> photoMarkers = new ArrayList<Marker>();

	private void initMap() {
		map = mapView.getMap();
		map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 禁用俯视手势
		map.getUiSettings().setOverlookingGesturesEnabled(false);
		// 根据路线长度设置地图缩放级别
		if (distance < 250) {
			map.setMapStatus(MapStatusUpdateFactory.zoomTo(18f));
		} else if (distance < 500) {
			map.setMapStatus(MapStatusUpdateFactory.zoomTo(18.0f));
		} else if (distance < 1000) {
			map.setMapStatus(MapStatusUpdateFactory.zoomTo(17.0f));
		} else if (distance < 2500) {
			map.setMapStatus(MapStatusUpdateFactory.zoomTo(16.0f));
		} else if (distance < 5000) {
			map.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		} else if (distance < 10000) {
			map.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
		} else if (distance < 25000) {
			map.setMapStatus(MapStatusUpdateFactory.zoomTo(13.0f));
		} else if (distance < 50000) {
			map.setMapStatus(MapStatusUpdateFactory.zoomTo(12.0f));
		} else if (distance < 100000) {
			map.setMapStatus(MapStatusUpdateFactory.zoomTo(11.0f));
		} else if (distance < 125000) {
			map.setMapStatus(MapStatusUpdateFactory.zoomTo(10.0f));
		}
		// 轨迹点数至少为2，路线距离大于50m，可以绘制路线图
		if (points == null || points.size() < 2 || distance <= 50) {
			CommonUtils.showWrongToast(this, "行程距离太短,没有轨迹可以显示！");
		} else {
			// 绘制路线图
			LatLng poi_start = points.get(0);
			OverlayOptions olo_start = new MarkerOptions().position(poi_start)
					.icon(lbs_start);
			map.addOverlay(olo_start);
			// 以起点为地图中心
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(poi_start);
			map.animateMapStatus(u);

			OverlayOptions ooPolyline = new PolylineOptions().width(10)
					.color(0xAAFD371A).points(points);
			map.addOverlay(ooPolyline);

			LatLng poi_end = null;
			// Both branches pick the last point, because with exactly two points index 1 is the
			// last one.
			if (points.size() > 2) {
				poi_end = points.get(points.size() - 1);
			} else {
				poi_end = points.get(1);
			}
			OverlayOptions olo_end = new MarkerOptions().position(poi_end)
					.icon(lbs_end);
			map.addOverlay(olo_end);

			// 提交轨迹
			if (StringUtils.isEmpty(time_span)) {
				new TrajectorySubmitTask(TrajectoryActivity.this, route_name,
						inPoints, distance, st_time, ed_time).execute();
			}

			if (img_paths != null && img_paths.size() > 0) {
				int size = img_paths.size();
				for (int i = 0; i < size; i++) {
					// This relies on markerList and img_paths being filled together in onCreate, so
					// img_paths.size() is also the marker count.
					MarkerOptions markerOptions = markerList.get(i);
					Bundle des = new Bundle();
					des.putString("img_path", img_paths.get(i));
					// The path goes into the marker's extra info so the click listener can read it
					// back from the Marker it receives.
					markerOptions.extraInfo(des);
					Marker m = (Marker) map.addOverlay(markerList.get(i));
					photoMarkers.add(m);
				}
			}

		}

	}

	@Override
	protected void onDestroy() {
		// 本地回收位图
		lbs_start.recycle();
		lbs_end.recycle();
		lbs_other.recycle();
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	/**
	 * Rename dialog, 80% of the display width (a 1080 px wide display gives 864) and not closed by
	 * outside touches. Confirm rejects an empty name with a toast; otherwise it closes the dialog
	 * and runs ChangeRouteNameTask with the name as typed and the static id.
	 */
	private void showCustomDia() {
		final Dialog customDia = new Dialog(TrajectoryActivity.this,
				com.misavia.android.R.style.popBottomDialog);
		View viewDia = LayoutInflater.from(TrajectoryActivity.this).inflate(
				com.misavia.android.R.layout.trajectory_dialog, null);
		customDia.setContentView(viewDia);// 将布局设置給Dialog
		Window dialogWindow = customDia.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display display = this.getWindowManager().getDefaultDisplay();
		lp.width = (int) (display.getWidth() * 0.8); // 宽度

		dialogWindow.setAttributes(lp);

		customDia.setCanceledOnTouchOutside(false);// 点击外面不消失
		final EditText trajectory_name = (EditText) viewDia
				.findViewById(com.misavia.android.R.id.et_trajectory_name);
		View bt_sure = viewDia.findViewById(com.misavia.android.R.id.btn_sure);
		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringUtils.isEmpty(trajectory_name.getText().toString())) {
					CommonUtils.showWrongToast(TrajectoryActivity.this,
							"轨迹名称不能为空！");
				} else {
					customDia.cancel();
					new ChangeRouteNameTask(TrajectoryActivity.this,
							trajectory_name.getText().toString(), getId())
							.execute();
				}
			}
		});
		View bt_cancel = viewDia.findViewById(com.misavia.android.R.id.btn_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				customDia.cancel();
			}
		});
		customDia.show();
	}

	@Override
	protected void onResume() {
		// Forwards resume and pause to the map view so it follows the activity lifecycle.
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	public static String getId() {
		return id;
	}

	public static void setId(String id) {
		TrajectoryActivity.id = id;
	}
}
