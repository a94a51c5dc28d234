/*
 * Robolectric tests for phone registration, the phone and password rules of the register and login
 * screens, the three platform login buttons, and the stored login read back by the welcome screen.
 * A registration sends a code and is refused with a wrong code. It then succeeds with the code
 * found in shx_store and is checked against the server by logging in with the trimmed password.
 * The rule tests fix one valid field at a time, so each toast shows the check order: phone, then
 * code, then the two passwords.
 */
package com.pelvavik.activity;

import static com.pelvavik.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.navisdk.R;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.User;
import com.pelvavik.utils.LocalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** Registering by phone and open login; the phone/password rules of both screens; a stored login read back. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() {
		backend();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks and returns the toast the click shows at once (null if none). */
	private static String toast(Activity screen, int id) {
		// Without the reset, a toast from an earlier click would be returned as this click's.
		ShadowToast.reset();
		click(screen, id);
		// Only tasks due now are run, so a toast scheduled later is not picked up.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Presses the register button, then lets 300 ms of main-looper time pass so the submit's work
	 * runs before the test checks anything.
	 */
	private static void submit(PhoneRegisterActivity screen) {
		click(screen, R.id.bnav_rg_ll_net_refresh_newbie);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void registerByPhone() throws Exception {
		String phone = newPhone();
		PhoneRegisterActivity screen = start(PhoneRegisterActivity.class, null);
		type(screen, R.id.bnav_rg_remain_total_time, phone);
		click(screen, R.id.bnav_rg_btn_quit);
		Button send = screen.findViewById(R.id.bnav_rg_btn_quit);
		assertFalse(send.isEnabled());
		// The countdown text shows the first tick after the code is sent, while the send button
		// stays disabled.
		waitFor(() -> "59秒后重试".equals(send.getText().toString()));
		String[] code = new String[1];
		// The one-element array lets the lambda keep the code it read from the shx_store
		// preferences.
		waitFor(() -> (code[0] = screen.getSharedPreferences("shx_store", Context.MODE_PRIVATE).getString("verification_code", null)) != null);

		type(screen, R.id.bnav_rg_btn_zoom_in, "000000");
		type(screen, R.id.bnav_rg_zoom_line_left, " secret9 ");
		type(screen, R.id.bnav_rg_zoom_line_right, " secret9 ");
		screen.findViewById(R.id.bnav_rg_btn_net_refresh).performClick();
		// Clearing toasts here makes the wait below match only the toast from this submit.
		ShadowToast.reset();
		submit(screen);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		type(screen, R.id.bnav_rg_btn_zoom_in, code[0]);
		submit(screen);
		Intent next = nextStarted(screen);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.id.nsdk_rg_space_search_toilet_btn, next.getIntExtra("id", 0));
		assertTrue(screen.isFinishing());
		// Registered with the trimmed password and the boy's sex, and kept as the stored login.
		User user = UserHelper.getInstance().getUser();
		assertEquals("1", user.getSex());
		assertEquals(user.getUserid(), call("login", "phone", phone, "password", "secret9", "device_type", "2")
				.getAsJsonObject("info").get("userid").getAsString());
		assertEquals(LocalStore.UserLoginStatus.login, LocalStore.getCurLoginStatus(screen));
		assertEquals(user.getUser_token(), LocalStore.getCurLoginUser(screen).getUser_token());
	}

	@Test
	public void registerChecksEachFieldInTurn() {
		PhoneRegisterActivity screen = start(PhoneRegisterActivity.class, null);
		// Empty, ten and twelve digits, prefixes 14 and 19, a letter and a leading space. The
		// send-code button and the register button must each refuse every one of them, and the
		// send button must stay enabled.
		for (String phone : new String[] { "", "1391234567", "139123456789", "14912345678", "19912345678", "1391234567a", " 13912345678" }) {
			type(screen, R.id.bnav_rg_remain_total_time, phone);
			assertEquals(phone, "请输入正确的手机号！", toast(screen, R.id.bnav_rg_btn_quit));
			assertTrue(((Button) screen.findViewById(R.id.bnav_rg_btn_quit)).isEnabled());
			assertEquals(phone, "请输入正确的手机号！", toast(screen, R.id.bnav_rg_ll_net_refresh_newbie));
		}
		// A valid phone is fixed so the next check reached is the code.
		type(screen, R.id.bnav_rg_remain_total_time, "17012345678");
		// Codes of 0, 5 and 7 characters are refused while 123456 moves on to the password checks,
		// so six characters pass.
		for (String code : new String[] { "", "12345", "1234567" }) {
			type(screen, R.id.bnav_rg_btn_zoom_in, code);
			assertEquals(code, "请输入正确的验证码！", toast(screen, R.id.bnav_rg_ll_net_refresh_newbie));
		}
		type(screen, R.id.bnav_rg_btn_zoom_in, "123456");
		// An empty side or spaces alone give the password toast. Two different passwords, or ones
		// differing only by a trailing space, give the mismatch toast, so the two fields are
		// compared as typed.
		String[][] passwords = { { "", "secret1" }, { "secret1", "" }, { "  ", "  " }, { "secret1", "secret2" }, { "secret1 ", "secret1" } };
		String[] toasts = { "请输入正确密码！", "请输入正确密码！", "请输入正确密码！", "两次密码输入不一致，请重新输入！", "两次密码输入不一致，请重新输入！" };
		for (int i = 0; i < passwords.length; i++) {
			type(screen, R.id.bnav_rg_zoom_line_left, passwords[i][0]);
			type(screen, R.id.bnav_rg_zoom_line_right, passwords[i][1]);
			assertEquals(toasts[i], toast(screen, R.id.bnav_rg_ll_net_refresh_newbie));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// None of the refused submits left a dialog, even after 300 ms more.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void loginChecksPhoneThenPassword() {
		LoginActivity screen = start(LoginActivity.class, null);
		for (String phone : new String[] { "", "12912345678", "14912345678", "1891234567", "189123456780" }) {
			type(screen, R.id.route_desc_end_name, phone);
			type(screen, R.id.map_control_panel, "secret1");
			assertEquals(phone, "请输入正确的手机号！", toast(screen, R.id.btn_pickpoint_back));
		}
		// Prefixes 13, 15, 17 and 18 pass the phone check and reach the empty-password toast.
		// Unlike the register screen, the login screen also accepts a phone padded with spaces.
		for (String phone : new String[] { "13012345678", "15912345678", "17712345678", " 18812345678 " }) {
			type(screen, R.id.route_desc_end_name, phone);
			type(screen, R.id.map_control_panel, "   ");
			assertEquals(phone, "输入的密码不能为空！", toast(screen, R.id.btn_pickpoint_back));
		}
		click(screen, R.id.btn_confirm_pickpoint);
		assertEquals(PhoneRegisterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void openLoginThroughEachPlatform() throws Exception {
		// Each platform button is tried on a fresh login screen with share-location off. Each must
		// open the main screen, name the user after the platform, switch share-location back on
		// and give a new user id; the set counts distinct ids.
		int[] buttons = { R.id.nsdk_rg_space_search_layout_gas_station, R.id.nsdk_rg_space_search_resume_navi, R.id.nsdk_rg_space_search_btn_back };
		String[] names = { "QQ用户", "WEIXIN用户", "SINA用户" };
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < buttons.length; i++) {
			LoginActivity screen = start(LoginActivity.class, null);
			LocalStore.setShareLocation(screen, false);
			click(screen, buttons[i]);
			Intent next = nextStarted(screen);
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(R.id.nsdk_rg_space_search_toilet_btn, next.getIntExtra("id", 0));
			assertTrue(screen.isFinishing());
			User user = UserHelper.getInstance().getUser();
			assertEquals(names[i], user.getName());
			assertTrue(LocalStore.getShareLocation(screen));
			ids.add(user.getUserid());
		}
		assertEquals(3, ids.size());
	}

	@Test
	public void storedLoginIsReadBackAtStart() throws Exception {
		login("甲");
		User earlier = register(newPhone(), null);
		// A login stored by an earlier run while this process holds another user.
		LocalStore.setCurLoginUser(RuntimeEnvironment.getApplication(), earlier);
		// The welcome screen must switch UserHelper from the user logged in first to the stored
		// user's token.
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertEquals(earlier.getUser_token(), UserHelper.getInstance().getUser().getUser_token());
	}
}
