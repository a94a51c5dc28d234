/*
 * Robolectric tests that drive the welcome and login screens and check where each one sends the
 * user. With no stored login, the welcome screen starts the login screen and finishes itself. With
 * a stored login, it starts the main screen with the toilet_btn id in the "id" extra and restores
 * that user's id. A phone login first shows the wrong-password toast, then with the right password
 * opens the main screen holding the registered user's token.
 */
package com.pelvavik.activity;

import static com.pelvavik.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.baidu.navisdk.R;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start and logging in by phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		backend();
	}

	@Test
	public void startWithoutLoginOpensLogin() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void startWithStoredLoginOpensMain() throws Exception {
		User user = login("老张");
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		Intent next = nextStarted(welcome);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The extra must equal the toilet_btn id, which MainTest clicks to show the map view.
		assertEquals(R.id.nsdk_rg_space_search_toilet_btn, next.getIntExtra("id", 0));
		assertEquals(user.getUserid(), UserHelper.getInstance().getUser().getUserid());
	}

	@Test
	public void loginByPhone() throws Exception {
		String phone = newPhone();
		User user = register(phone, null);
		LoginActivity screen = start(LoginActivity.class, null);
		((EditText) screen.findViewById(R.id.route_desc_end_name)).setText(phone);
		((EditText) screen.findViewById(R.id.map_control_panel)).setText("wrong1");
		click(screen, R.id.btn_pickpoint_back);
		// The wrong password leaves the screen open with the phone still typed, so the second
		// attempt only changes the password field.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) screen.findViewById(R.id.map_control_panel)).setText("secret1");
		click(screen, R.id.btn_pickpoint_back);
		assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		assertEquals(user.getUser_token(), UserHelper.getInstance().getUser().getUser_token());
	}
}
