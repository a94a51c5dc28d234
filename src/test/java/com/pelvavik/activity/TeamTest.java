/*
 * Drives the team screens through Robolectric against the backend set up by TestSupport.
 * openTeamFromMap follows the map menu to whichever team screen the membership check picks. submit
 * fills and confirms the team-name dialog. myTeam reads the user's team from the server, so screen
 * labels can be compared with server state. The tests create, rename and quit a team, invite
 * checked friends from a filtered list, and search a team by id and apply to it. After each
 * change, the team id kept in LocalStore is checked as well as the server.
 */
package com.pelvavik.activity;

import static com.pelvavik.TestSupport.*;
import static com.pelvavik.activity.FriendsTest.befriend;
import static com.pelvavik.activity.FriendsTest.names;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.google.gson.JsonObject;
import com.pelvavik.bean.CreateTeamResultBean;
import com.pelvavik.bean.User;
import com.pelvavik.utils.LocalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Teams, with the team-membership branches of InAnyTeamTask and CreateTeamTask. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {
	/**
	 * Ids of the confirm button and the name field inside the team-name dialog. They come from a
	 * different R class than the screen ids, because the dialog layout lives there.
	 */
	static final int M_SURE = com.misavia.android.R.id.btn_sure, M_NAME = com.misavia.android.R.id.et_team_name;

	@Before
	public void setUp() {
		backend();
	}

	/** The map's menu → 小分队, as the user opens the team screens; returns the screen started. */
	static Intent openTeamFromMap() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent().putExtra("id", R.id.nsdk_rg_space_search_toilet_btn));
		click(main, R.id.content);
		// The menu is a popup window, not part of the activity's views, so its team button is
		// reached through the application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(com.misavia.android.R.id.btn_team).performClick();
		return nextStarted(main);
	}

	/**
	 * Clicks viewId, which must open a dialog holding the M_NAME field, types name and confirms.
	 * When a name is rejected, the tests dismiss the latest dialog themselves before submitting
	 * again.
	 */
	static Dialog submit(int viewId, Activity screen, String name) {
		click(screen, viewId);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(M_NAME)).setText(name);
		dialog.findViewById(M_SURE).performClick();
		return dialog;
	}

	/**
	 * Tests read info.troops_id, troops_name and troops_num from the result. A top-level code of 0
	 * is what they treat as "in no team".
	 */
	static JsonObject myTeam(User user) throws Exception {
		return call("my_troops/" + path(user));
	}

	@Test
	public void createRenameAndQuitTeam() throws Exception {
		User me = login("领队");
		// A made-up team id is stored first, so the wait below proves that the membership check
		// resets it to 0 when the server reports no team.
		LocalStore.setTroopsID(RuntimeEnvironment.getApplication(), 4242);
		Intent next = openTeamFromMap();
		assertEquals(TripTeamActivity.class.getName(), next.getComponent().getClassName());
		waitFor(() -> LocalStore.getTroopsID(RuntimeEnvironment.getApplication()) == 0);

		TripTeamActivity trip = start(TripTeamActivity.class, next);
		// An empty name only toasts; no team is created, and the dialog is dismissed by hand.
		submit(R.id.tts_downloading_size_tv, trip, "");
		assertEquals("请输入小分队名称称，开始创建", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		String token = me.getUser_token();
		// Swapping the token by reflection makes the create request fail authentication. The
		// screen must toast a re-login prompt and stay open, and the real token is put back
		// afterwards.
		ReflectionHelpers.setField(me, "user_token", "过期");
		submit(R.id.tts_downloading_size_tv, trip, "山地队");
		waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(trip.isFinishing());
		ReflectionHelpers.setField(me, "user_token", token);
		submit(R.id.tts_downloading_size_tv, trip, "山地队");
		// A successful create finishes the search/create screen and opens the team screen, whose
		// labels are then checked against the id the server assigned.
		CreateTroopsActivity screen = start(CreateTroopsActivity.class, nextStarted(trip));
		assertTrue(trip.isFinishing());
		int id = myTeam(me).getAsJsonObject("info").get("troops_id").getAsInt();
		View root = screen.getWindow().getDecorView();
		assertEquals("山地队", text(root, R.id.text_view));
		assertEquals("ID：" + id, text(root, R.id.networking_content));
		assertEquals("队长：领队", text(root, R.id.dl_offline_data_tv));
		// The captain alone counts as one member.
		assertEquals("队员：1", text(root, R.id.network_cancle_tv));
		assertEquals(id, LocalStore.getTroopsID(screen));

		submit(R.id.confirm_networking_tv, screen, "");
		assertEquals("请输入小分队昵称！", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		// The name is padded with spaces, but both the label and the server hold it without them,
		// so the rename trims its input.
		submit(R.id.confirm_networking_tv, screen, " 雪山队 ");
		waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("雪山队", text(root, R.id.text_view));
		assertEquals("雪山队", myTeam(me).getAsJsonObject("info").get("troops_name").getAsString());

		// Quitting goes back to the create/search screen, clears the stored id to 0 and leaves the
		// user with no team on the server.
		click(screen, R.id.mainView);
		assertEquals(TripTeamActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, LocalStore.getTroopsID(screen));
		assertEquals(0, myTeam(me).get("code").getAsInt());
	}

	@Test
	public void myTeamInvitesCheckedFriends() throws Exception {
		User me = login("邀请人");
		// Three friends are befriended in a different order from the one the list later shows, so
		// the list order does not come from befriending order.
		User li = register(newPhone(), "李四"), wang = register(newPhone(), "王五"), zhang = register(newPhone(), "张三");
		for (User f : new User[] {zhang, wang, li}) {
			befriend(me, f);
		}
		// The user already has a team made directly through the API. Creating another from the
		// screen therefore hands back the existing team, not the new name.
		call("add_troops_sub", "userid", me.getUserid(), "token", me.getUser_token(), "troops_name", "老队");

		TripTeamActivity trip = start(TripTeamActivity.class, null);
		submit(R.id.tts_downloading_size_tv, trip, "新队");
		assertEquals("老队", ((CreateTeamResultBean) nextStarted(trip).getSerializableExtra("result")).getTroops_name());

		CreateTroopsActivity team = start(CreateTroopsActivity.class, openTeamFromMap());
		// The invite button starts the friend chooser with the team id as the string extra
		// troopsID, which must match the server's id.
		click(team, R.id.bubble_view);
		Intent invite = shadowOf(team).getNextStartedActivity();
		String id = invite.getStringExtra("troopsID");
		assertEquals(myTeam(me).getAsJsonObject("info").get("troops_id").getAsString(), id);

		// the friend cache is still empty: the screen opens and confirming with none checked says so
		start(ChooseFriendsJoinTeamActivity.class, invite).findViewById(R.id.content).performClick();
		assertEquals("您还没有选择好友哦！", ShadowToast.getTextOfLatestToast());
		// Opening the friends screen and waiting for its three rows fills the friend cache that
		// the chooser reads.
		ListView friends = start(MyFriendsActivity.class, null).findViewById(R.id.nsdk_rg_space_search_line_iv3);
		waitFor(() -> friends.getAdapter().getCount() == 3);
		ChooseFriendsJoinTeamActivity screen = start(ChooseFriendsJoinTeamActivity.class, invite);
		Button sure = screen.findViewById(R.id.content);
		ListView list = screen.findViewById(R.id.right_div);
		EditText filter = screen.findViewById(R.id.second_btn);
		assertEquals(asList("李四", "王五", "张三"), names(list));
		// A one-character filter leaves a single friend, and a Latin filter also matches a friend
		// by a Chinese name.
		filter.setText("五");
		assertEquals(asList("王五"), names(list));
		filter.setText("zh");
		assertEquals(asList("张三"), names(list));
		// Lets the list rebuild its rows after the filter change, so getChildAt(0) is the row now
		// shown.
		shadowOf(screen.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		filter.setText("");
		shadowOf(screen.getMainLooper()).idle();
		// With the filter cleared, the first row is a different friend. The button count of 2
		// shows that a check made while filtered survives the filter change.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("确定(2)", sure.getText().toString());
		sure.performClick();
		waitFor(screen::isFinishing);
		assertEquals("邀请成功！", ShadowToast.getTextOfLatestToast());
		// 3 members means the captain plus the two checked friends. The friend who was never
		// checked still has no team.
		assertEquals(3, myTeam(me).getAsJsonObject("info").get("troops_num").getAsInt());
		assertEquals(id, myTeam(li).getAsJsonObject("info").get("troops_id").getAsString());
		assertEquals(0, myTeam(wang).get("code").getAsInt());
	}

	@Test
	public void searchTeamByIdAndApply() throws Exception {
		User captain = login("船长");
		// The captain's team is created through the API. Logging in as another user afterwards
		// makes the screen act for the applicant.
		String id = call("add_troops_sub", "userid", captain.getUserid(), "token", captain.getUser_token(), "troops_name", "远征队")
				.getAsJsonObject("info").get("troops_id").getAsString();
		login("新人");
		TripTeamActivity trip = start(TripTeamActivity.class, null);
		click(trip, R.id.tts_downloading_progress_bar);
		SearchTeamActivity screen = start(SearchTeamActivity.class, shadowOf(trip).getNextStartedActivity());
		EditText input = screen.findViewById(R.id.bnav_rg_btn_its_switch);
		Button search = screen.findViewById(R.id.bnav_rg_map_scale_layout);
		View tip = screen.findViewById(R.id.bnav_rg_scale_indicator);
		ListView list = screen.findViewById(R.id.bnav_rg_scale_title);
		// An id with no team shows the tip with a not-found message, not the list.
		input.setText("999999");
		search.performClick();
		waitFor(() -> tip.getVisibility() == View.VISIBLE);
		assertEquals("没有找到该小分队", ((TextView) tip).getText().toString());

		input.setText(id);
		search.performClick();
		// The real id gives exactly one row and hides the tip again.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("远征队", text(row, com.misavia.android.R.id.tv_trooops_name));
		assertEquals("ID: " + id, text(row, com.misavia.android.R.id.tv_troops_id));
		assertEquals("队长: 船长", text(row, com.misavia.android.R.id.tv_captain_name));
		assertEquals(View.GONE, tip.getVisibility());
		row.findViewById(com.misavia.android.R.id.bt_join_team).performClick();
		waitFor(screen::isFinishing);
		assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
		// The application reaches the captain as the first entry of the pending list, with msgtype
		// 1, the applicant's name and the team name.
		JsonObject notice = call("apply_dispose_list/" + path(captain)).getAsJsonArray("info").get(0).getAsJsonObject();
		assertEquals(1, notice.get("msgtype").getAsInt());
		assertEquals("新人", notice.get("name").getAsString());
		assertEquals("远征队", notice.get("troops_name").getAsString());
	}
}
