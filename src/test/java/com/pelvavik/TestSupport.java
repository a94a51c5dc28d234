package com.pelvavik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.User;
import com.pelvavik.server.BackendServer;
import com.pelvavik.utils.JsonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Shared by the tests: the backend stand-in in this JVM, accounts on it, and waiting for tasks. */
public final class TestSupport {
	private static BackendServer server;
	private static int phones = 0;

	/** Starts the backend stand-in once and points the app's fixed addresses at it. */
	public static void backend() {
		// One server serves every test in this JVM.
		if (server == null) {
			server = BackendServer.start(0);
		}
		// The proxy settings are set on every call, so they hold even if something reset them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	public static String newPhone() {
		// This gives "139" plus at least 8 digits. The counter keeps calls in the same nanosecond
		// apart. For example, a remainder of 12345678 gives "13912345678".
		return String.format("139%08d", System.nanoTime() % 100000000L + phones++);
	}

	/** Calls the backend directly: a GET, or a form POST when form pairs are given. */
	public static JsonObject call(String path, String... form) throws Exception {
		backend();
		HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/interface/" + path).openConnection();
		if (form.length > 0) {
			StringBuilder body = new StringBuilder();
			// form holds name/value pairs. Only values are URL-encoded, and an odd length throws.
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "utf-8"));
			}
			// Writing a body turns the request into a POST.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws on an HTTP error status, so a failing call ends the test instead
		// of returning JSON.
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return JsonParser.parseString(bytes.toString("utf-8")).getAsJsonObject();
		}
	}

	/** Registers a new account (password secret1) on the backend and returns it, not logged in. */
	public static User register(String phone, String name) throws Exception {
		// The code returned by sms_register is used as the verification code.
		String code = call("sms_register/" + phone).get("code").getAsString();
		User user = JsonUtils.fromJson(call("register", "phone", phone, "password", "secret1",
				"password_confirmation", "secret1", "code", code, "sex", "1", "device_type", "2").get("info").toString(), User.class);
		if (name != null) {
			// Type 1 sets the nickname, the same call UploadUserInfoTask makes.
			call("edit_user_info", "userid", user.getUserid(), "token", user.getUser_token(), "type", "1", "content", name);
		}
		return user;
	}

	/** Registers a new account and logs it in the way the app keeps a login. */
	public static User login(String name) throws Exception {
		User user = register(newPhone(), name);
		// Only UserHelper is set. LocalStore is left as it was.
		UserHelper.getInstance().setUser(user);
		return user;
	}

	public static String path(User user) {
		return user.getUserid() + "/" + user.getUser_token();
	}

	/** Idles the main looper until the condition holds, for tasks running on worker threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before each idle. The final idle runs callbacks posted after it
		// became true.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the screen to start another one and returns that intent. */
	public static Intent nextStarted(Activity from) throws InterruptedException {
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so the array keeps the one that was seen.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * The device's media store, which file:// camera and share intents of an app targeting SDK 22 pass
	 * through on SDK 35: answers with the file itself, and a query with the picked picture's path, if any.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * This is static and shared across tests. Set it to null for an empty query result.
		 */
		public static File picked;

		public static void install() {
			Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri u, String[] projection, String s, String[] a, String o) {
			// The row has one value, so the projection must have exactly one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (picked != null) cursor.addRow(new Object[] { picked.getPath() });
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Sets the active network: a ConnectivityManager type, or null for none. */
	public static void network(Integer type) {
		// null clears the active network, so NetUtils.checkNet returns TYPE_NONE. TYPE_WIFI makes
		// it return TYPE_WIFI.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The text of a view, "" while the view is not there yet. */
	public static String text(View root, int id) {
		TextView view = root.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Writes a black JPEG picture of the given size. */
	public static File jpeg(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		// A new BufferedImage is black. A size like 4000x3000 makes readBitMap sample by 5.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	public static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		// This fails when the view has no click listener.
		assertTrue(view.performClick());
	}
}
