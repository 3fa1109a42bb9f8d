/*
 * Checks the home screen's tabs. The search strip opens the four lists, the chat tab asks a
 * signed-out user to log in, and the me tab opens each personal screen and hides rows the role
 * lacks. Tabs survive being rebuilt by the system, two quick back presses exit, and the
 * auto-turning banners open their web pages. tap builds a press and release with an optional
 * drift. started reads the class name of the next started activity, which the entry checks compare
 * against the expected screen.
 */
package com.company.seektrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.company.seektrain.activity.BannerImageWebViewActivity;
import com.company.seektrain.activity.CourseListActivity;
import com.company.seektrain.activity.EventListActivity;
import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.activity.MentorListActivity;
import com.company.seektrain.activity.MyCollectTrainerListActivity;
import com.company.seektrain.activity.MyCommentsActivity;
import com.company.seektrain.activity.MyEconomiesActivity;
import com.company.seektrain.activity.MyInfoActivity;
import com.company.seektrain.activity.MyJoinCourseActivity;
import com.company.seektrain.activity.MyJoinEventActivity;
import com.company.seektrain.activity.MyMessagesActivity;
import com.company.seektrain.activity.MyPublishCourseActivity;
import com.company.seektrain.activity.MyPublishEventActivity;
import com.company.seektrain.activity.MyWalletActivity;
import com.company.seektrain.activity.TrainerListActivity;
import com.company.seektrain.fragement.SeekTrainFragement;

import io.rong.imkit.fragment.ConversationListFragment;

import java.security.Permission;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home tabs and opening a banner. */
public class HomeJobsTest extends AppTest {
	/** A tap: down, and up after the finger drifted by drift pixels across and down. */
	static void tap(View view, float y, float drift) {
		// Both events share the down time t; the release is stamped 50 ms later.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// A drift of 3 moves the release to (13, y + 3), which stays within the touch slop.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10 + drift, y + drift, 0));
	}

	static String started(Activity activity) {
		return nextStarted(activity).getComponent().getClassName();
	}

	@Test
	public void homeTabsShowEntriesChatAndMe() {
		HomeActivity home = open(HomeActivity.class, null);
		View search = home.findViewById(R.id.lin_search);
		// The strip is split into four equal bands by its layout height. With a height of 400,
		// quarter is 100 and the taps land at y 50, 150, 250 and 350, opening list i for band i.
		int quarter = search.getLayoutParams().height / 4;
		List<Class<? extends Activity>> lists = List.of(TrainerListActivity.class, MentorListActivity.class, CourseListActivity.class, EventListActivity.class);
		for (int i = 0; i < 4; i++) {
			tap(search, quarter * i + quarter / 2, 0);
			Intent intent = nextStarted(home);
			assertEquals(lists.get(i).getName(), intent.getComponent().getClassName());
			// Each started list is also built and set up from its intent, so its creation runs
			// too.
			Robolectric.buildActivity(lists.get(i), intent).setup();
		}
		// The chat tab while signed out shows the login toast, starts the login screen and
		// finishes the home screen.
		click(home, R.id.radio_button2);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started(home));
		assertTrue(home.isFinishing());

		login("13900000001");
		home = open(HomeActivity.class, null);
		click(home, R.id.radio_button2);
		// Idling lets the fragment transaction for the chat tab commit before its fragment is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.viewFragment) instanceof ConversationListFragment);
		assertEquals("聊天列表", text(home.getWindow().getDecorView(), R.id.txvTitle));

		click(home, R.id.radio_button4);
		View root = home.getWindow().getDecorView();
		waitFor(() -> "张伟".equals(text(root, R.id.userNameTxv)));
		ImageView avatar = (ImageView) home.findViewById(R.id.img_banner);
		waitFor(() -> avatar.getDrawable() != null);
		assertEquals("当前身份：教练、陪练、用户", text(root, R.id.roleNameTxv));
		// entries[i] must open screens[i]. The avatar and the info row both open MyInfoActivity,
		// which is why it appears twice.
		int[] entries = {R.id.img_banner, R.id.my_info, R.id.my_publish_course, R.id.my_publish_event, R.id.my_join_course, R.id.my_join_event,
				R.id.my_favourite, R.id.my_comment, R.id.my_message, R.id.my_wallet, R.id.my_economies};
		Class<?>[] screens = {MyInfoActivity.class, MyInfoActivity.class, MyPublishCourseActivity.class, MyPublishEventActivity.class, MyJoinCourseActivity.class,
				MyJoinEventActivity.class, MyCollectTrainerListActivity.class, MyCommentsActivity.class, MyMessagesActivity.class, MyWalletActivity.class,
				MyEconomiesActivity.class};
		for (int i = 0; i < entries.length; i++) {
			click(home, entries[i]);
			assertEquals(screens[i].getName(), started(home));
		}
		pressBack(home);
	}

	/** Back twice within two seconds leaves the app: finish and System.exit(0), caught here. */
	private static void pressBack(HomeActivity home) {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The current security manager is saved and restored in finally, so later tests run with
		// it unchanged.
		SecurityManager previous = System.getSecurityManager();
		// checkPermission allows everything, so only exit is intercepted. checkExit throws,
		// turning System.exit(0) into a SecurityException the test can catch.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The first press only shows the hint toast; the second, within two seconds, finishes
			// and exits.
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals("再按一次退出找练", ShadowToast.getTextOfLatestToast());
			SecurityException exit = assertThrows(SecurityException.class, () -> home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		// finish has been called before the exit, so the screen is finishing even though the exit
		// was caught.
		assertTrue(home.isFinishing());
	}

	@Test
	public void meTabRowsFollowRoles() {
		login("13800000001");
		HomeActivity home = open(HomeActivity.class, null);
		click(home, R.id.radio_button4);
		View root = home.getWindow().getDecorView();
		waitFor(() -> "小明".equals(text(root, R.id.userNameTxv)));
		assertEquals("当前身份：用户", text(root, R.id.roleNameTxv));
		// A member with only the user role has both publish rows hidden.
		assertEquals(View.GONE, home.findViewById(R.id.my_publish_course).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.my_publish_event).getVisibility());
	}

	@Test
	public void meTabSurvivesRecreation() {
		login("13800000001");
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		click(c.get(), R.id.radio_button4);
		shadowOf(Looper.getMainLooper()).idle();
		c.recreate(); // as on rotation: the system rebuilds the shown me tab through its no-argument constructor
		// The fragment restored into viewFragment must still be a SeekTrainFragement.
		assertTrue(c.get().getSupportFragmentManager().findFragmentById(R.id.viewFragment) instanceof SeekTrainFragement);
	}

	@Test
	public void homeTabRebuiltBySystemReportsNoNetwork() throws Exception {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		// offline runs the block with no network, and the rebuilt home tab must report that with a
		// toast.
		offline(() -> {
			c.recreate(); // as on rotation: the system rebuilds the shown home tab through its no-argument constructor
			waitForToast("没有网络,请检查网络设置");
		});
	}

	@Test
	public void bannerOpensItsPage() {
		HomeActivity home = open(HomeActivity.class, null);
		ViewPager banners = (ViewPager) home.findViewById(R.id.viewPager);
		// Three banner pages are expected once the adapter is set.
		waitFor(() -> banners.getAdapter() != null && banners.getChildCount() == 3);
		Set<String> urls = new HashSet<String>();
		for (int i = 0; i < banners.getChildCount(); i++) {
			tap(banners.getChildAt(i), 100, 0);
			BannerImageWebViewActivity page = Robolectric.buildActivity(BannerImageWebViewActivity.class, nextStarted(home)).setup().get();
			urls.add(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		}
		// The URLs are compared as a set, so the order of the pager's children does not matter.
		assertEquals(Set.of("http://site.example/banner1.html", "http://site.example/banner2.html", "http://site.example/banner3.html"), urls);
	}

	/** A finger that moves a little (within the touch slop) between press and release still taps an entry and a banner. */
	@Test
	public void slightlyMovingTapOpensEntryAndBanner() {
		HomeActivity home = open(HomeActivity.class, null);
		tap(home.findViewById(R.id.lin_search), 10, 3);
		assertEquals(TrainerListActivity.class.getName(), started(home));
		ViewPager banners = (ViewPager) home.findViewById(R.id.viewPager);
		waitFor(() -> banners.getAdapter() != null && banners.getChildCount() == 3);
		tap(banners.getChildAt(0), 100, 3);
		assertEquals(BannerImageWebViewActivity.class.getName(), started(home));
	}

	/** The banners turn by themselves, and the old page's stop once the home tab builds a new page (tapped again). */
	@Test
	public void bannersOfAReplacedHomePageStopTurning() {
		HomeActivity home = open(HomeActivity.class, null);
		ViewPager banners = (ViewPager) home.findViewById(R.id.viewPager);
		waitFor(() -> banners.getAdapter() != null);
		// The current item is recorded, and the wait proves the pager moves on by itself.
		int first = banners.getCurrentItem();
		waitFor(() -> banners.getCurrentItem() > first);
		click(home, R.id.radio_button1);
		shadowOf(Looper.getMainLooper()).idle();
		int left = banners.getCurrentItem();
		// The old pager, still held here, gets ten seconds of looper time and must not move from
		// where it was left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(left, banners.getCurrentItem());
	}
}
