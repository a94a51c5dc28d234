/*
 * Robolectric tests for the settings screen and the rate screen. The switch test compares each
 * background's resource id with on and off icons and reads back LocalStore. For share-location it
 * also reads the server's is_share_location through a login call. The row test checks which
 * activity each row starts, and that clearing the cache deletes the image cache folder but keeps
 * the data root and a photo file. The rate test checks the stored rate and that only the matching
 * mark is visible. It also checks that a created LocationService requests GPS updates at the
 * chosen rate.
 */
package com.pelvavik.activity;

import static com.pelvavik.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.base.CommonApp;
import com.pelvavik.base.Constant;
import com.pelvavik.base.UserHelper;
import com.pelvavik.service.LocationService;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.LocalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Settings and the rate screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		backend();
	}

	/**
	 * Reads the drawable resource the view's background was created from, so a switch state can be
	 * compared with the on and off ids.
	 */
	private static int icon(Activity screen, int id) {
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Clicks a row and returns the class name of the activity it started.
	 */
	private static String next(Activity screen, int id) {
		click(screen, id);
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void switchesReachStoreAndBackend() throws Exception {
		String phone = newPhone();
		// The registered user is set straight into UserHelper without a login, and sharing is
		// stored as on, so the first toggle turns it off.
		UserHelper.getInstance().setUser(register(phone, null));
		LocalStore.setShareLocation(RuntimeEnvironment.getApplication(), true);
		SettingActivity screen = start(SettingActivity.class, null);
		int on = R.drawable.nsdk_drawable_rg_ic_north2d, off = R.drawable.nsdk_drawable_rg_ic_net_refresh_night;
		assertEquals(on, icon(screen, R.id.bnav_rg_location_layout));
		// The server value is 2 after the first toggle (off) and 1 after the second (on), matched
		// with the stored boolean as share == 1.
		for (int share : new int[] { 2, 1 }) {
			click(screen, R.id.bnav_rg_location_layout);
			waitFor(() -> LocalStore.getShareLocation(screen) == (share == 1));
			assertEquals(share == 1 ? on : off, icon(screen, R.id.bnav_rg_location_layout));
			assertEquals(share, call("login", "phone", phone, "password", "secret1", "device_type", "2")
					.getAsJsonObject("info").get("is_share_location").getAsInt());
		}
		// Without a network nothing changes.
		network(null);
		click(screen, R.id.bnav_rg_location_layout);
		// With no network the toggle's dialog closes while the stored value and the icon stay on.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(LocalStore.getShareLocation(screen));
		assertEquals(on, icon(screen, R.id.bnav_rg_location_layout));

		assertEquals(on, icon(screen, R.id.bnav_rg_btn_location));
		click(screen, R.id.bnav_rg_btn_location);
		assertFalse(LocalStore.getWifiAuto(screen));
		assertEquals(off, icon(screen, R.id.bnav_rg_btn_location));
		// A freshly started settings screen also shows the off icon, so the wifi choice is read
		// back from LocalStore.
		assertEquals(off, icon(start(SettingActivity.class, null), R.id.bnav_rg_btn_location));
		click(screen, R.id.bnav_rg_btn_location);
		assertTrue(LocalStore.getWifiAuto(screen));
		assertEquals(on, icon(screen, R.id.bnav_rg_btn_location));
	}

	@Test
	public void rowsOpenTheirScreensAndClearCache() throws Exception {
		login("设置");
		SettingActivity screen = start(SettingActivity.class, null);
		assertEquals(OffLineMapActivity.class.getName(), next(screen, R.id.bnav_rg_location_progress));
		assertEquals(RateActivity.class.getName(), next(screen, R.id.bnav_rg_assistguide_layout));
		assertEquals(LoginActivity.class.getName(), next(screen, R.id.bnav_rg_assist_top2_progressbar));
		assertEquals(AboutAppActivity.class.getName(), next(screen, R.id.bnav_rg_assist_top1_progressbar));
		AboutAppActivity about = start(AboutAppActivity.class, null);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.title_bar)).getText().toString());

		File cached = new File(Constant.SHX_IMGCACHE, "a.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		File trackPhoto = CommonUtils.getOutputMediaFile(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
		assertTrue(trackPhoto.createNewFile());
		click(screen, R.id.bnav_rg_assist_top0_progressbar);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancelling the confirm dialog must leave the cached file in place.
		assertTrue(dialog.findViewById(com.misavia.android.R.id.btn_cannel).performClick());
		assertTrue(cached.exists());
		click(screen, R.id.bnav_rg_assist_top0_progressbar);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(com.misavia.android.R.id.btn_sure).performClick());
		waitFor(() -> "缓存清理完成".equals(ShadowToast.getTextOfLatestToast()));
		// Confirming removes the whole image cache folder, while the data root and the file from
		// getOutputMediaFile survive.
		assertFalse(cached.getParentFile().exists());
		assertTrue(new File(Constant.SHX_DATA_ROOT).isDirectory());
		assertTrue(trackPhoto.exists());
	}

	@Test
	public void rateIsStoredMarkedAndUsedForTracking() {
		CommonApp.getLBSInstance();
		RateActivity screen = start(RateActivity.class, null);
		int[] marks = { R.id.bnav_rg_remain_dist, R.id.bnav_rg_remain_total_dist, R.id.bnav_rg_ic_satelite_num, R.id.bnav_rg_remain_time };
		int[] rows = { R.id.bnav_rg_remain_info_panel, R.id.bnav_rg_rem_dist_icon, R.id.bnav_rg_gps, R.id.bnav_rg_ic_satelite_num_text };
		int[] rates = { 5, 10, 30, 60 };
		// Pass 0 checks the default without clicking: rate 5 and only the first mark visible. Pass
		// i clicks row i-1 and expects rates[i-1]; for example, pass 3 clicks the third row and
		// expects 30.
		for (int i = 0; i <= rows.length; i++) {
			int chosen = i == 0 ? 0 : i - 1;
			if (i > 0) {
				click(screen, rows[chosen]);
			}
			assertEquals(rates[chosen], LocalStore.getRate(screen));
			for (int k = 0; k < marks.length; k++) {
				assertEquals(k == chosen ? View.VISIBLE : View.INVISIBLE, screen.findViewById(marks[k]).getVisibility());
			}
		}
		// Choosing 30 and reopening the screen shows the mark is restored from the stored rate.
		click(screen, rows[2]);
		screen = start(RateActivity.class, null);
		assertEquals(View.VISIBLE, screen.findViewById(marks[2]).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(marks[0]).getVisibility());

		ServiceController<LocationService> tracking = Robolectric.buildService(LocationService.class).create();
		assertTrue(CommonApp.getLBSInstance().isStarted());
		assertTrue(MainActivity.isLBS_START());
		List<LocationRequest> requests = shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE))
				.getLocationRequests(LocationManager.GPS_PROVIDER);
		// With rate 30 the latest GPS request asks for 30000 ms, so the rate is taken in seconds
		// and multiplied by 1000.
		assertEquals(30000, requests.get(requests.size() - 1).getIntervalMillis());
		// Destroying the service must stop the LBS client and clear MainActivity's started flag.
		tracking.destroy();
		assertFalse(CommonApp.getLBSInstance().isStarted());
		assertFalse(MainActivity.isLBS_START());
	}
}
