/*
 * Base class for the app's Robolectric tests. Before each test it starts a BackendServer on a free
 * port, points the seektrain.server property at it, and registers a media provider that records
 * scanned files. Subclasses drive screens with the static helpers, which pump the main looper
 * through waitFor until the server's answers have been applied. Helpers such as camera, album and
 * login chain these steps: they press views, deliver activity results, and wait on toasts or
 * stored preferences to know a step is done.
 */
package com.company.seektrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;

import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.URL;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against a fresh backend replacement on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private HttpServer server;
	/** Requests of this test, held: loopj holds a response handler only weakly until the main looper calls it back. */
	private final List<Runnable> requests = new ArrayList<Runnable>();
	/** The device's media store: the files it has scanned, each at content://media/external/file/(its index). */
	private static final List<String> mediaFiles = new ArrayList<String>();

	/**
	 * Recording each submitted request keeps it reachable for the whole test and feeds
	 * requestsSent.
	 */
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
		// Port 0 lets the system pick a free port, which is then read back into the property that
		// call and offline also use.
		server = BackendServer.start(0);
		System.setProperty("seektrain.server", "http://127.0.0.1:" + server.getAddress().getPort());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app targets SDK 22, so a camera's file output is scanned into the media store and handed on as its content Uri.
		mediaFiles.clear();
		ContentProvider media = new ContentProvider() {
			public boolean onCreate() { return true; }
			// Records the given path as scanned and answers with its new content Uri under
			// EXTRA_STREAM.
			public Bundle call(String method, String path, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, scan(path));
				return out;
			}
			// Whatever columns are asked for, the single row holds the path stored at the Uri's
			// id; for example, .../file/1 answers the second scanned path.
			public Cursor query(Uri u, String[] columns, String s, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(columns);
				c.addRow(new Object[] {mediaFiles.get((int) ContentUris.parseId(u))});
				return c;
			}
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] args) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] args) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal("media", media);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static Uri scan(String path) {
		mediaFiles.add(path);
		return ContentUris.withAppendedId(Uri.parse("content://media/external/file"), mediaFiles.size() - 1);
	}

	/** Runs the main looper (where loopj calls back), its clock keeping pace, until the condition holds (thirty seconds at most). */
	protected static void waitFor(BooleanSupplier condition) {
		// Each pass advances the looper's clock by 100 ms, checks the condition, then sleeps 20 ms
		// of real time so request threads can progress. The deadline is checked after the
		// condition, so a success on the last pass still counts.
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

	/** Sends the requests the action makes to a closed port on this machine, as when the network is down. */
	protected static void offline(Runnable action) throws IOException {
		String server = System.getProperty("seektrain.server");
		// A port taken from the system and closed at once refuses connections, so requests fail as
		// they would with no network. The old address is restored in finally even if the action
		// throws.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("seektrain.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		try {
			action.run();
		} finally {
			System.setProperty("seektrain.server", server);
		}
	}

	/** How many requests this test has sent. */
	protected int requestsSent() {
		return requests.size();
	}

	/** Waits for a toast with the given text, or any new toast when text is null, and returns its text. */
	protected static String waitForToast(String text) {
		// The count is taken first so that a null text waits for a toast shown after this call.
		// The text returned is the latest toast's, which can differ from text if another toast
		// followed.
		int before = ShadowToast.shownToastCount();
		waitFor(() -> text == null ? ShadowToast.shownToastCount() > before : ShadowToast.showedToast(text));
		return ShadowToast.getTextOfLatestToast();
	}

	protected static <T extends Activity> T open(Class<T> screen, Bundle extras) {
		Intent intent = new Intent();
		if (extras != null) intent.putExtras(extras);
		// setup takes the activity through create, start and resume, so it is showing when
		// returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static Bundle id(String id) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		return bundle;
	}

	protected static void click(Activity activity, int id) {
		// performClick returns true only when a click listener ran, so a view without one fails
		// the test.
		assertTrue(activity.findViewById(id).performClick());
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The view showing this text (the last one found: a sheet lies over the screen). */
	protected static View find(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse("no " + text, found.isEmpty());
		return found.get(found.size() - 1);
	}

	protected static void press(View root, String text) {
		assertTrue(text, find(root, text).performClick());
	}

	protected static Intent nextStarted(Activity activity) {
		// Each call takes the next started Intent off the activity's record and returns null when
		// none remain.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the screen the activity started last, checking it is this one. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return follow(screen, nextStarted(from));
	}

	protected static <T extends Activity> T follow(Class<T> screen, Intent intent) {
		// Resolving through the package manager checks that the Intent reaches the named class,
		// whether it is explicit or not. The screen is then built with that same Intent so its
		// extras arrive.
		assertEquals(screen.getName(), intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the home screen's me tab and taps one of its rows. */
	protected static <T extends Activity> T meEntry(int id, Class<T> screen) {
		HomeActivity home = open(HomeActivity.class, null);
		// The row may show only after the tab loads, so it is awaited before the tap.
		click(home, R.id.radio_button4);
		waitFor(() -> home.findViewById(id) != null && home.findViewById(id).getVisibility() == View.VISIBLE);
		click(home, id);
		return follow(home, screen);
	}

	/** What the backend replacement answers a request made straight to it (path and query after /wechapi/). */
	protected static String call(String pathAndQuery) {
		try (InputStream in = new URL(System.getProperty("seektrain.server") + "/wechapi/" + pathAndQuery).openStream()) {
			// Reads the whole body as UTF-8. An IOException is rethrown unchecked, so callers need
			// no throws clause.
			return new String(in.readAllBytes(), "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String picture(String path, int w, int h) throws Exception {
		// Writes a solid red w by h JPEG at quality 90. Parent folders are made first, and the
		// path is returned so it can be passed straight to scan.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return path;
	}

	/** Taps the add cell (the last) of the screen's photo grid, which shows the photo action sheet; returns the grid. */
	protected static GridView addCell(Activity a) {
		GridView grid = (GridView) a.findViewById(R.id.noScrollgridview);
		// The add cell is the adapter's last item, so its index is the count minus one.
		shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
		return grid;
	}

	/** 拍照 on the shown action sheet: the camera writes a picture where it was told. Returns the camera's start. */
	protected static IntentForResult camera(Activity a) throws Exception {
		press(a.getWindow().getDecorView(), "拍照");
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		// The camera's EXTRA_OUTPUT is a media Uri whose id indexes mediaFiles. The 80 by 60
		// picture must be written there before RESULT_OK is delivered with no data Intent.
		picture(mediaFiles.get((int) ContentUris.parseId((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), 80, 60);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return camera;
	}

	/** 从相册中选取 on the shown action sheet: the gallery answers a media Uri whose _data is a picture file. Returns its start. */
	protected static IntentForResult album(Activity a) throws Exception {
		// The file is scanned before the press so its Uri resolves when the result arrives.
		// nanoTime keeps each file name distinct.
		Uri picked = scan(picture(Environment.getExternalStorageDirectory() + "/DCIM/" + System.nanoTime() + ".jpg", 60, 80));
		press(a.getWindow().getDecorView(), "从相册中选取");
		IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		return gallery;
	}

	/** Types the phone, asks for a code and returns the code texted to the phone. */
	protected static String askCode(LoginActivity login, String phone) {
		type(login, R.id.phoneTxt, phone);
		// Clearing the phone's earlier code keeps a stale one from being returned. Any new toast
		// marks the server's answer.
		BackendServer.texts.remove(phone);
		click(login, R.id.authCodeBtn);
		waitForToast(null);
		return BackendServer.texts.get(phone);
	}

	/** Logs the phone in through the login screen, as a user does, and returns the stored credential. */
	protected static String login(String phone) {
		// Cleared first so the wait ends only when this login stores a credential.
		SharePreferenceUtil.setParam(ApiUtils.CREDENTIAL, null);
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.authCodeTxt, askCode(login, phone));
		click(login, R.id.btn_login);
		waitFor(() -> !"".equals(SharePreferenceUtil.getParam(ApiUtils.CREDENTIAL, "")));
		return (String) SharePreferenceUtil.getParam(ApiUtils.CREDENTIAL, "");
	}
}
