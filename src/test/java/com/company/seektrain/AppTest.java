package com.company.seektrain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against a fresh backend replacement on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected HttpServer server;
	/** Requests of this test, held: loopj holds a response handler only weakly until the main looper calls it back. */
	private final List<Runnable> requests = new ArrayList<Runnable>();

	@Before
	public void startServer() throws Exception {
		// The client is static: a test's requests must not queue behind the last test's, still retrying its stopped server.
		HttpUtil.client.setThreadPool(new ThreadPoolExecutor(10, 10, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()) {
			@Override
			public Future<?> submit(Runnable request) {
				requests.add(request);
				return super.submit(request);
			}
		});
		server = BackendServer.start(0);
		System.setProperty("seektrain.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Runs the main looper (where loopj calls back), its clock keeping pace, until the condition holds (thirty seconds at most). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for a toast with the given text, or any new toast when text is null, and returns its text. */
	protected static String waitForToast(String text) {
		int before = ShadowToast.shownToastCount();
		waitFor(() -> text == null ? ShadowToast.shownToastCount() > before : ShadowToast.showedToast(text));
		return ShadowToast.getTextOfLatestToast();
	}

	protected static <T extends Activity> T open(Class<T> screen, Bundle extras) {
		Intent intent = new Intent();
		if (extras != null) intent.putExtras(extras);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs the phone in through the login screen, as a user does, and returns the stored credential. */
	protected static String login(String phone) {
		SharePreferenceUtil.setParam(ApiUtils.CREDENTIAL, null);
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.phoneTxt, phone);
		click(login, R.id.authCodeBtn);
		String code = waitForToast(null);
		type(login, R.id.authCodeTxt, code);
		click(login, R.id.btn_login);
		waitFor(() -> !"".equals(SharePreferenceUtil.getParam(ApiUtils.CREDENTIAL, "")));
		return (String) SharePreferenceUtil.getParam(ApiUtils.CREDENTIAL, "");
	}
}
