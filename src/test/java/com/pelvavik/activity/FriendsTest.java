/*
 * Robolectric tests for the person screen, the notice list and the friends list, against the
 * backend. Each test sets up users and friendships through call() before starting a screen.
 * befriend makes one user accept another's request, names reads the list through its SortModel
 * items, and friendNames reads the backend's friend list. Together they let each test compare what
 * the screen shows with what the server holds. The friends tests also check MyFriendsDao, the
 * local cache the list still shows without network.
 */
package com.pelvavik.activity;

import static com.pelvavik.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvavik.bean.BaseBean;
import com.pelvavik.bean.FriendsBean;
import com.pelvavik.bean.User;
import com.pelvavik.db.dao.MyFriendsDao;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.view.SideBar;
import com.pelvavik.view.SortModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** A person's screen, notices and friends, with the pinyin sort and the friend cache. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Before
	public void setUp() {
		backend();
	}

	/** b accepts a friend request from a on the backend. */
	static void befriend(User a, User b) throws Exception {
		// The request is sent as a. Then the last notice in b's list, which the callers take to be
		// this request, is accepted by its id.
		call("add_firend/" + b.getUserid() + "/" + path(a) + "/2");
		JsonArray notices = call("apply_dispose_list/" + path(b)).getAsJsonArray("info");
		String id = notices.get(notices.size() - 1).getAsJsonObject().get("id").getAsString();
		call("audit_add_my_friend_sub/" + id + "/2/" + path(b) + "/1");
	}

	/** The names in the order the list shows them. */
	static List<String> names(ListView list) {
		// Each adapter item must be a SortModel; the friend's name is read through it.
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((SortModel) list.getAdapter().getItem(i)).getFriends().getName());
		}
		return names;
	}

	static String friendNames(User user) throws Exception {
		// The names in the order the backend's friend_list returns them, joined by List.toString,
		// e.g. [求友].
		List<String> names = new ArrayList<>();
		for (JsonElement f : call("friend_list/" + path(user)).getAsJsonArray("info")) {
			names.add(f.getAsJsonObject().get("name").getAsString());
		}
		return names.toString();
	}

	@Test
	public void personScreensShowProfileAndAddFriend() throws Exception {
		User me = login("看客");
		User stranger = register(newPhone(), "路人甲");
		// Two profile fields and a 7 by 5 PNG avatar are set on the server, giving the screen
		// distinct values to show. The width 7 later proves the avatar shown came from this
		// upload.
		call("edit_user_info", "userid", stranger.getUserid(), "token", stranger.getUser_token(), "type", "3", "content", "北京 海淀");
		call("edit_user_info", "userid", stranger.getUserid(), "token", stranger.getUser_token(), "type", "4", "content", "走遍山河");
		File logo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", logo);
		assertEquals(1, HttpHelper.post("http://203.0.113.10/interface/edit_user_logo", null,
				Map.of("userid", stranger.getUserid(), "token", stranger.getUser_token()), Map.of("user_logo", logo), BaseBean.class).getCode());

		// The coordinates come from the intent and must be shown exactly as given.
		Intent at = new Intent().putExtra("to_userid", stranger.getUserid()).putExtra("name", "路人甲")
				.putExtra("longitude", "116.404").putExtra("latitude", "39.915");
		LocationInfoActivity screen = start(LocationInfoActivity.class, at);
		View root = screen.getWindow().getDecorView();
		ImageView avatar = screen.findViewById(R.id.nav_hud_direction);
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		assertEquals(7, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
		assertEquals("路人甲", text(root, R.id.nav_hud_road_name));
		assertEquals("北京 海淀", text(root, R.id.route_desc_distance));
		assertEquals("走遍山河", text(root, R.id.route_desc_time));
		assertEquals("116.404", text(root, R.id.bnav_rg_item_id));
		assertEquals("39.915", text(root, R.id.bnav_rg_iv_item_image));
		assertEquals("暂无", text(root, R.id.navi_hud_loading));
		assertEquals(R.drawable.nsdk_drawable_common_ic_map_its_on_night,
				shadowOf(screen.findViewById(R.id.nav_hud_gps_status).getBackground()).getCreatedFromResId());
		// Not yet friends, so the add button is shown. Pressing it creates a notice for the
		// stranger with msgtype 3, sent by 看客.
		TextView add = screen.findViewById(R.id.end_image);
		assertEquals(View.VISIBLE, add.getVisibility());
		assertEquals("加好友", add.getText().toString());
		add.performClick();
		waitFor(() -> "申请成功！".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject notice = call("apply_dispose_list/" + path(stranger)).getAsJsonArray("info").get(0).getAsJsonObject();
		assertEquals(3, notice.get("msgtype").getAsInt());
		assertEquals("看客", notice.get("name").getAsString());

		User friend = register(newPhone(), "老友");
		call("edit_user_info", "userid", friend.getUserid(), "token", friend.getUser_token(), "type", "4", "content", "常联系");
		befriend(me, friend);
		MyFriendsActivity friends = start(MyFriendsActivity.class, null);
		ListView list = friends.findViewById(R.id.nsdk_rg_space_search_line_iv3);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		FriendsDetailActivity detail = start(FriendsDetailActivity.class, shadowOf(friends).getNextStartedActivity());
		// The detail screen loads behind a dialog. The texts are checked only once that dialog has
		// closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		root = detail.getWindow().getDecorView();
		assertEquals("老友", text(root, R.id.bnav_rg_btn_quit_guidance));
		assertEquals("常联系", text(root, R.id.bnav_rg_btn_hud));
		assertEquals(View.GONE, detail.findViewById(R.id.nav_hud_ui).getVisibility());
		assertEquals(R.drawable.nsdk_drawable_common_ic_map_its_on_night,
				shadowOf(detail.findViewById(R.id.bnav_rg_bottom_btns).getBackground()).getCreatedFromResId());
	}

	@Test
	public void noticesAcceptAndRefuse() throws Exception {
		User me = login("队长");
		// Three notices reach me: a friend request, a request to join my team, and a second friend
		// request.
		String team = call("add_troops_sub", "userid", me.getUserid(), "token", me.getUser_token(), "troops_name", "夜行队")
				.getAsJsonObject("info").get("troops_id").getAsString();
		User asker = register(newPhone(), "求友"), applicant = register(newPhone(), "申请人"), other = register(newPhone(), "路人");
		call("add_firend/" + me.getUserid() + "/" + path(asker) + "/2");
		call("apply_troops/" + team + "/" + path(applicant));
		call("add_firend/" + me.getUserid() + "/" + path(other) + "/2");

		MyNoticeActivity screen = start(MyNoticeActivity.class, null);
		ListView list = screen.findViewById(R.id.nsdk_rg_space_search_service_area_btn);
		// Waits for three drawn rows. The friend-request row hides the team name, while the
		// join-request row shows it in brackets.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		assertEquals("求友", text(list.getChildAt(0), com.misavia.android.R.id.tv_notice_name));
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(com.misavia.android.R.id.tv_notice_troopsname).getVisibility());
		assertEquals("申请人", text(list.getChildAt(1), com.misavia.android.R.id.tv_notice_name));
		assertEquals("[夜行队]", text(list.getChildAt(1), com.misavia.android.R.id.tv_notice_troopsname));

		// Each pair is a row index and the button to press: accept row 0, accept row 1, refuse row
		// 2.
		int[][] actions = {{0, com.misavia.android.R.id.bt_notice_ok}, {1, com.misavia.android.R.id.bt_notice_ok}, {2, com.misavia.android.R.id.bt_notice_refuse}};
		for (int[] action : actions) {
			ShadowToast.reset();
			list.getChildAt(action[0]).findViewById(action[1]).performClick();
			waitFor(() -> "成功！".equals(ShadowToast.getTextOfLatestToast()));
			View row = list.getChildAt(action[0]);
			// After each step, the handled row hides its buttons and shows its state.
			assertEquals(View.GONE, row.findViewById(com.misavia.android.R.id.ll_notice_button).getVisibility());
			assertEquals(action[0] < 2 ? "已同意" : "已拒绝", text(row, com.misavia.android.R.id.tv_notice_state));
			// the next notice, redrawn into a recycled friend-request row, keeps its buttons and team
			View next = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
			// Only after the first step is the notice at index 1 still pending, so it keeps its
			// buttons. In every step it keeps the team name.
			assertEquals(action[0] == 0 ? View.VISIBLE : View.GONE, next.findViewById(com.misavia.android.R.id.ll_notice_button).getVisibility());
			assertEquals(View.VISIBLE, next.findViewById(com.misavia.android.R.id.tv_notice_troopsname).getVisibility());
		}
		// Afterwards only the accepted asker is a friend, the applicant's team reports 2 members,
		// and no notice is left.
		assertEquals("[求友]", friendNames(me));
		assertEquals(2, call("my_troops/" + path(applicant)).getAsJsonObject("info").get("troops_num").getAsInt());
		assertEquals(0, call("apply_dispose_list/" + path(me)).getAsJsonArray("info").size());
	}

	@Test
	public void friendsSortedByPinyinJumpOpenAndDelete() throws Exception {
		User me = login("我");
		// Mixed Chinese, Latin and digit names. The expected order sorts by pinyin or Latin
		// initial, and the name that starts with a digit comes last.
		for (String name : new String[] {"张三", "123", "陈晨", "bob", "李四", "阿明", "刘洋", "王五", "安娜", "赵六", "周七"}) {
			befriend(me, register(newPhone(), name));
		}
		MyFriendsActivity screen = start(MyFriendsActivity.class, null);
		ListView list = screen.findViewById(R.id.nsdk_rg_space_search_line_iv3);
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(Arrays.asList("阿明", "安娜", "bob", "陈晨", "李四", "刘洋", "王五", "张三", "赵六", "周七", "123"), names(list));

		SideBar bar = screen.findViewById(R.id.progress_cycle_normal);
		// The bar is treated as 27 equal slots, and the middle of slot 2 (counting from 0) is C.
		// For a 270-pixel bar, y = 2.5 / 27 × 270 = 25.
		float y = bar.getHeight() * (2 + 0.5f) / 27; // the letter C
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(screen.getMainLooper()).idle();
		// Jumping to C puts 陈晨, at index 3, at the top of the list.
		assertEquals(3, list.getFirstVisiblePosition());

		// Index 4 is 李四. The click opens the detail screen with that name.
		list.performItemClick(null, 4, 4);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(FriendsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("李四", detail.getStringExtra("name"));

		// The row view is found relative to the first visible position after the jump. The long
		// click must be consumed, and confirming the dialog must remove 李四 from the list, the
		// backend and the local cache.
		View row = list.getChildAt(4 - list.getFirstVisiblePosition());
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 4, 4));
		ShadowDialog.getLatestDialog().findViewById(com.misavia.android.R.id.btn_sure).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(names(list).contains("李四"));
		assertEquals(10, names(list).size());
		assertFalse(friendNames(me).contains("李四"));
		for (FriendsBean f : MyFriendsDao.getInstance().queryAllFriends(me.getUserid())) {
			assertNotEquals("李四", f.getName());
		}
	}

	@Test
	public void friendsOfflineFromCacheElseTip() throws Exception {
		User me = login("缓存");
		User friend = register(newPhone(), "王五");
		befriend(me, friend);
		MyFriendsActivity online = start(MyFriendsActivity.class, null);
		waitFor(() -> names(online.findViewById(R.id.nsdk_rg_space_search_line_iv3)).size() == 1);
		// The friend is renamed on the server. Reopening the screen shows 王六, so each start
		// fetches from the backend.
		call("edit_user_info", "userid", friend.getUserid(), "token", friend.getUser_token(), "type", "1", "content", "王六");
		MyFriendsActivity renamed = start(MyFriendsActivity.class, null);
		waitFor(() -> names(renamed.findViewById(R.id.nsdk_rg_space_search_line_iv3)).contains("王六"));

		// Offline, the screen reports a failed update, still lists the cached, renamed friend and
		// keeps the no-friends tip hidden.
		network(null);
		MyFriendsActivity cached = start(MyFriendsActivity.class, null);
		waitFor(() -> "更新好友信息失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("王六"), names(cached.findViewById(R.id.nsdk_rg_space_search_line_iv3)));
		assertEquals(View.GONE, cached.findViewById(R.id.nsdk_rg_space_search_layout_service_area).getVisibility());

		// A user with no friends and nothing cached: once a toast has appeared, the tip shows its
		// text and the list is empty.
		login("孤单");
		ShadowToast.reset();
		MyFriendsActivity none = start(MyFriendsActivity.class, null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		TextView tips = none.findViewById(R.id.nsdk_rg_space_search_layout_service_area);
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals("您还没有好友哦~", tips.getText().toString());
		assertEquals(0, none.<ListView>findViewById(R.id.nsdk_rg_space_search_line_iv3).getAdapter().getCount());
	}
}
