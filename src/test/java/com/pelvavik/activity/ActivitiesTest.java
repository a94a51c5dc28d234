/*
 * Robolectric tests that drive the activity screens against the backend. Helpers publish posts
 * through call(). Each test then starts a screen, polls with waitFor until the background loads
 * fill its list, and checks the rows, the toasts and the intents the screen starts. Paging is
 * exercised by selecting the last row and firing the idle scroll state by hand. A failed page is
 * produced by setting http.proxyPort to 1, then calling backend() again, so a test can check both
 * the failure and the retry that follows.
 */
package com.pelvavik.activity;

import static com.pelvavik.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.misavia.android.R;
import com.pelvavik.TestSupport;
import com.pelvavik.adpter.SquareActivityAdapter;
import com.pelvavik.base.EasyTask;
import com.pelvavik.bean.ActivityBean;
import com.pelvavik.bean.ActivityCommentBean;
import com.pelvavik.bean.SquareActivityBean;
import com.pelvavik.bean.User;
import com.pelvavik.fragment.UserActivityFragment;
import com.pelvavik.task.ReleaseNewActivitiesTask;
import com.pelvavik.utils.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** My activities (detail, photo), the activity square and publishing; paging at 20. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
	private static final int MY_LIST = com.baidu.navisdk.R.id.nsdk_rg_space_search_layout_parking;

	@Before
	public void setUp() {
		// Runs before every test so the HTTP calls below reach the server again, even when a
		// previous test left the proxy port pointing nowhere.
		backend();
		// The photo save in the publishing test writes under the public DCIM directory, which
		// needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Publishes one post as user straight through the backend and fails the test unless the
	 * answer's code is 1. The tests below expect posts to list newest first: after 21 posts, row 0
	 * is the 21st and row 20 is the 1st.
	 */
	private static void post(User user, String content) throws Exception {
		assertEquals(1, call("add_activity_sub", "userid", user.getUserid(), "token", user.getUser_token(), "content", content).get("code").getAsInt());
	}

	/**
	 * Counts every adapter row, footer or header included. A list with no adapter yet counts as 0,
	 * so waitFor can poll before the first load has set one.
	 */
	private static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Flings the list to its end and lets it come to rest there. */
	private static void scrollToEnd(ListView list) {
		// Idling the main looper lets the list lay out after the selection, so the last row is
		// really visible before the load is triggered; the assertion checks this.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		// Robolectric delivers no real fling, so the listener the screen installed is read from
		// the private field and told the scroll came to rest, as the end of a fling would.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls to the end while the backend can't be reached, and lets the failed load end. */
	private static void scrollToEndWithNoAnswer(ListView list) throws InterruptedException {
		// Port 1 makes the page request fail to connect. The sleep gives the background request
		// time to fail, and idling runs its main-thread callback before backend() lets the next
		// request through.
		System.setProperty("http.proxyPort", "1");
		scrollToEnd(list);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		backend();
	}

	@Test
	public void myActivitiesPageAndDetailCommentsThumbsUp() throws Exception {
		User user = login("发帖人");
		// 21 posts is one more than the page size of 20, so page 2 holds exactly one row, the
		// oldest post.
		for (int i = 1; i <= 21; i++) {
			post(user, "帖子" + i);
		}
		MyActivtiyActivity screen = start(MyActivtiyActivity.class, null);
		ListView list = screen.findViewById(MY_LIST);
		waitFor(() -> count(list) == 21); // 20 rows and the footer
		scrollToEndWithNoAnswer(list); // page 2 fails once
		scrollToEnd(list);
		// After the retry, one row is added in front of the footer: 20 + 1 + footer = 22. The
		// oldest post, 帖子1, sits at position 20.
		waitFor(() -> count(list) == 22);
		assertEquals("帖子1", ((ActivityBean) list.getItemAtPosition(20)).getContent());

		// Position 0 is the newest post, so the detail screen must show 帖子21.
		list.performItemClick(null, 0, 0);
		// Robolectric only records the started intent, so the detail screen is then built from
		// that intent by hand.
		Intent next = nextStarted(screen);
		assertEquals(ActivityDetailActivity.class.getName(), next.getComponent().getClassName());
		ActivityDetailActivity detail = start(ActivityDetailActivity.class, next);
		assertEquals("帖子21", text(detail.getWindow().getDecorView(), R.id.tv_activity_content));
		// A new post has no comments, and the detail screen reports this by toast once its load
		// ends.
		waitFor(() -> "暂时没有评论！".equals(ShadowToast.getTextOfLatestToast()));
		// Sending with an empty field is refused at once with a toast, before any request is made.
		click(detail, com.baidu.navisdk.R.id.bnav_rg_back_for_anim);
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		EditText input = detail.findViewById(com.baidu.navisdk.R.id.bnav_rg_back);
		// The surrounding spaces check that the comment is trimmed before it is sent. The field
		// must be empty after a successful send.
		input.setText(" 风景真好 ");
		click(detail, com.baidu.navisdk.R.id.bnav_rg_back_for_anim);
		ListView comments = detail.findViewById(com.baidu.navisdk.R.id.bnav_rg_hud_dialog_main);
		waitFor(() -> count(comments) == 1);
		assertEquals("风景真好", ((ActivityCommentBean) comments.getItemAtPosition(0)).getContent());
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_activity_comments_num));
		assertEquals("", input.getText().toString());
		// The first thumbs-up raises the count to 1. A second is refused with a toast and the
		// count stays at 1. The backend's activity_info, fetched with the id from the intent,
		// confirms both the count and the content.
		click(detail, R.id.tv_activity_thumpup_num);
		waitFor(() -> "1".equals(text(detail.getWindow().getDecorView(), R.id.tv_activity_thumpup_num)));
		click(detail, R.id.tv_activity_thumpup_num);
		waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_activity_thumpup_num));
		JsonObject info = call("activity_info/" + next.getIntExtra("id", 0) + "/" + path(user));
		assertEquals("1", info.get("digg_num").getAsString());
		assertEquals("帖子21", info.get("content").getAsString());
		// With no network, the send is refused. showedToast checks every toast shown so far, not
		// only the latest.
		network(null);
		input.setText("无网");
		click(detail, com.baidu.navisdk.R.id.bnav_rg_back_for_anim);
		waitFor(() -> ShadowToast.showedToast("暂无网络，请联网重试！"));
	}

	@Test
	public void myActivitiesNoneShowsTipAndShortPageStopsPaging() throws Exception {
		login("没发帖");
		// Four jobs blocked on one latch occupy the task pool. The list load that the screen
		// starts during setup therefore cannot run until countDown.
		CountDownLatch busy = new CountDownLatch(1);
		for (int i = 0; i < 4; i++) { // the task workers, held so that the first load waits
			EasyTask.addTask(() -> { try { busy.await(); } catch (InterruptedException e) { } });
		}
		ActivityController<MyActivtiyActivity> controller = Robolectric.buildActivity(MyActivtiyActivity.class).setup();
		// This is the loading dialog of that first load. The pause and resume happen while the
		// load is still pending. Once it ends, the dialog must be closed, the list hidden and the
		// empty tip shown.
		Dialog first = ShadowDialog.getLatestDialog();
		controller.pause().resume(); // while the first load waits
		busy.countDown();
		MyActivtiyActivity empty = controller.get();
		waitFor(() -> empty.findViewById(MY_LIST).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, empty.findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_parking_btn).getVisibility());
		assertFalse(first.isShowing());

		User user = login("五条");
		for (int i = 1; i <= 5; i++) {
			post(user, "短" + i);
		}
		MyActivtiyActivity screen = start(MyActivtiyActivity.class, null);
		ListView list = screen.findViewById(MY_LIST);
		// Five posts fill less than one page: 5 rows plus the footer is 6.
		waitFor(() -> count(list) == 6);
		// A click on the footer row must not throw.
		list.performItemClick(null, 5, 0); // the footer
		// 25 more posts are added after a first page that came back shorter than 20. The scroll to
		// the end must fetch none of them, so the count stays at 6.
		for (int i = 6; i <= 30; i++) {
			post(user, "短" + i);
		}
		scrollToEnd(list);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, count(list));
	}

	@Test
	public void squareRefreshLoadMoreThumbsUpAuthorAndDetail() throws Exception {
		User user = login("广场客");
		for (int i = 1; i <= 21; i++) {
			post(user, "广场" + i);
		}
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger on the screen
		MainActivity main = start(MainActivity.class, null);
		// The square fragment is added to MainActivity by hand, and the transaction is run at
		// once, so its view and list exist before the waits below.
		UserActivityFragment square = new UserActivityFragment();
		main.getSupportFragmentManager().beginTransaction().add(com.baidu.navisdk.R.id.nsdk_rg_space_search_gas_station_tv, square).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		ListView list = main.findViewById(R.id.lv_frg_activity);
		waitFor(() -> count(list) == 21); // the pull header and 20 rows
		// Idling lets the list lay out its children, so child 1 is the first data row after the
		// pull header at child 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View row = list.getChildAt(1);
		assertEquals("广场21", text(row, R.id.tv_activity_content));
		// The thumbs-up updates the count in place. The row is looked up again afterwards because
		// the list may redraw it into a different child view.
		row.findViewById(R.id.ll_thumbup).performClick();
		waitFor(() -> "1".equals(text(list.getChildAt(1), R.id.tv_activity_thumpup_num)));

		// Tapping the author name opens that user's detail screen with their id. Tapping the row,
		// at position 1 because of the header, opens the activity detail with its content, its
		// thumbs-up count and an id equal to the newest id in the backend's one-item first page.
		list.getChildAt(1).findViewById(R.id.tv_activity_name).performClick();
		Intent author = nextStarted(main);
		assertEquals(FriendsDetailActivity.class.getName(), author.getComponent().getClassName());
		assertEquals(user.getUserid(), author.getStringExtra("friendsID"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = nextStarted(main);
		assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("广场21", detail.getStringExtra("content"));
		assertEquals("1", detail.getStringExtra("dig_num"));
		assertEquals(call("activity_list/1/1/" + path(user)).getAsJsonArray("info").get(0).getAsJsonObject().get("id").getAsInt(),
				detail.getIntExtra("id", 0));

		// A new post, then a drag from y 10 down to 600 within 100 ms, pulls the list to refresh.
		// The refresh replaces the rows: 广场22 comes first and the count stays at one page of 20.
		post(user, "广场22");
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 600, 0));
		waitFor(() -> "广场22".equals(((SquareActivityBean) square.adapter.getItem(0)).getContent()));
		assertEquals(20, square.adapter.getCount());
		scrollToEndWithNoAnswer(list); // page 2 fails once
		scrollToEnd(list);
		// There are 22 posts in all, newest first, so page 2 starts at index 20 with 广场2.
		waitFor(() -> square.adapter.getCount() > 20);
		assertEquals("广场2", ((SquareActivityBean) square.adapter.getItem(20)).getContent());
		// A JSON round trip gives an object with equal content but a distinct identity. assertSame
		// therefore shows that updateItemData stored the new object in place of the old one.
		SquareActivityBean copy = JsonUtils.fromJson(JsonUtils.toJson(square.adapter.getItem(0)), SquareActivityBean.class);
		square.adapter.updateItemData(copy); // a thumbs-up answer for a row off the screen
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(copy, square.adapter.getItem(0));
		// With its private id changed, the copy should match no listed row. The test only requires
		// that this second call returns without throwing.
		ReflectionHelpers.setField(copy, "id", "0");
		square.adapter.updateItemData(copy); // for a post no longer listed
	}

	/**
	 * Writes a JPEG of the given width and height into the app's cache directory through
	 * TestSupport.jpeg and returns that file.
	 */
	private static File jpeg(String name, int w, int h) throws Exception {
		return TestSupport.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), w, h);
	}

	@Test
	public void publishedActivityShowsInMineAndSquareAndItsPhotoSaves() throws Exception {
		User user = login("发布者");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		System.setProperty("http.proxyPort", "1"); // no answer
		// A text-only post fails while the proxy port is unreachable and reports 发布失败.
		new ReleaseNewActivitiesTask(caller, "无网", null).execute();
		waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		backend();
		// Four photos of differing sizes are published, the smallest 9 by 9. Success shows a toast
		// and finishes the calling activity.
		new ReleaseNewActivitiesTask(caller, "今天登山，天气很好", Arrays.asList(jpeg("a.jpg", 120, 90).getPath(), jpeg("b.jpg", 60, 40).getPath(),
				jpeg("c.jpg", 9, 9).getPath(), jpeg("d.jpg", 9, 9).getPath())).execute();
		waitFor(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(caller.isFinishing());

		MyActivtiyActivity mine = start(MyActivtiyActivity.class, null);
		ListView list = mine.findViewById(MY_LIST);
		// One post, so 1 row plus the footer.
		waitFor(() -> count(list) == 2);
		ActivityBean bean = (ActivityBean) list.getItemAtPosition(0);
		assertEquals("今天登山，天气很好", bean.getContent());
		assertEquals(4, bean.getPicture().size());
		View row = list.getChildAt(0);
		// With 4 pictures, the row shows its iv_activity_pci3 view.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_activity_pci3).getVisibility());
		JsonObject top = call("activity_list/1/1/" + path(user)).getAsJsonArray("info").get(0).getAsJsonObject();
		// Renders a square row from the backend's newest entry. Nothing is asserted on the view;
		// getView only has to return without throwing.
		new SquareActivityAdapter(caller, Arrays.asList(JsonUtils.fromJson(top.toString(), SquareActivityBean.class))).getView(0, null, list);
		assertEquals("今天登山，天气很好", top.get("content").getAsString());
		// The backend returns picture as a JSON array of quoted strings. Removing the quotes and
		// spacing the commas turns ["a","b"] into [a, b], the List.toString form, so both lists
		// must match element by element.
		assertEquals(bean.getPicture().toString(), top.get("picture").toString().replace("\"", "").replace(",", ", "));

		list.performItemClick(row, 0, 0);
		ActivityDetailActivity detail = start(ActivityDetailActivity.class, nextStarted(mine));
		// Clicking the first picture opens the photo screen with exactly that picture's path.
		click(detail, R.id.iv_activity_pci1);
		Intent photo = nextStarted(detail);
		assertEquals(bean.getPicture().get(0), photo.getStringExtra("photoPath"));
		SinglePhotoActivity single = start(SinglePhotoActivity.class, photo);
		// Saving finishes the screen. Exactly one file must result in DCIM/山河行, named IMG_ plus 8
		// digits, underscore, 6 digits and .jpg, and starting with the JPEG bytes FF D8.
		click(single, com.baidu.navisdk.R.id.bnav_rg_main_auxiliary_guide);
		waitFor(() -> single.isFinishing());
		assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "山河行").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		byte[] bytes = Files.readAllBytes(saved[0].toPath());
		assertTrue(bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);

		SinglePhotoActivity other = start(SinglePhotoActivity.class, photo);
		// The other button on a second photo screen finishes it at once, with no wait.
		click(other, com.baidu.navisdk.R.id.bnav_rg_main_auxiliary_switch);
		assertTrue(other.isFinishing());
	}
}
