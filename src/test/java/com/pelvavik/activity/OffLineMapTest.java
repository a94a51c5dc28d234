/*
 * Robolectric test of the offline map screen, driven only by advancing the main looper's clock. It
 * checks the three city groups and their child counts, expands one group, and downloads a city
 * while pausing and resuming. It then switches to the downloaded tab and deletes every listed map
 * through the confirm dialog until the list is no longer shown and the empty panel appears.
 * Progress text is read from the rows after each simulated wait, so the expected percentages
 * depend on how long the clock runs.
 */
package com.pelvavik.activity;

import static com.pelvavik.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.baidu.navisdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Offline maps (city groups, download with progress, pause, downloaded tab, delete, empty panel). */
@RunWith(RobolectricTestRunner.class)
public class OffLineMapTest {
	/**
	 * View ids of a city row's download button and its state text, looked up on the row each time
	 * it is fetched.
	 */
	private static final int DOWN = com.misavia.android.R.id.iv_down, STATE = com.misavia.android.R.id.tv_child_state;

	/**
	 * Advances the clock by n seconds plus 100 ms, so seconds(2) runs 2100 ms of queued work.
	 */
	private static void seconds(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(n * 1000 + 100)); // and the frame that redraws
	}

	@Test
	public void downloadPauseResumeThenDeleteFromDownloadedTab() throws Exception {
		OffLineMapActivity screen = start(OffLineMapActivity.class, null);
		ExpandableListView cities = screen.findViewById(R.id.bnav_rg_turn_icon);
		assertEquals(3, cities.getExpandableListAdapter().getGroupCount());
		assertEquals("全国", cities.getExpandableListAdapter().getGroup(0));
		assertEquals("直辖市", cities.getExpandableListAdapter().getGroup(1));
		assertEquals("浙江省", cities.getExpandableListAdapter().getGroup(2));
		assertEquals(4, cities.getExpandableListAdapter().getChildrenCount(1));
		assertEquals(3, cities.getExpandableListAdapter().getChildrenCount(2));

		seconds(1);
		cities.performItemClick(cities.getChildAt(1), 1, 1); // open 直辖市
		seconds(1);
		// With the first group collapsed, row 0 is that group, row 1 the expanded group and row 2
		// its first child.
		View beijing = cities.getChildAt(2);
		assertEquals("北京市", text(beijing, com.misavia.android.R.id.tv_child_name));
		assertEquals("(80.0M)", text(beijing, com.misavia.android.R.id.tv_child_size));
		assertEquals("下载", text(beijing, STATE));
		beijing.findViewById(DOWN).performClick();
		// Two seconds give 20% and the eight seconds after the resume reach 100%, so progress
		// climbs 10% per simulated second, while the three paused seconds add nothing.
		seconds(2);
		assertEquals("20%", text(cities.getChildAt(2), STATE));
		cities.getChildAt(2).findViewById(DOWN).performClick(); // pause
		seconds(3);
		assertEquals("20%", text(cities.getChildAt(2), STATE));
		cities.getChildAt(2).findViewById(DOWN).performClick(); // go on
		seconds(8);
		assertEquals("100%", text(cities.getChildAt(2), STATE));
		assertEquals(View.GONE, screen.findViewById(R.id.bnav_rg_next_dist).getVisibility()); // the city tab alone

		click(screen, R.id.bnav_rg_hud_enter);
		ListView maps = screen.findViewById(R.id.bnav_rg_nextroad_progress);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bnav_rg_next_dist).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.bnav_rg_turninfo_card).getVisibility());
		seconds(1);
		boolean found = false;
		// Each pass deletes whatever map is in the top row. The loop ends when the list is no
		// longer shown, and 9 passes is the cap so a list that never empties cannot loop forever.
		// found records that 北京市 was among the rows, at 100%.
		for (int i = 0; i < 9 && maps.isShown(); i++) {
			View row = maps.getChildAt(0);
			String name = text(row, com.misavia.android.R.id.title);
			if (name.equals("北京市")) {
				found = true;
				assertEquals("100%", text(row, com.misavia.android.R.id.ratio));
			}
			row.performLongClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("确定删除离线地图(" + name + ")?", text(dialog.getWindow().getDecorView(), com.misavia.android.R.id.tv_delete_map_name));
			dialog.findViewById(com.misavia.android.R.id.btn_sure).performClick();
			seconds(1);
		}
		assertTrue(found);
		// After the last delete the empty panel is visible. Refresh there brings back
		// turninfo_card, and choosing the downloaded tab again with nothing left shows the empty
		// panel instead of next_dist.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bnav_rg_route_info_panel).getVisibility());
		click(screen, R.id.nsdk_rg_btn_search_refresh);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bnav_rg_turninfo_card).getVisibility());
		click(screen, R.id.bnav_rg_hud_enter); // none downloaded: the empty panel
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bnav_rg_route_info_panel).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.bnav_rg_next_dist).getVisibility());
	}
}
