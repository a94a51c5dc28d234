/*
 * Robolectric tests for the trajectory screen, the sync MainActivity runs when it starts, and the
 * my-footprints list, each checked against both the backend and the local FootPrintDao. route
 * builds the intent the trajectory screen reads. markers and field read private state of BaiduMap
 * through reflection, so the tests can check the overlays and fire the marker click listener.
 * network() switches the connection type between steps. One test can therefore store a route
 * offline, submit it on mobile data and upload its photos only on Wi-Fi.
 */
package com.pelvavik.activity;

import static com.pelvavik.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.navisdk.R;
import com.google.gson.JsonArray;
import com.pelvavik.base.TripPoints;
import com.pelvavik.bean.MyFootPrintBean;
import com.pelvavik.bean.User;
import com.pelvavik.db.dao.FootPrintDao;
import com.pelvavik.utils.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Viewing a footprint, the sync at start and my footprints. */
@RunWith(RobolectricTestRunner.class)
public class FootprintTest {
	/**
	 * The DAO instance is read directly to see which routes and pictures the app still holds as
	 * not uploaded.
	 */
	private final FootPrintDao dao = FootPrintDao.getInstance();

	@Before
	public void setUp() {
		backend();
		MediaStoreStandIn.install();
	}

	/** A route as LBSFragment (no time_span) or the footprint list (time_span and id) hands it over. */
	private static Intent route(String name, String span, String id, TripPoints... points) {
		// The start and end times are fixed 1 h 30 min 10 s apart. The points go in as an
		// ArrayList, which is serializable. As the tests below show, a route with a null id is
		// submitted to the backend, while one carrying an id is not submitted again.
		return new Intent(RuntimeEnvironment.getApplication(), TrajectoryActivity.class).putExtra("name", name)
				.putExtra("points", new ArrayList<TripPoints>(Arrays.asList(points)))
				.putExtra("start_time", "2024-05-01 08:00:00").putExtra("end_time", "2024-05-01 09:30:10")
				.putExtra("time_span", span).putExtra("id", id);
	}

	private static String photo() throws Exception {
		// Creates a temporary file that begins with the JPEG start bytes, used as a local route
		// photo that must later be uploaded.
		File f = File.createTempFile("trip", ".jpg");
		Files.write(f.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		return f.getPath();
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own runtime class, not inherited
	 * ones, so the name must be declared there.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Keeps only the Marker overlays, in the order the map holds them, so the indexes used below
	 * follow the order the screen added them.
	 */
	private static List<Marker> markers(BaiduMap map) throws Exception {
		List<Marker> markers = new ArrayList<Marker>();
		for (Object o : (List<?>) field(map, "overlays"))
			if (o instanceof Marker) markers.add((Marker) o);
		return markers;
	}

	/**
	 * The user's routes as the backend stores them, read to check what the app actually submitted.
	 */
	private JsonArray serverRoutes(User user) throws Exception {
		return call("my_route_record/" + path(user)).getAsJsonArray("info");
	}

	@Test
	public void viewFootprint() throws Exception {
		User user = login("看景");
		// The two points are 0.01° of latitude apart, about 1112 m, which matches the stored
		// distance. The second point carries a photo URL.
		String points = JsonUtils.toJson(Arrays.asList(new TripPoints(30, 120, null), new TripPoints(30.01, 120, "http://x/p.jpg")));
		String id = call("add_route_record", "userid", user.getUserid(), "token", user.getUser_token(), "route_name", "西湖",
				"route_info", points, "distance", "1112", "start_time", "2024-05-01 08:00:00", "end_time", "2024-05-01 09:30:10").get("id").getAsString();
		TrajectoryActivity screen = start(TrajectoryActivity.class, route("西湖", "1小时30分10秒", id,
				new TripPoints(30, 120, null), new TripPoints(30.01, 120, "http://x/p.jpg")));
		// The screen shows the end time, the span passed in, and 1112 m as 1.112 公里.
		assertEquals("时间：2024-05-01 09:30:10", text(screen, R.id.bnav_rg_enlargeroadmap_remain_dist));
		assertEquals("时长：1小时30分10秒", text(screen, R.id.bnav_rg_enlargeroadmap_image));
		assertEquals("距离：1.112公里", text(screen, R.id.bnav_rg_enlargeroadmap_carpos_layout));
		BaiduMap map = ((MapView) screen.findViewById(R.id.bnav_rg_virtual_image)).getMap();
		List<Marker> markers = markers(map);
		// Three markers: the start, the end on the last point, and one for the photo. Clicking the
		// start opens nothing; clicking the photo marker opens SinglePhotoActivity with its URL.
		assertEquals(3, markers.size());
		assertEquals(30, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals("the end marker sits on the last point", 30.01, markers.get(1).getPosition().latitude, 1e-9);
		BaiduMap.OnMarkerClickListener clicks = (BaiduMap.OnMarkerClickListener) field(map, "markerClickListener");
		clicks.onMarkerClick(markers.get(0));
		assertNull(shadowOf(screen).getNextStartedActivity());
		clicks.onMarkerClick(markers.get(2));
		Intent photo = shadowOf(screen).getNextStartedActivity();
		assertEquals(SinglePhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("http://x/p.jpg", photo.getStringExtra("photoPath"));

		// Renaming: an empty name is refused. A new name is sent for this id, after which the
		// backend still holds one route, now renamed.
		click(screen, R.id.bnav_rg_enlargeroadmap_carpos_image);
		Dialog rename = ShadowDialog.getLatestDialog();
		rename.findViewById(com.misavia.android.R.id.btn_sure).performClick();
		assertEquals("轨迹名称不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) rename.findViewById(com.misavia.android.R.id.et_trajectory_name)).setText("断桥");
		rename.findViewById(com.misavia.android.R.id.btn_sure).performClick();
		waitFor(() -> "更改成功！".equals(ShadowToast.getTextOfLatestToast()));
		JsonArray routes = serverRoutes(user);
		assertEquals("断桥", routes.get(0).getAsJsonObject().get("route_name").getAsString());
		assertEquals("a viewed route is not submitted again", 1, routes.size());

		// Share wraps an ACTION_SEND of a non-empty image file in a chooser.
		click(screen, R.id.tts_message);
		Intent chooser = nextStarted(screen);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}

	@Test
	public void tooShortRouteShowsToastAndNoRoute() throws Exception {
		User user = login("原地");
		// One point, and two points 0.0004° apart (about 44 m), both count as too short. Each
		// shows the toast, draws no marker and sends nothing to the backend.
		for (Intent trip : new Intent[] {route("一点", null, null, new TripPoints(30, 120, null)),
				route("五十米内", null, null, new TripPoints(30, 120, null), new TripPoints(30.0004, 120, null))}) {
			// Resetting the toasts ensures the toast checked is the one this screen raised, not
			// one from the previous loop round.
			ShadowToast.reset();
			TrajectoryActivity screen = start(TrajectoryActivity.class, trip);
			assertEquals("行程距离太短,没有轨迹可以显示！", ShadowToast.getTextOfLatestToast());
			assertTrue(markers(((MapView) screen.findViewById(R.id.bnav_rg_virtual_image)).getMap()).isEmpty());
		}
		assertEquals(0, serverRoutes(user).size());
	}

	@Test
	public void syncAtStartSubmitsStoredRoutesAndUploadsPhotosOnWifi() throws Exception {
		User user = login("补传");
		// Offline, the route's submit fails with a toast, and the route stays in the DAO as not
		// uploaded.
		network(null);
		start(TrajectoryActivity.class, route("离线", null, null, new TripPoints(30, 120, null), new TripPoints(30.01, 120, photo())));
		waitFor(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, dao.queryAllFootPrintWithoutUpdata(user.getUserid()).size());
		// On mobile data, the second route is submitted at once, while its picture is kept in the
		// DAO as not uploaded.
		network(ConnectivityManager.TYPE_MOBILE);
		start(TrajectoryActivity.class, route("流量", null, null, new TripPoints(31, 120, photo()), new TripPoints(31.01, 120, null)));
		waitFor(() -> dao.queryAllFootPrintImageWithoutUpdata(user.getUserid()) != null);
		assertEquals(1, serverRoutes(user).size());
		// MainActivity's sync at start then submits the stored offline route. On mobile data it
		// leaves both pictures waiting.
		ActivityController<MainActivity> onMobile = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> dao.queryAllFootPrintWithoutUpdata(user.getUserid()) == null);
		assertEquals("pictures kept for Wi-Fi", 2, dao.queryAllFootPrintImageWithoutUpdata(user.getUserid()).size());
		// Each MainActivity is taken through its whole teardown before the network type changes.
		onMobile.pause().stop().destroy();

		// On Wi-Fi, a new MainActivity uploads both pictures and rewrites each route's photo point
		// to an uploaded URL: point 1 for the offline route, point 0 for the mobile one.
		network(ConnectivityManager.TYPE_WIFI);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> dao.queryAllFootPrintByUserID(user.getUserid()) != null && dao.queryAllFootPrintByUserID(user.getUserid()).size() == 2);
		assertNull(dao.queryAllFootPrintWithoutUpdata(user.getUserid()));
		assertNull(dao.queryAllFootPrintImageWithoutUpdata(user.getUserid()));
		for (MyFootPrintBean route : dao.queryAllFootPrintByUserID(user.getUserid())) {
			String img = route.getRoute_info().get("离线".equals(route.getRoute_name()) ? 1 : 0).getImg_path();
			assertTrue(img, img.startsWith("http://203.0.113.10/uploads/"));
		}
		assertEquals(2, serverRoutes(user).size());
		main.pause().stop().destroy();
	}

	@Test
	public void myFootprintsMergeServerListAndWorkOffline() throws Exception {
		User user = login("回顾");
		String points = JsonUtils.toJson(Arrays.asList(new TripPoints(30, 120, null), new TripPoints(30.01, 120, null)));
		int id = call("add_route_record", "userid", user.getUserid(), "token", user.getUser_token(), "route_name", "环湖",
				"route_info", points, "distance", "1112", "start_time", "2024-05-02 07:00:00", "end_time", "2024-05-02 07:20:00").get("id").getAsInt();
		// Two mobile rounds and one offline round. Each must list the single server route and open
		// it with its id, a span of 20分0秒 derived from 07:00 to 07:20, and both points. The second
		// round checks that the merge adds no duplicate to the local table, and the offline round
		// is served from that table.
		for (Integer net : new Integer[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE, null}) {
			network(net);
			MyFootPrintActivity screen = start(MyFootPrintActivity.class, null);
			ListView list = (ListView) screen.findViewById(R.id.nsdk_rg_space_search_parking_tv);
			waitFor(() -> list.getAdapter() != null);
			assertEquals(1, list.getAdapter().getCount());
			TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(com.misavia.android.R.id.tv_footprint_name);
			assertEquals("环湖", name.getText().toString());
			list.performItemClick(null, 0, 0);
			Intent open = shadowOf(screen).getNextStartedActivity();
			assertEquals(TrajectoryActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(id + "", open.getStringExtra("id"));
			assertEquals("20分0秒", open.getStringExtra("time_span"));
			assertEquals(2, ((List<?>) open.getSerializableExtra("points")).size());
			List<MyFootPrintBean> local = dao.queryAllFootPrintByUserID(user.getUserid());
			assertEquals("merged once into the local table", 1, local.size());
			assertEquals(id, local.get(0).getId());
		}
	}
}
