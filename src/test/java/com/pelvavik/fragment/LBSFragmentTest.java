/*
 * Tests recording a footprint with MainActivity, LBSFragment and LocationService under
 * Robolectric's simulated GPS. fix() feeds a location whose extras carry a satellite count and
 * then idles the main looper so listeners run. step() places a fix some metres north of the last
 * kept point and checks whether LBSFragment's static point list grew. setUp clears the static
 * state in LBSFragment and MainActivity, which would otherwise carry over between tests. The tests
 * cover a full record-and-upload, starting from the nickname screen or the menu, resuming an
 * unfinished track, and the distance limits of the tracking filter.
 */
package com.pelvavik.fragment;

import static com.pelvavik.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.R;
import com.pelvavik.activity.MainActivity;
import com.pelvavik.activity.NewLBSActivity;
import com.pelvavik.activity.TrajectoryActivity;
import com.pelvavik.base.CommonApp;
import com.pelvavik.base.TripPoints;
import com.pelvavik.bean.MyFootPrintBean;
import com.pelvavik.bean.UndoneFootPrintBean;
import com.pelvavik.bean.User;
import com.pelvavik.db.dao.FootPrintDao;
import com.pelvavik.db.dao.UndoneFootPrintDao;
import com.pelvavik.service.LocationService;
import com.pelvavik.utils.LocalStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Recording a footprint, and the tracking point filter of LBSFragment. */
@RunWith(RobolectricTestRunner.class)
public class LBSFragmentTest {
	/**
	 * For example, 100 m north is about 0.0008993 degrees of latitude.
	 */
	static final double DEG_PER_METRE = 1 / 111194.93; // degrees of latitude a metre
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> main;
	private ServiceController<LocationService> service;
	/**
	 * Counts fixes so that each one is 61 s after the previous in both wall-clock and elapsed
	 * time.
	 */
	private int fixes;

	@Before
	public void setUp() {
		backend();
		MediaStoreStandIn.install();
		// These fields are static and would keep the points and start flag of an earlier test.
		LBSFragment.setPoints(new ArrayList<LatLng>());
		LBSFragment.setInPoints(new ArrayList<TripPoints>());
		LBSFragment.setTime("");
		MainActivity.setLBS_START(false);
	}

	@After
	public void tearDown() {
		// The service goes before the activity. Tests that destroy the service themselves set the
		// field to null so it is not destroyed twice.
		if (service != null) service.destroy();
		if (main != null) main.pause().stop().destroy();
	}

	private MainActivity openMap() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get();
	}

	/** The host creates the service the screen asked for. */
	private void runStartedService() {
		// Robolectric only records a started service, so the test takes the recorded intent and
		// creates the service from it.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(LocationService.class, started).create();
	}

	private void fix(double lat, float kmh, int satellites) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(120);
		// Location speed is in m/s, so km/h is divided by 3.6. The BDLocation class used here
		// multiplies it back.
		l.setSpeed(kmh / 3.6f);
		l.setAccuracy(5);
		l.setTime(1700000000000L + ++fixes * 61000L);
		l.setElapsedRealtimeNanos(fixes * 61000000000L);
		Bundle extras = new Bundle();
		// Read back as the satellite count that the GPS-signal label depends on.
		extras.putInt("satellites", satellites);
		l.setExtras(extras);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Delivers the location callbacks before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A fix the given metres north of the last kept point; checks whether the filter kept it. */
	private void step(float kmh, double metres, boolean kept) {
		List<LatLng> points = LBSFragment.getPoints();
		int before = points.size();
		// For example, step(3, 20, true) from latitude 30 sends a fix at about 30.00018 at 3 km/h
		// and expects one more point.
		fix(points.get(before - 1).latitude + metres * DEG_PER_METRE, kmh, 8);
		assertEquals(kmh + " km/h, " + metres + " m", before + (kept ? 1 : 0), points.size());
	}

	private void endWithName(MainActivity screen, String name) {
		// Ends recording through the menu popup and the name dialog. Ending must stop
		// LocationService.
		click(screen, R.id.content);
		shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(com.misavia.android.R.id.btn_end_lbs).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(com.misavia.android.R.id.et_lbs_name)).setText(name);
		dialog.findViewById(com.misavia.android.R.id.btn_sure).performClick();
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void recordFootprint() throws Exception {
		User user = login("行者");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity screen = openMap();
		View start = screen.findViewById(R.id.nsdk_rg_via_tx);
		fix(30, 0, 0);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		runStartedService();
		// The first fix after starting, with 3 satellites, shows a weak signal, zero length and no
		// kept point.
		fix(30, 2, 3);
		assertEquals(View.VISIBLE, screen.findViewById(com.misavia.android.R.id.lbs_info).getVisibility());
		assertEquals("GPS信号:弱", text(screen, com.misavia.android.R.id.gps_signal));
		assertEquals("0.0公里", text(screen, com.misavia.android.R.id.trip_length));
		assertEquals(0, LBSFragment.getPoints().size());
		String startTime = LBSFragment.getTime();
		fix(30, 2, 7);
		// The second and third fixes are kept, 100 m apart, and the third has 12 satellites,
		// giving a strong signal.
		fix(30 + 100 * DEG_PER_METRE, 2, 12);
		assertEquals("GPS信号:强", text(screen, com.misavia.android.R.id.gps_signal));
		step(3, 20, true);
		step(3, 500, false);
		// 100 m between the kept fixes plus the 20 m step gives 120 m, shown as 0.12 km. The
		// rejected 500 m jump adds nothing.
		assertEquals("距离:0.12公里", text(screen, com.misavia.android.R.id.trip_length));
		waitFor(() -> text(screen, com.misavia.android.R.id.time_length).startsWith("时长:"));
		// The track in progress is saved with its 3 kept points and the same start time.
		UndoneFootPrintBean saved = UndoneFootPrintDao.getInstance().queryAllUndoneFootPrintByUserID(user.getUserid()).get(0);
		assertEquals(3, saved.getRoute_info_loc().size());
		assertEquals(startTime, saved.getStart_time());

		click(screen, com.misavia.android.R.id.bt_takephoto);
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names the output file. The test writes a 64x48 JPEG there and returns
		// RESULT_OK, and the photo is attached to the last kept point, index 2.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(photo.getPath(), LBSFragment.getInPoints().get(2).getImg_path());

		// An empty name falls back to a default name followed by a date-time stamp.
		endWithName(screen, "");
		Intent end = shadowOf(screen).getNextStartedActivity();
		assertEquals(TrajectoryActivity.class.getName(), end.getComponent().getClassName());
		assertTrue(end.getStringExtra("name").matches("山河行 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(startTime, end.getStringExtra("start_time"));
		service.destroy();
		service = null;
		assertFalse(MainActivity.isLBS_START());

		// With Wi-Fi set, the trajectory screen uploads the route. The stored copy then has the
		// server's id and an uploaded image URL, the unfinished record is deleted and the static
		// points are cleared.
		network(ConnectivityManager.TYPE_WIFI);
		start(TrajectoryActivity.class, end);
		waitFor(() -> FootPrintDao.getInstance().queryAllFootPrintByUserID(user.getUserid()) != null);
		MyFootPrintBean stored = FootPrintDao.getInstance().queryAllFootPrintByUserID(user.getUserid()).get(0);
		assertEquals(end.getStringExtra("name"), stored.getRoute_name());
		assertTrue(stored.getRoute_info().get(2).getImg_path().startsWith("http://203.0.113.10/uploads/"));
		assertEquals(stored.getId(), call("my_route_record/" + path(user)).getAsJsonArray("info").get(0).getAsJsonObject().get("id").getAsInt());
		assertNull(UndoneFootPrintDao.getInstance().queryAllUndoneFootPrintByUserID(user.getUserid()));
		assertTrue(LBSFragment.getPoints().isEmpty());
	}

	@Test
	public void startFromNicknameScreenOrMenu() throws Exception {
		login("夜骑者");
		NewLBSActivity nick = start(NewLBSActivity.class, null);
		// An empty nickname only toasts and starts no service.
		click(nick, R.id.nsdk_rg_via_tx);
		assertEquals("请输入定位昵称，开始定位", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		((EditText) nick.findViewById(R.id.nsdk_rg_space_search_close_via_btn)).setText("夜骑");
		click(nick, R.id.nsdk_rg_via_tx);
		assertTrue(nick.isFinishing());
		runStartedService();
		// The service's foreground notification is titled with the nickname. Both start flags are
		// set while it runs and cleared when it is destroyed.
		assertEquals("夜骑", shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
		assertTrue(MainActivity.isLBS_START() && CommonApp.getLBSInstance().isStarted());
		service.destroy();
		service = null;
		assertFalse(MainActivity.isLBS_START() || CommonApp.getLBSInstance().isStarted());

		MainActivity screen = openMap();
		// The menu's start item also starts the service.
		click(screen, R.id.content);
		shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(com.misavia.android.R.id.btn_lbs).performClick();
		runStartedService();
	}

	@Test
	public void unfinishedTrackResumesAndEndsAtStartPlusCount() throws Exception {
		User user = login("晚归人");
		// An unfinished track of 2 points, a start time and a count of 3725 s is stored before the
		// map opens.
		UndoneFootPrintBean undone = new UndoneFootPrintBean();
		undone.setUserid(Integer.parseInt(user.getUserid()));
		undone.setRoute_info_loc(Arrays.asList(new TripPoints(30, 120, null), new TripPoints(30.001, 120, null)));
		undone.setRoute_info_bd(Arrays.asList(new LatLng(30, 120), new LatLng(30.001, 120)));
		undone.setStart_time("2024-05-01 23:30:00");
		undone.setSecond_time(3725);
		UndoneFootPrintDao.getInstance().incertUndoneFootPrint(undone);

		MainActivity screen = openMap();
		// Opening the map alone starts the service and restores the stored points and start time.
		runStartedService();
		assertEquals(2, LBSFragment.getInPoints().size());
		assertEquals(30.001, LBSFragment.getPoints().get(1).latitude, 1e-9);
		assertEquals("2024-05-01 23:30:00", LBSFragment.getTime());
		endWithName(screen, "晚归");
		Intent end = shadowOf(screen).getNextStartedActivity();
		assertEquals("晚归", end.getStringExtra("name"));
		// 23:30:00 plus 3725 s, that is 1 h 2 min 5 s, gives 00:32:05 on the next day.
		assertEquals("2024-05-02 00:32:05", end.getStringExtra("end_time"));

		TrajectoryActivity route = start(TrajectoryActivity.class, end);
		// The route screen shows and stores the same duration the count gives.
		assertEquals("时长：1小时2分5秒", text(route, R.id.bnav_rg_enlargeroadmap_image));
		assertEquals("时间：2024-05-02 00:32:05", text(route, R.id.bnav_rg_enlargeroadmap_remain_dist));
		waitFor(() -> FootPrintDao.getInstance().queryAllFootPrintByUserID(user.getUserid()) != null);
		assertEquals("1小时2分5秒", FootPrintDao.getInstance().queryAllFootPrintByUserID(user.getUserid()).get(0).getTime_span());
	}

	@Test
	public void trackingFilterKeepsPointsBySpeedAndRate() throws Exception {
		login("测速");
		openMap();
		// The service is built directly here, since this test has no start click.
		service = Robolectric.buildService(LocationService.class).create();
		fix(30, 0, 8);
		fix(30, 0, 8);
		step(0, 3000, true); // the second and third fixes are kept unfiltered
		// rate 5 s: under 7 km/h 25 m, 7-10 km/h 50 m, 11-59 km/h 90 m, 60-119 km/h 175 m, from 120 km/h any
		step(3, 24, true);
		step(3, 26, false);
		step(9, 49, true);
		step(9, 51, false);
		step(30, 89, true);
		step(30, 91, false);
		step(65, 174, true);
		step(65, 176, false);
		step(150, 5000, true);
		// Raising the rate from 5 to 10 s doubles the limits. At 3 km/h the limit moves from 25 to
		// 50 m, and in the 60-119 km/h band from 175 to 350 m.
		LocalStore.setRate(app, 10);
		step(3, 49, true);
		step(3, 51, false);
		step(90, 349, true);
	}
}
