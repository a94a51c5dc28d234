/*
 * Checks that the map shows only team members who share their location. joinAndUpload puts a user
 * in the captain's team through backend calls and uploads a position to the radar, with the
 * display name as radar user id and the user id as comments. After the map screen stores the team
 * id, a first fix makes LBSFragment load the team's user ids and a second one places markers. The
 * map objects' overlays, marker listener and info window are read by reflection to find the marker
 * and fire its listeners. Clicking the info window must open LocationInfoActivity with that
 * member's id, name and position.
 */
package com.pelvavik.fragment;

import static com.pelvavik.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.radar.RadarSearchManager;
import com.baidu.mapapi.radar.RadarUploadInfo;
import com.baidu.navisdk.R;
import com.google.gson.JsonArray;
import com.pelvavik.activity.LocationInfoActivity;
import com.pelvavik.activity.MainActivity;
import com.pelvavik.bean.User;
import com.pelvavik.utils.LocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Team members who share their location are shown on the map; the info window opens LocationInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class TeamMapTest {
	/**
	 * Makes each fix 61 s after the previous one.
	 */
	private int fixes;

	/** The user's phone joins the team (captain accepts) and uploads its position to the radar. */
	static void joinAndUpload(User captain, String team, User member, String name, double lat) throws Exception {
		// A null team skips joining, so the user only uploads a position.
		if (team != null) {
			call("apply_troops/" + team + "/" + path(member));
			JsonArray notices = call("apply_dispose_list/" + path(captain)).getAsJsonArray("info");
			// The last notice in the captain's list is the one apply_troops just made, and the
			// captain answers it.
			call("apply_dispose/" + notices.get(notices.size() - 1).getAsJsonObject().get("id").getAsString() + "/2/" + path(captain));
		}
		RadarSearchManager radar = RadarSearchManager.getInstance();
		radar.setUserID(name);
		RadarUploadInfo info = new RadarUploadInfo();
		// The final assertions expect the name set here in the info window and this user id as the
		// to_userid extra.
		info.comments = member.getUserid();
		info.pt = new LatLng(lat, 116.4);
		radar.uploadInfoRequest(info);
	}

	void fix() {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(39.9);
		l.setLongitude(116.4);
		l.setAccuracy(5);
		l.setTime(1700000000000L + ++fixes * 61000L);
		l.setElapsedRealtimeNanos(fixes * 61000000000L);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	@Test
	public void sharingTeamMembersShownOnMap() throws Exception {
		User member = register(newPhone(), "地图队友"), hidden = register(newPhone(), "隐身队友"), stranger = register(newPhone(), "地图路人");
		User me = login("地图队长");
		String team = call("add_troops_sub", "userid", me.getUserid(), "token", me.getUser_token(), "troops_name", "地图队")
				.getAsJsonObject("info").get("troops_id").getAsString();
		joinAndUpload(me, team, member, "地图队友", 39.91);
		joinAndUpload(me, team, hidden, "隐身队友", 39.92);
		joinAndUpload(me, null, stranger, "地图路人", 39.93);
		// This member changes the share setting, so of the three uploaded positions only the
		// sharing team member's becomes a marker.
		call("edit_is_share_location/" + path(hidden) + "/2");

		MainActivity main = start(MainActivity.class, new Intent().putExtra("id", R.id.nsdk_rg_space_search_toilet_btn));
		waitFor(() -> String.valueOf(LocalStore.getTroopsID(main)).equals(team));
		LBSFragment fragment = (LBSFragment) main.getSupportFragmentManager().findFragmentById(R.id.nsdk_rg_space_search_gas_station_tv);
		fix();
		// 3 ids are the captain and the two members who joined. The stranger is not among them.
		waitFor(() -> fragment.getTeamUserIDlist() != null && fragment.getTeamUserIDlist().size() == 3);
		fix();
		BaiduMap map = ((MapView) main.findViewById(com.misavia.android.R.id.mapView)).getMap();
		List<Marker> markers = new ArrayList<>();
		waitFor(() -> {
			markers.clear();
			for (Object o : ReflectionHelpers.<List<?>>getField(map, "overlays")) {
				if (o instanceof Marker) markers.add((Marker) o);
			}
			return !markers.isEmpty();
		});
		// One marker, at the sharing member's latitude 39.91.
		assertEquals(1, markers.size());
		Marker marker = markers.get(0);
		assertEquals(39.91, marker.getPosition().latitude, 1e-9);

		ReflectionHelpers.<BaiduMap.OnMarkerClickListener>getField(map, "markerClickListener").onMarkerClick(marker);
		InfoWindow window = ReflectionHelpers.getField(map, "infoWindow");
		View shown = ReflectionHelpers.getField(ReflectionHelpers.getField(window, "bitmap"), "source");
		assertEquals("地图队友", ((TextView) shown.findViewById(com.misavia.android.R.id.nearby_username)).getText().toString());
		ReflectionHelpers.<InfoWindow.OnInfoWindowClickListener>getField(window, "listener").onInfoWindowClick();
		Intent info = nextStarted(main);
		assertEquals(LocationInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(member.getUserid(), info.getStringExtra("to_userid"));
		assertEquals("地图队友", info.getStringExtra("name"));
		// The position travels as strings, so 39.91 and 116.4 are compared as text.
		assertEquals("39.91", info.getStringExtra("latitude"));
		assertEquals("116.4", info.getStringExtra("longitude"));
	}
}
