package com.talsabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.GameServer;

/** Starts the server stand-in on a loopback port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start(0);
		System.setProperty("pill.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Registers a player straight at the stand-in, as one who signed up on another device. */
	static void register(String charter, String phone, String pharmacy, String type) throws Exception {
		post("/~appuser/pill_app/register.php?name=N&surname=S&city=C&charter=" + charter + "&phone=" + phone
				+ "&pharmacy=" + URLEncoder.encode(pharmacy, "UTF-8") + "&type=" + type);
	}

	static void post(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(WebAPIHelperPost.server() + path).openConnection();
		connection.setRequestMethod("POST");
		connection.getInputStream().readAllBytes();
	}

	/** Checks that the activity started the expected one, and opens that one. */
	static <T extends Activity> T started(Activity from, Class<T> expected) throws InterruptedException {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, as the server's answers arrive on it. */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
