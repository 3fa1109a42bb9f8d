/*
 * Drives the browse screens under Robolectric and checks what each one shows and what it opens.
 * Each test opens an activity with the shared helpers, waits for the server's answer to fill an
 * adapter or a label, then checks rows, labels, toasts and the intents the screen starts. The
 * static helpers work as a small kit. rows reads one view's text from every adapter row. awaitRows
 * and settle block on answers that arrive later. drag and pull build touch gestures, search types
 * keywords and counts outgoing requests, and popup reaches the latest popup window. Signed-out
 * behaviour is checked first in a test; then login is called and the screen is opened again.
 */
package com.company.seektrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.company.seektrain.activity.BaiduMapActivity;
import com.company.seektrain.activity.CourseCommentsListActivity;
import com.company.seektrain.activity.CourseDetailsActivity;
import com.company.seektrain.activity.CourseListActivity;
import com.company.seektrain.activity.EventDetailsActivity;
import com.company.seektrain.activity.EventListActivity;
import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.activity.MentorDetailsActivity;
import com.company.seektrain.activity.MentorListActivity;
import com.company.seektrain.activity.MyCollectTrainerListActivity;
import com.company.seektrain.activity.MyJoinEventDetailActivity;
import com.company.seektrain.activity.MyPublishEventDetailActivity;
import com.company.seektrain.activity.TrainerDetailsActivity;
import com.company.seektrain.activity.TrainerListActivity;
import com.company.seektrain.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing trainers, partners, courses and events, the map, the detail screens and the comments. */
public class BrowseTest extends AppTest {
	/** The text of view id in each row of the list, joined by spaces. */
	static String rows(AdapterView<?> list, int id) {
		// Each row is built fresh through getView(i, null, list), so rows scrolled off screen are
		// read as well, and no recycled view is reused.
		List<String> texts = new ArrayList<String>();
		// A list with no adapter yet reads as the empty string instead of failing, so waitFor can
		// poll before the first answer arrives.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			texts.add(text(list.getAdapter().getView(i, null, list), id));
		}
		// Rows showing A, B and C give "A B C"; an empty or adapterless list gives "".
		return String.join(" ", texts);
	}

	/** Waits for the rows to read as expected (the server's answer arrived), then checks them. */
	static void awaitRows(AdapterView<?> list, int id, String expected) {
		try {
			// The joined text must match exactly, so both the order and the number of rows count.
			waitFor(() -> expected.equals(rows(list, id)));
		} catch (AssertionError e) {
			// If the wait ends in an AssertionError, the check is made again with assertEquals, so
			// the failure reports the expected and actual rows instead of a bare timeout.
			assertEquals(expected, rows(list, id));
		}
	}

	/** Runs the action and waits until the progress dialog of the request it makes has closed. */
	static void settle(Runnable action) {
		// The dialog already showing is remembered, so a dialog left over from an earlier request
		// is not taken for this request's dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		action.run();
		// Holds only once a newer dialog exists and has been dismissed. An action that opens no
		// dialog can never satisfy it.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Drags the finger down (dy > 0) or up across the view and waits until the refresh it starts completes. */
	static void pull(PullToRefreshView view, int dy) {
		drag(view, dy);
		// The header bar is the first child and the footer the last. So dy > 0 (finger down,
		// refresh) watches the header, and dy < 0 (finger up, next page) watches the footer.
		View bar = view.getChildAt(dy > 0 ? 0 : view.getChildCount() - 1);
		// The bar must be showing right after the drag, which proves the gesture went far enough
		// to start a refresh and did not just scroll the list.
		assertTrue(bar.isShown());
		// The bar hides again when the refresh completes, which marks the new answer as applied.
		waitFor(() -> !bar.isShown());
	}

	static View popup() {
		// Returns the content of the most recent popup window the application showed, so it must
		// be read right after the click that opens the category, sort or area popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Types the keywords and presses Enter (down and up) or the soft keyboard's search key: one search goes out. */
	void search(Activity list, String keywords, boolean softKey) {
		EditText box = (EditText) list.findViewById(R.id.searchText);
		box.setText(keywords);
		// The count is taken after setText, so only the key press or editor action is measured.
		int sent = requestsSent();
		if (softKey) {
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		} else {
			// Both key-down and key-up are sent, as a real key press would be. The assertion below
			// then requires the pair to produce exactly one search, not one per event.
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		}
		assertEquals(sent + 1, requestsSent());
	}

	static void pick(ListView list, int position) {
		// performItemClick returns true only when an item click listener handled the click, so
		// this also checks that the list is wired. The position doubles as the row id.
		assertTrue(list.performItemClick(null, position, position));
	}

	/**
	 * A touch at (10, 10) near the top of the search strip opens the trainer list. The list is
	 * then switched to the grid and back, and each must open the detail of the tapped row:
	 * position 1 gives id "2" and position 0 gives id "1".
	 */
	@Test
	public void trainersFromHomeInListAndGrid() {
		HomeActivity home = open(HomeActivity.class, null);
		View zones = home.findViewById(R.id.lin_search);
		long now = SystemClock.uptimeMillis();
		// Down and up share the same timestamps and coordinates, so the strip sees a still tap.
		zones.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		zones.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		TrainerListActivity list = follow(home, TrainerListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		awaitRows(rows, R.id.trueNameTxv, "张伟 李娜 王强 刘洋 陈静");
		assertEquals("6.2km", text(rows.getAdapter().getView(0, null, rows), R.id.juliTxv));
		click(list, R.id.btn_change);
		AdapterView<?> grid = (AdapterView<?>) list.findViewById(R.id.traner_gridview);
		assertTrue(grid.isShown());
		// The toggle shows the grid and hides the list, and both show the same five rows.
		assertFalse(rows.isShown());
		assertEquals("张伟 李娜 王强 刘洋 陈静", rows(grid, R.id.trueNameTxv));
		grid.performItemClick(null, 1, 1);
		assertEquals("2", follow(list, TrainerDetailsActivity.class).getIntent().getStringExtra("id"));
		// A second click on the same button restores the list, so the button switches both ways.
		click(list, R.id.btn_change);
		rows.performItemClick(null, 0, 0);
		assertEquals("1", follow(list, TrainerDetailsActivity.class).getIntent().getStringExtra("id"));
	}

	/** BaseActivity's category, sort and area pop-ups, the keyword search and paging, as every list uses them. */
	@Test
	public void listSearchPagingAndPopUpsNarrowTheServersAnswer() {
		TrainerListActivity list = open(TrainerListActivity.class, null);
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		awaitRows(rows, R.id.trueNameTxv, "张伟 李娜 王强 刘洋 陈静");
		// A footer refresh loads the next page and appends a sixth row. A header refresh then
		// reloads from the first page, which brings the count back to five.
		list.onFooterRefresh(null);
		awaitRows(rows, R.id.trueNameTxv, "张伟 李娜 王强 刘洋 陈静 杨帆");
		list.onHeaderRefresh(null);
		awaitRows(rows, R.id.trueNameTxv, "张伟 李娜 王强 刘洋 陈静");

		// imgRight opens the search box; TvCancel below closes it and restores the unfiltered
		// rows.
		click(list, R.id.imgRight);
		search(list, "网球", false);
		awaitRows(rows, R.id.trueNameTxv, "李娜");
		// Paging the one-row filtered result is only waited out through its request dialog. The
		// checks that follow make sure cancel still restores the full list afterwards.
		settle(() -> list.onFooterRefresh(null));
		click(list, R.id.TvCancel);
		awaitRows(rows, R.id.trueNameTxv, "张伟 李娜 王强 刘洋 陈静");
		// A blank keyword still sends exactly one search (checked inside search) and brings back
		// the full list, the same as no filter.
		search(list, "   ", false);
		awaitRows(rows, R.id.trueNameTxv, "张伟 李娜 王强 刘洋 陈静");

		click(list, R.id.radio_button2);
		// The sort popup offers two choices. Index 0 reorders the rows, and the sort button then
		// shows the chosen label.
		ListView sorts = (ListView) popup().findViewById(R.id.lvGroup);
		assertEquals(2, sorts.getCount());
		pick(sorts, 0);
		awaitRows(rows, R.id.trueNameTxv, "刘洋 张伟 李娜 杨帆 陈静");
		assertEquals("距离最近", text(list.getWindow().getDecorView(), R.id.radio_button2));

		click(list, R.id.radio_button1);
		// The category popup holds two lists: groups, and the skills of the picked group. The
		// skills load only after a group is picked, hence the wait for four skills before picking
		// index 3.
		ListView groups = (ListView) popup().findViewById(R.id.groupListView);
		ListView skills = (ListView) popup().findViewById(R.id.childListView);
		assertEquals(4, groups.getCount());
		pick(groups, 1);
		waitFor(() -> skills.getCount() == 4);
		pick(skills, 3);
		// The area filter below narrows these two rows to one, so the filters combine rather than
		// replace each other.
		awaitRows(rows, R.id.trueNameTxv, "张伟 王强");
		assertEquals("力量训练", text(list.getWindow().getDecorView(), R.id.radio_button1));

		click(list, R.id.radio_button3);
		// The area popup has its own childListView, so popup() must be read after this click to
		// get the new window and not the category one.
		ListView areas = (ListView) popup().findViewById(R.id.childListView);
		assertEquals(5, areas.getCount());
		pick(areas, 3);
		awaitRows(rows, R.id.trueNameTxv, "王强");
		assertEquals("静安区", text(list.getWindow().getDecorView(), R.id.radio_button3));
	}

	@Test
	public void partnersListOpensPartner() {
		MentorListActivity list = open(MentorListActivity.class, null);
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		awaitRows(rows, R.id.trueNameTxv, "张伟 赵敏 孙磊 周婷 吴昊");
		click(list, R.id.radio_button2);
		pick((ListView) popup().findViewById(R.id.lvGroup), 1);
		awaitRows(rows, R.id.trueNameTxv, "赵敏 张伟 孙磊 周婷 吴昊");
		// After the re-sort, row 0 is the second partner, so the detail it opens carries id "2".
		rows.performItemClick(null, 0, 0);
		assertEquals("2", follow(list, MentorDetailsActivity.class).getIntent().getStringExtra("id"));
		// This uses the soft keyboard's search action; the trainer list test used the Enter key
		// path.
		search(list, "网球", true);
		awaitRows(rows, R.id.trueNameTxv, "吴昊");
	}

	@Test
	public void coursesListOpensCourse() {
		CourseListActivity list = open(CourseListActivity.class, null);
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		awaitRows(rows, R.id.tv_title, "增肌入门课 晨间瑜伽 网球零基础班 体能强化训练 成人游泳速成");
		click(list, R.id.radio_button2);
		// Sort index 2 orders by lowest price. The first row's price uses a yen sign and two
		// decimals, so 99 shows as ￥99.00.
		pick((ListView) popup().findViewById(R.id.lvGroup), 2);
		awaitRows(rows, R.id.tv_title, "晨间瑜伽 体能强化训练 增肌入门课 普拉提塑形 网球零基础班");
		assertEquals("价格最低", text(list.getWindow().getDecorView(), R.id.radio_button2));
		assertEquals("￥99.00", text(rows.getAdapter().getView(0, null, rows), R.id.priceTxv));
		search(list, "瑜伽", true);
		awaitRows(rows, R.id.tv_title, "晨间瑜伽");
		// Row 0 of the filtered list is course id "2", so the item click takes its id from the
		// rows now shown and not from their earlier positions.
		rows.performItemClick(null, 0, 0);
		assertEquals("2", follow(list, CourseDetailsActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void eventsSearchCancelAndOpen() {
		EventListActivity list = open(EventListActivity.class, null);
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		String all = "滨江夜跑 周末羽毛球约战 佘山登山 网球对练 外滩晨跑";
		awaitRows(rows, R.id.tv_title, all);
		click(list, R.id.imgRight);
		search(list, "跑", false);
		awaitRows(rows, R.id.tv_title, "滨江夜跑 外滩晨跑");
		click(list, R.id.TvCancel);
		awaitRows(rows, R.id.tv_title, all);
		// Position 1 of the restored list opens event id "2".
		rows.performItemClick(null, 1, 1);
		assertEquals("2", follow(list, EventDetailsActivity.class).getIntent().getStringExtra("id"));
	}

	/** Drags the finger from y 300 by dy across the view: far enough, a pull; a short way, the list in it scrolls. */
	static void drag(View view, int dy) {
		// Every event carries the same time, so only the distance decides between a pull and a
		// scroll.
		long now = SystemClock.uptimeMillis();
		// y starts at 300 and moves by a quarter, a half and all of dy. With integer division, dy
		// -50 gives y 300, 288, 275, 250, 250, and dy 200 ends at 500.
		int[][] steps = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy / 4 }, { MotionEvent.ACTION_MOVE, dy / 2 }, { MotionEvent.ACTION_MOVE, dy }, { MotionEvent.ACTION_UP, dy } };
		for (int[] step : steps) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, 300 + step[1], 0));
		}
	}

	/** A search (courses) or pull-down refresh (partners) empties the list at once: scrolled before the answer, it shows no row. */
	@Test
	public void emptiedListScrollsWhileTheAnswerIsPending() {
		CourseListActivity courses = open(CourseListActivity.class, null);
		ListView rows = (ListView) courses.findViewById(R.id.list_view);
		awaitRows(rows, R.id.tv_title, "增肌入门课 晨间瑜伽 网球零基础班 体能强化训练 成人游泳速成");
		// search returns once the request is sent and before its answer, so the drag lands on a
		// list that is already empty.
		search(courses, "瑜伽", true);
		// An upward drag of 50 is short enough to scroll rather than pull. With no rows, the list
		// must lay out no child views.
		drag(courses.findViewById(R.id.pull_to_refresh_view), -50);
		assertEquals(0, rows.getChildCount());
		awaitRows(rows, R.id.tv_title, "晨间瑜伽");

		MentorListActivity partners = open(MentorListActivity.class, null);
		ListView people = (ListView) partners.findViewById(R.id.list_view);
		awaitRows(people, R.id.trueNameTxv, "张伟 赵敏 孙磊 周婷 吴昊");
		// The header refresh is only queued here; the loop below runs the main looper one task at
		// a time, so the answer stays pending.
		partners.onHeaderRefresh(null);
		// Up to the task that empties the list and sends the request, and no further: its answer must not come in yet.
		while (people.getAdapter().getCount() > 0) shadowOf(Looper.getMainLooper()).runOneTask();
		drag(partners.findViewById(R.id.pull_to_refresh_view), -50);
		assertEquals(0, people.getChildCount());
		// Once the answer arrives, the original five rows return in the same order.
		awaitRows(people, R.id.trueNameTxv, "张伟 赵敏 孙磊 周婷 吴昊");
	}

	@Test
	public void mapShowsTheNearbyItemsAndOpensOne() {
		TrainerListActivity list = open(TrainerListActivity.class, null);
		awaitRows((ListView) list.findViewById(R.id.list_view), R.id.trueNameTxv, "张伟 李娜 王强 刘洋 陈静");
		click(list, R.id.btn_trainersMap);
		// The map screen is not started within the click itself, hence the wait for a started
		// intent before following it.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		BaiduMapActivity map = follow(list, BaiduMapActivity.class);
		ListView items = (ListView) map.findViewById(R.id.list_view);
		// Map rows use the platform's text1 layout, ordered the same way as the list's
		// nearest-first sort. Row 0 then opens trainer id "4".
		awaitRows(items, android.R.id.text1, "刘洋 张伟 李娜 杨帆 陈静");
		pick(items, 0);
		assertEquals("4", follow(map, TrainerDetailsActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void trainerDetailCollectFriendChatShareAndCourse() {
		TrainerDetailsActivity detail = open(TrainerDetailsActivity.class, id("2"));
		View page = detail.getWindow().getDecorView();
		waitFor(() -> "李娜".equals(text(page, R.id.trueNameTxv)));
		assertEquals("徐汇区 网球教练 前省队网球运动员，教学耐心细致。", text(page, R.id.txvArea) + " " + text(page, R.id.txvPostion) + " " + text(page, R.id.introductionTxt));
		assertEquals("网球", text(page, R.id.skillTag));
		assertEquals("省运会网球女单亚军", text(page, R.id.awardsTag));
		assertEquals("网球零基础班 ￥299.00", text(page, R.id.nameTxv) + " " + text(page, R.id.priceTxv));
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.marquee_image_home)).getAdapter().getCount());
		// Collecting while signed out shows the login toast and starts the login screen instead of
		// sending a request.
		click(detail, R.id.imgOther);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

		login("13800000001");
		// The detail is opened again after login, so it loads as the signed-in member.
		detail = open(TrainerDetailsActivity.class, id("2"));
		View mine = detail.getWindow().getDecorView();
		waitFor(() -> "李娜".equals(text(mine, R.id.trueNameTxv)));
		click(detail, R.id.imgOther);
		waitForToast("收藏成功");
		// The favourites screen confirms the collect: the trainer is added after the one already
		// collected, and the uncollect below removes it again.
		assertEquals("张伟 李娜", collectedTrainers());
		click(detail, R.id.imgOther);
		waitForToast("取消收藏成功");
		assertEquals("张伟", collectedTrainers());

		click(detail, R.id.add_friend);
		waitForToast("好友申请发送成功。");
		click(detail, R.id.imgRight);
		// The share dialog is titled with the trainer's name.
		assertEquals("李娜", OnekeyShare.getLastShown().get("Title"));
		((LinearLayout) detail.findViewById(R.id.lin_add_layout_courses)).getChildAt(0).performClick();
		// The first course row under the profile opens course id "3".
		assertEquals("3", follow(detail, CourseDetailsActivity.class).getIntent().getStringExtra("id"));
	}

	/** The trainer tab of the favourites screen (its two pages each hold a list R.id.list; the trainers' one gets the adapter). */
	private String collectedTrainers() {
		// A fresh favourites screen is opened on each call, so the rows reflect the latest collect
		// or uncollect.
		ViewGroup pages = (ViewGroup) open(MyCollectTrainerListActivity.class, null).findViewById(R.id.vPager);
		// A one-element array, because the lambda can only assign through an effectively final
		// reference.
		ListView[] trainers = new ListView[1];
		waitFor(() -> {
			for (int i = 0; i < pages.getChildCount(); i++) {
				ListView list = (ListView) pages.getChildAt(i).findViewById(R.id.list);
				// Whichever page list has an adapter is taken as the trainer list.
				if (list.getAdapter() != null) trainers[0] = list;
			}
			return trainers[0] != null;
		});
		return rows(trainers[0], R.id.trueNameTxv);
	}

	@Test
	public void partnerDetailCollectAndEvent() {
		login("13800000001");
		MentorDetailsActivity detail = open(MentorDetailsActivity.class, id("2"));
		View page = detail.getWindow().getDecorView();
		waitFor(() -> "赵敏".equals(text(page, R.id.trueNameTxv)));
		assertEquals("徐汇区 半程马拉松完赛者，陪你跑出好状态。 跑步", text(page, R.id.txvArea) + " " + text(page, R.id.txvSlogan) + " " + text(page, R.id.skillTag));
		// The partner's event price shows without the yen sign, unlike a trainer's course price.
		assertEquals("滨江夜跑 20.00", text(page, R.id.nameTxv) + " " + text(page, R.id.priceTxv));
		click(detail, R.id.imgOther);
		waitForToast("收藏成功");
		click(detail, R.id.imgOther);
		waitForToast("取消收藏成功");
		click(detail, R.id.add_friend);
		waitForToast("好友申请发送成功。");
		((LinearLayout) detail.findViewById(R.id.lin_add_layout_courses)).getChildAt(0).performClick();
		// The first event under the partner opens event id "1".
		assertEquals("1", follow(detail, EventDetailsActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void courseDetailLikeCommentsAndTrainer() {
		CourseDetailsActivity detail = open(CourseDetailsActivity.class, id("1"));
		View page = detail.getWindow().getDecorView();
		waitFor(() -> "增肌入门课".equals(text(page, R.id.txvName)));
		// The join count reads as joined over limit, here 1/10.
		assertEquals("张伟 ￥199.00 1/10", text(page, R.id.txvTrueName) + " " + text(page, R.id.txvPrice) + " " + text(page, R.id.join_enter_count));
		// Two outline rows are added; the first is checked by its nameTxv.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.lin_add)).getChildCount());
		assertEquals("动作模式", text(page, R.id.nameTxv));
		assertEquals("小明", text(detail.findViewById(R.id.lin_add_joininpersons), R.id.nameTxv));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.marquee_image_home)).getAdapter().getCount());
		click(detail, R.id.imgOther);
		assertEquals("请先登录", waitForToast(null));
		// After the login toast the like button stays enabled, so the like can be tried again once
		// signed in.
		assertTrue(detail.findViewById(R.id.imgOther).isEnabled());

		login("13800000003");
		detail = open(CourseDetailsActivity.class, id("1"));
		View like = detail.findViewById(R.id.imgOther);
		waitFor(() -> "增肌入门课".equals(text(like.getRootView(), R.id.txvName)));
		click(detail, R.id.imgOther);
		// The button disables once the like is accepted. The course list then shows the raised
		// praise count of 3 on the first row.
		waitFor(() -> !like.isEnabled());
		CourseListActivity list = open(CourseListActivity.class, null);
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		awaitRows(rows, R.id.tv_title, "增肌入门课 晨间瑜伽 网球零基础班 体能强化训练 成人游泳速成");
		assertEquals("3", text(rows.getAdapter().getView(0, null, rows), R.id.praiseTxv));

		click(detail, R.id.rel_more_comment);
		Intent comments = nextStarted(detail);
		// The comments intent carries the item id and courseType "1" for a course; the event test
		// below expects "2".
		assertEquals("1 1", comments.getStringExtra("id") + " " + comments.getStringExtra("courseType"));
		click(detail, R.id.img_banner);
		// The banner at the top opens the trainer who runs the course, id "1".
		assertEquals("1", follow(detail, TrainerDetailsActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void eventDetailLikeWithCredentialCommentsAndOrganiser() {
		login("13800000001");
		EventDetailsActivity detail = open(EventDetailsActivity.class, id("1"));
		View page = detail.getWindow().getDecorView();
		waitFor(() -> "滨江夜跑".equals(text(page, R.id.txvName)));
		assertEquals("赵敏 ￥20.00 1/20 2030-05-10 19:00至2030-05-10 21:00", text(page, R.id.txvTrueName) + " " + text(page, R.id.txvPrice) + " "
				+ text(page, R.id.join_enter_count) + " " + text(page, R.id.eventTime));
		assertEquals("小红", text(detail.findViewById(R.id.lin_add_joininpersons), R.id.nameTxv));
		assertFalse("liked before, as this member", detail.findViewById(R.id.imgOther).isEnabled());
		click(detail, R.id.rel_more_comment);
		Intent comments = nextStarted(detail);
		// An event's comments intent carries courseType "2".
		assertEquals("1 2", comments.getStringExtra("id") + " " + comments.getStringExtra("courseType"));
		click(detail, R.id.img_banner);
		assertEquals("2", follow(detail, MentorDetailsActivity.class).getIntent().getStringExtra("id"));

		// Event 2 starts out not liked. After the like, a freshly opened detail loads the like
		// state from the server and shows the button disabled.
		EventDetailsActivity other = open(EventDetailsActivity.class, id("2"));
		View like = other.findViewById(R.id.imgOther);
		waitFor(() -> "周末羽毛球约战".equals(text(other.getWindow().getDecorView(), R.id.txvName)));
		assertTrue(like.isEnabled());
		click(other, R.id.imgOther);
		waitFor(() -> !like.isEnabled());
		EventDetailsActivity again = open(EventDetailsActivity.class, id("2"));
		waitFor(() -> "周末羽毛球约战".equals(text(again.getWindow().getDecorView(), R.id.txvName)));
		assertFalse(again.findViewById(R.id.imgOther).isEnabled());
	}

	@Test
	public void trainerWithoutPrizesShowsNoAwards() {
		TrainerDetailsActivity detail = open(TrainerDetailsActivity.class, id("3"));
		waitFor(() -> "王强".equals(text(detail.getWindow().getDecorView(), R.id.trueNameTxv)));
		// A trainer with no prizes gets no award rows added.
		assertEquals(0, ((LinearLayout) detail.findViewById(R.id.lin_addawards)).getChildCount());
	}

	/** Opens a detail the server no longer has, taps the views and checks that none opened a screen. */
	private static void tapUnloaded(Class<? extends Activity> screen, String missing, int... taps) {
		// Id "99" is not found, so the detail shows its not-found toast and never fills its
		// fields.
		Activity detail = open(screen, id("99"));
		waitForToast(missing);
		for (int tap : taps) {
			click(detail, tap);
		}
		// A null next intent means none of the taps started an activity.
		assertNull(nextStarted(detail));
	}

	@Test
	public void chatShareAndOrganiserWaitForTheDetails() {
		// The last share shown before the taps is kept; assertSame at the end proves that no tap
		// opened a new share either.
		OnekeyShare shared = OnekeyShare.getLastShown();
		tapUnloaded(TrainerDetailsActivity.class, "教练不存在", R.id.online_chat, R.id.imgRight);
		tapUnloaded(MentorDetailsActivity.class, "陪练不存在", R.id.online_chat, R.id.imgRight);
		tapUnloaded(CourseDetailsActivity.class, "课程不存在", R.id.online_chat, R.id.imgRight, R.id.img_banner);
		tapUnloaded(EventDetailsActivity.class, "活动不存在", R.id.online_chat, R.id.imgRight, R.id.img_banner);
		// The joined and published event details are checked only through their share button.
		tapUnloaded(MyJoinEventDetailActivity.class, "活动不存在", R.id.imgRight);
		tapUnloaded(MyPublishEventDetailActivity.class, "活动不存在", R.id.imgRight);
		assertSame(shared, OnekeyShare.getLastShown());
	}

	@Test
	public void commentsOfTheItemPaged() {
		CourseDetailsActivity course = open(CourseDetailsActivity.class, id("1"));
		click(course, R.id.rel_more_comment);
		CourseCommentsListActivity comments = follow(course, CourseCommentsListActivity.class);
		ListView rows = (ListView) comments.findViewById(R.id.list_view);
		awaitRows(rows, R.id.txvContent, "动作讲解很到位。 强度适中，推荐。");
		// The first comment's author nickname is checked alongside the contents.
		assertEquals("小明", text(rows.getAdapter().getView(0, null, rows), R.id.txvNickName));
		PullToRefreshView pulled = (PullToRefreshView) comments.findViewById(R.id.pull_to_refresh_view);
		// Pulling up asks for the next page and pulling down reloads. Both leave the same two
		// comments, so this course's comments fit on one page.
		pull(pulled, -200);
		assertEquals("动作讲解很到位。 强度适中，推荐。", rows(rows, R.id.txvContent));
		pull(pulled, 200);
		assertEquals("动作讲解很到位。 强度适中，推荐。", rows(rows, R.id.txvContent));

		EventDetailsActivity event = open(EventDetailsActivity.class, id("1"));
		click(event, R.id.rel_more_comment);
		// Event comments open the same comments screen class, told apart by the courseType in the
		// intent.
		ListView eventRows = (ListView) follow(event, CourseCommentsListActivity.class).findViewById(R.id.list_view);
		awaitRows(eventRows, R.id.txvContent, "夜跑氛围很好。");
	}
}
