/*
 * Robolectric tests for the main screen: switching between the me tab and the map tab, the exit
 * dialog on back press, and a few small screens reached from it. openOnMe starts MainActivity with
 * the toilet_tv id in its "id" extra, so the user center is shown first. The exit test cancels the
 * dialog once and checks that nothing finishes. It then confirms the dialog and expects
 * LocationService stopped and both the main screen and another open activity finishing.
 */
package com.pelvavik.activity;

import static com.pelvavik.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.fragment.DiscoverFragment;
import com.pelvavik.service.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen (tabs, exit) and the screens with little wiring. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void setUp() {
		backend();
	}

	private static MainActivity openOnMe() {
		return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("id", R.id.nsdk_rg_space_search_toilet_tv));
	}

	@Test
	public void tabsAndExitDialog() throws Exception {
		login("老李");
		MainActivity main = openOnMe();
		TextView name = main.findViewById(com.misavia.android.R.id.usercenter_username);
		// The name is waited for rather than read at once, because it need not be set by the time
		// start returns.
		waitFor(() -> "老李".equals(name.getText().toString()));
		assertTrue(name.isShown());
		// The map view is absent from the hierarchy until the map tab is first chosen, so null
		// here shows the me tab alone was built.
		assertNull(main.findViewById(com.misavia.android.R.id.mapView));
		main.findViewById(R.id.nsdk_rg_space_search_toilet_btn).performClick();
		// Running the main looper's queued tasks lets the tab switch finish before its views are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(com.misavia.android.R.id.mapView).isShown());
		assertFalse(name.isShown());
		main.findViewById(R.id.nsdk_rg_space_search_toilet_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(name.isShown());
		assertFalse(main.findViewById(com.misavia.android.R.id.mapView).isShown());

		// A second open activity lets the test check that confirming exit finishes it too, not
		// only the main screen.
		SettingActivity other = start(SettingActivity.class, null);
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertTrue(exit.findViewById(com.misavia.android.R.id.btn_cannel).performClick());
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.findViewById(com.misavia.android.R.id.btn_sure).performClick());
		assertFalse(exit.isShowing());
		assertEquals(LocationService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void littleScreensOpen() throws Exception {
		login("小王");
		MainActivity main = openOnMe();
		click(main, com.misavia.android.R.id.usercenter_usercount);
		AccountInfoActivity account = start(AccountInfoActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("账户信息", ((TextView) account.findViewById(R.id.progress_tip_text)).getText().toString());
		click(account, R.id.iv_dialog_close);
		assertTrue(account.isFinishing());

		AroundPeopleActivity around = start(AroundPeopleActivity.class, null);
		assertEquals(1, ((ViewGroup) around.findViewById(android.R.id.content)).getChildCount());

		// DiscoverFragment is added by hand to a container of the main screen, and the pending
		// transaction is run at once, so its shop row exists before the click.
		main.getSupportFragmentManager().beginTransaction().add(R.id.nsdk_rg_space_search_gas_station_tv, new DiscoverFragment()).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		click(main, com.misavia.android.R.id.rl_dis_shop);
		assertEquals("暂时没有商品提供哦！", ShadowToast.getTextOfLatestToast());
	}
}
