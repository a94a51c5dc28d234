/*
 * Robolectric tests for the me tab and the user info screen, where each edit goes through a dialog
 * or popup. After each edit the test checks the shown text, the toast, the user held by UserHelper
 * and the server's record read back through me. Rejected values keep their dialog open and leave
 * the server record unchanged, and with network(null) a gender choice only toasts. The avatar test
 * feeds a camera result and then a gallery pick. It checks that the server logo URL changes and
 * that the shown bitmap has the delivered picture's width.
 */
package com.pelvavik.activity;

import static com.pelvavik.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.misavia.android.R;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.User;
import com.pelvavik.utils.LocalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The me tab and the profile screen (field rules, the four field types, the avatar). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		backend();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Asks find_friend for the user's own id and path(user) and returns the info object, so tests
	 * can compare server fields with what the screen shows.
	 */
	private static JsonObject me(User user) throws Exception {
		return call("find_friend/" + user.getUserid() + "/" + path(user)).getAsJsonObject("info");
	}

	/**
	 * Opens one profile row's dialog, types the value and presses confirm; the true result of
	 * performClick only shows a click listener ran. The dialog is returned so a caller can check
	 * it stayed open after a rejection and then dismiss it.
	 */
	private static Dialog edit(UserInfoActivity screen, int row, String value) {
		click(screen, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_info_name)).setText(value);
		assertTrue(dialog.findViewById(R.id.btn_sure).performClick());
		return dialog;
	}

	/**
	 * Starts the profile screen and waits until the nickname shows name, so later edits act on the
	 * loaded user.
	 */
	private static UserInfoActivity profile(String name) throws Exception {
		UserInfoActivity screen = start(UserInfoActivity.class, null);
		waitFor(() -> name.equals(text(screen, R.id.tv_user_nickname)));
		return screen;
	}

	@Test
	public void meTabOpensProfileAndNicknameChanges() throws Exception {
		User user = login("老李");
		MainActivity main = start(MainActivity.class, null);
		// Started without an id extra, the main screen is switched to the me tab by clicking
		// toilet_tv, the same id openOnMe passes in MainTest.
		main.findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_toilet_tv).performClick();
		waitFor(() -> "老李".equals(text(main, R.id.usercenter_username)));
		click(main, R.id.rl_usercenter_logo);
		Intent next = nextStarted(main);
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		UserInfoActivity screen = start(UserInfoActivity.class, next);
		waitFor(() -> "老李".equals(text(screen, R.id.tv_user_nickname)));
		edit(screen, R.id.rl_name, "小李子");
		waitFor(() -> "小李子".equals(text(screen, R.id.tv_user_nickname)));
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("小李子", UserHelper.getInstance().getUser().getName());
		assertEquals("小李子", me(user).get("name").getAsString());
	}

	@Test
	public void fieldRulesRejectWithToasts() throws Exception {
		User user = login("规则");
		UserInfoActivity screen = profile("规则");
		// Punctuation, eleven characters, an inner space and empty all give the same toast; since
		// ten characters is accepted further down, eleven is the first length refused.
		String[][] bad = { { "好名字!", "请输入正确昵称" }, { "好名字。", "请输入正确昵称" }, { "一二三四五六七八九十壹", "请输入正确昵称" },
				{ "小 李", "请输入正确昵称" }, { "", "请输入正确昵称" } };
		for (String[] c : bad) {
			Dialog dialog = edit(screen, R.id.rl_name, c[0]);
			// The value itself is the assertion message, so a failure names the nickname that got
			// through.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
			assertTrue(dialog.isShowing());
			dialog.dismiss();
		}
		edit(screen, R.id.rl_region, "杭州#西湖");
		assertEquals("请输入正确地区信息", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		edit(screen, R.id.rl_signature, "");
		assertEquals("修改签名不能为空", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		// After all the rejections the server still holds the login name, an empty district and
		// sex 1, showing none of them was sent.
		JsonObject info = me(user);
		assertEquals("规则", info.get("name").getAsString());
		assertEquals("", info.get("district").getAsString());
		assertEquals(1, info.get("sex").getAsInt());
		// ten characters is still a name
		edit(screen, R.id.rl_name, "一二三四五六七八九十");
		waitFor(() -> "一二三四五六七八九十".equals(text(screen, R.id.tv_user_nickname)));
		assertEquals("一二三四五六七八九十", me(user).get("name").getAsString());
		// With the network set to null, the gender choice must toast and leave sex at 1 on the
		// server.
		network(null);
		click(screen, R.id.rl_gender);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupgender_woman).performClick();
		assertEquals("暂无网络", ShadowToast.getTextOfLatestToast());
		assertEquals(1, me(user).get("sex").getAsInt());
	}

	@Test
	public void genderRegionSignatureUpdateViewStoredUserAndServer() throws Exception {
		User user = login("资料");
		UserInfoActivity screen = profile("资料");
		// A new user shows as 男 (sex 1); choosing the woman item must reach sex 2 in UserHelper,
		// in LocalStore's stored login and on the server.
		assertEquals("男", text(screen, R.id.tv_user_gender));
		click(screen, R.id.rl_gender);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupgender_woman).performClick();
		waitFor(() -> "2".equals(UserHelper.getInstance().getUser().getSex()));
		assertEquals("女", text(screen, R.id.tv_user_gender));
		assertEquals("2", LocalStore.getCurLoginUser(screen).getSex());
		edit(screen, R.id.rl_region, "杭州");
		waitFor(() -> "杭州".equals(text(screen, R.id.tv_user_region)));
		edit(screen, R.id.rl_signature, "走遍山河，看遍风景");
		waitFor(() -> "走遍山河，看遍风景".equals(text(screen, R.id.tv_user_signature)));
		JsonObject info = me(user);
		assertEquals(2, info.get("sex").getAsInt());
		assertEquals("杭州", info.get("district").getAsString());
		assertEquals("走遍山河，看遍风景", info.get("signature").getAsString());
		assertEquals(user.getUser_token(), UserHelper.getInstance().getUser().getUser_token());
	}

	/**
	 * Width of the bitmap in the avatar view, used to tell the pictures apart: 64 for the camera
	 * file, 80 for the picked one.
	 */
	private static int shownWidth(Activity screen) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_user_logo)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void avatarFromCameraAndGalleryUploadedAndShown() throws Exception {
		User user = login("头像");
		// The gallery picture is 80 by 60, so it differs from the 64 by 48 camera picture written
		// later.
		File picked = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 80, 60);
		// The picture is set on MediaStoreStandIn before install and before the screen starts;
		// setting it to null later is how the test makes a pick find no picture.
		MediaStoreStandIn.picked = picked;
		MediaStoreStandIn.install();
		UserInfoActivity screen = profile("头像");
		click(screen, R.id.rl_logo);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result carries no data, so the picture is written to the getAvatarUri path
		// before the result is delivered, and a shown width of 64 proves the screen used it.
		jpeg(new File(UserInfoActivity.getAvatarUri().getPath()), 64, 48);
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Toast counts tell the uploads apart: the camera upload makes the count 1, the gallery
		// upload makes it 2.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("头像上传成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(64, shownWidth(screen));
		String logo = me(user).get("user_logo").getAsString();
		assertTrue(logo, logo.startsWith("http://"));
		assertEquals(logo, UserHelper.getInstance().getUser().getUser_logo());

		click(screen, R.id.rl_logo);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		waitFor(() -> ShadowToast.shownToastCount() > 1);
		assertEquals("头像上传成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(80, shownWidth(screen));
		assertNotEquals(logo, me(user).get("user_logo").getAsString());
		MediaStoreStandIn.picked = null; // a picture the media store no longer has
		// The same pick delivered again with no picture must show the missing-path toast at once,
		// without any wait.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals("找不到上传图片的路径！", ShadowToast.getTextOfLatestToast());
	}
}
