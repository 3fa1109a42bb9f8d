/*
 * Tests the screens of the me area. Each test logs a member in, or calls the backend directly
 * through call to seed data, opens the screen from its me entry, and waits on the main looper
 * until a list or text shows the server's answer. A list row is compared as the visible texts of a
 * freshly built adapter view, joined by spaces. The publishing tests press next once per step and
 * assert each validation toast in order before filling in the field that toast names. They then
 * read the saved record back from the backend and find it on the list screens. The helpers at the
 * bottom drive the dialogs, place search, photo cells and date-time pickers that these forms open.
 */
package com.company.seektrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import backend.BackendServer;

import com.company.seektrain.activity.*;
import com.company.seektrain.bean.Course;
import com.company.seektrain.im.ConversationListActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The me area's jobs: favourites, wallet, commissions, messages, comments, publishing courses and events. */
public class MeJobsTest extends AppTest {

	@Test
	public void favouritesDeleteOpenAndLoadTheNextPage() throws Exception {
		String credential = login("13600000001");
		// Seeds six trainer favourites (tmType 3) and two partner favourites (tmType 2), so the
		// trainer tab has more rows than fit on one page.
		for (int m = 2001; m <= 2006; m++) call("trainer/saveCollect?tmType=3&memberId=" + m + "&credential=" + credential);
		call("trainer/saveCollect?tmType=2&memberId=3001&credential=" + credential);
		call("trainer/saveCollect?tmType=2&memberId=3002&credential=" + credential);
		MyCollectTrainerListActivity fav = meEntry(R.id.my_favourite, MyCollectTrainerListActivity.class);
		// The list is a private field with no getter, so it is read by reflection.
		ListView trainers = ReflectionHelpers.getField(fav, "list_view");
		// The first page holds five rows; onFooterRefresh asks for the next page, which adds the
		// sixth.
		waitFor(() -> trainers.getCount() == 5);
		fav.onFooterRefresh(null);
		waitFor(() -> trainers.getCount() == 6);
		assertTrue(row(trainers, 5).startsWith("杨帆"));
		// imgRight toggles edit mode. The first press shows each row's delete icon, the second
		// hides it again, and the third shows it for the delete below.
		click(fav, R.id.imgRight);
		idle();
		assertEquals(View.VISIBLE, trainers.getChildAt(0).findViewById(R.id.img_del).getVisibility());
		click(fav, R.id.imgRight); // 取消编辑
		idle();
		assertEquals(View.GONE, trainers.getChildAt(0).findViewById(R.id.img_del).getVisibility());
		click(fav, R.id.imgRight);
		idle();
		trainers.getChildAt(0).findViewById(R.id.img_del).performClick();
		// Confirming the alert sends the delete. After it the list has five rows again, and a
		// different favourite is at the top.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("取消收藏成功");
		assertEquals(5, trainers.getCount());
		assertTrue(row(trainers, 0).startsWith("李娜"));
		shadowOf(trainers).performItemClick(0);
		Intent detail = nextStarted(fav);
		assertEquals(TrainerDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the favourite's id as a string extra.
		assertEquals("2", detail.getStringExtra("id"));
		// text2 switches to the partner tab, whose own list_view2 holds the two tmType 2
		// favourites.
		click(fav, R.id.text2);
		ListView mentors = ReflectionHelpers.getField(fav, "list_view2");
		waitFor(() -> mentors.getCount() == 2);
		assertTrue(row(mentors, 1).startsWith("孙磊"));
		shadowOf(mentors).performItemClick(0);
		assertEquals(MentorDetailsActivity.class.getName(), nextStarted(fav).getComponent().getClassName());
	}

	@Test
	public void walletShowsBalanceAndRecords() {
		login("13800000002");
		MyWalletActivity wallet = meEntry(R.id.my_wallet, MyWalletActivity.class);
		ListView list = (ListView) wallet.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("￥500.00", text(wallet.getWindow().getDecorView(), R.id.txvFactcash));
		assertEquals(2, list.getCount()); // the unpaid booking of 滨江夜跑 is no payment
		// The first row is the course payment, with a shortened course name and a negative amount;
		// the recharge follows it.
		assertEquals("课程：网球... 付款 -349.00 2025-03-01 10:00:00", row(list, 0));
		assertEquals("账户充值 充值 + 500.00 2025-02-28 09:00:00", row(list, 1));
	}

	@Test
	public void favouritesTabsKeepTheirOwnRowsAndAFailedRefreshShowsNone() throws Exception {
		login("13800000002");
		MyCollectTrainerListActivity fav = meEntry(R.id.my_favourite, MyCollectTrainerListActivity.class);
		// Both tab lists are held, so the test can check that answers for one tab never fill the
		// other.
		ListView trainers = ReflectionHelpers.getField(fav, "list_view"), mentors = ReflectionHelpers.getField(fav, "list_view2");
		click(fav, R.id.text2);
		click(fav, R.id.imgRight); // 编辑 before the partners have come
		waitFor(() -> mentors.getCount() == 1);
		// A header refresh asks for page one of the partners again; one second of looper time
		// passes before the tab switch below.
		fav.onHeaderRefresh(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(fav, R.id.text1); // back to the trainers before the partners' page 1 has come again
		waitFor(() -> mentors.getCount() == 1);
		// The trainer tab keeps its own two rows, even though the partners' late answer came in
		// while it was shown.
		assertEquals(2, trainers.getCount());
		assertTrue(row(mentors, 0).startsWith("赵敏"));
		// Inside offline the refresh fails with the no-network toast. The list shown is then left
		// empty rather than keeping the old rows.
		offline(() -> {
			fav.onHeaderRefresh(null);
			waitForToast("没有网络,请检查网络设置");
		});
		assertEquals(0, trainers.getCount());
	}

	@Test
	public void commissionTabsEmptyTheListAndTheMemberTabShowsItsTotalAgain() throws Exception {
		login("13900000001");
		MyEconomiesActivity economies = meEntry(R.id.my_economies, MyEconomiesActivity.class);
		View screen = economies.getWindow().getDecorView();
		ListView list = (ListView) economies.findViewById(R.id.list_view);
		// The member tab is shown first, with its total.
		waitFor(() -> "￥199.00".equals(text(screen, R.id.txvFactcash)));
		click(economies, R.id.lin_trainer);
		waitFor(() -> list.getCount() == 1);
		// Switching to the partner tab offline empties the list that still held the trainer tab's
		// one row.
		offline(() -> {
			click(economies, R.id.lin_mentor);
			waitForToast("没有网络,请检查网络设置");
		});
		assertEquals(0, list.getCount());
		click(economies, R.id.lin_person);
		// Returning to the member tab shows its total again after the failed switch.
		waitFor(() -> "￥199.00".equals(text(screen, R.id.txvFactcash)));
	}

	@Test
	public void commissionsShowReferredMembersAndSoldOrdersByType() throws Exception {
		// A second member is logged in directly, with the trainer's phone as invitateCode, and
		// books a course; this is the member the commission list shows.
		String referred = credentialOf("13600000002", "13900000001");
		call("account/applyCourse?type=1&courseId=2&credential=" + referred);
		call("account/applyCourse?type=2&courseId=5&credential=" + credentialOf("13800000002", ""));
		login("13900000001");
		MyEconomiesActivity economies = meEntry(R.id.my_economies, MyEconomiesActivity.class);
		ListView list = (ListView) economies.findViewById(R.id.list_view);
		waitFor(() -> list.getCount() == 1);
		assertEquals("用户0002 0.00", row(list, 0)); // the referred member's booking is unpaid
		ImageView avatar = (ImageView) list.getChildAt(0).findViewById(R.id.img_banner);
		// The avatar loads asynchronously, after the row is already shown.
		waitFor(() -> avatar.getDrawable() != null);
		click(economies, R.id.lin_trainer);
		waitFor(() -> "199.00".equals(text(economies.getWindow().getDecorView(), R.id.txvFactcash))); // 晨间瑜伽's booking is unpaid
		assertEquals(1, list.getCount());
		assertEquals("小明 增肌入门课 199.00", row(list, 0));
		// The partner tab has no sold orders, so its total is zero and the list is empty.
		click(economies, R.id.lin_mentor);
		waitFor(() -> "0.00".equals(text(economies.getWindow().getDecorView(), R.id.txvFactcash)));
		assertEquals(0, list.getCount());
	}

	@Test
	public void messagesShowSystemNotices() {
		login("13800000001");
		MyMessagesActivity messages = meEntry(R.id.my_message, MyMessagesActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		// The list holds three notices; the first is checked in full, and the last by its title
		// only.
		assertEquals(3, list.getCount());
		assertEquals("欢迎使用 欢迎来到 SeekTrain，找教练、约陪练、订课程。 2025-03-01 09:00:00", row(list, 0));
		assertTrue(row(list, 2).startsWith("系统维护"));
	}

	@Test
	public void commentsShowTheMembersOwn() {
		login("13800000001");
		MyCommentsActivity comments = meEntry(R.id.my_comment, MyCommentsActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.list_view);
		// Only the logged-in member's two comments are listed, in the order checked.
		waitFor(() -> list.getCount() == 2);
		assertEquals("小明 动作讲解很到位。 2025-03-02 10:00:00", row(list, 0));
		assertEquals("小明 夜跑氛围很好。 2025-03-04 22:00:00", row(list, 1));
	}

	@Test
	public void trainerPublishesACourse() throws Exception {
		login("13900000001");
		MyPublishCourseActivity mine = meEntry(R.id.my_publish_course, MyPublishCourseActivity.class);
		click(mine, R.id.imgRight);
		PublishCoursesActivity form = follow(mine, PublishCoursesActivity.class);
		// The category dialog lists the skill groups, so the form must have them loaded before any
		// step is checked.
		waitForSkills(form);
		// Each press of next returns the toast for the first field still empty, so this sequence
		// fixes the order in which the form checks its fields.
		assertEquals("请选择课程类别", next(form));
		click(form, R.id.course_type);
		pick("健身", "力量训练");
		assertEquals("请选择课程主题", next(form));
		type(form, R.id.edit_themes, "核心力量小班");
		assertEquals("请选择课程区域", next(form));
		click(form, R.id.edit_course_area);
		pick("上海", "徐汇区");
		assertEquals("请选择课程地点", next(form));
		choosePlace(form, R.id.edit_course_place, "徐汇区体育馆");
		assertEquals("请输入课程简介", next(form));
		type(form, R.id.edit_abstract, "小班教学");
		assertEquals("请输入课程费用", next(form));
		type(form, R.id.edit_charge, "120");
		assertEquals("请输入课程人数", next(form));
		type(form, R.id.edit_number_person, "6");
		assertEquals("请选择课程图片", next(form));
		// Two photos are added, which is why the saved course reports two images.
		takePhoto(form);
		takePhoto(form);
		click(form, R.id.btn_next);
		PublishCoursesHourActivity hours = follow(form, PublishCoursesHourActivity.class);
		// Two lessons on the hour page give the course its two entries in lessonList.
		addLesson(hours, "动作模式", "2030-08-01");
		addLesson(hours, "深蹲", "2030-08-08");
		click(hours, R.id.btn_submit);
		waitForToast("数据保存成功");
		assertTrue(hours.isFinishing());
		// Reads the new record back from the backend, so the check covers what was sent, not only
		// what the screen shows.
		JSONObject course = new JSONObject(call("course/getCourses?id=8")).getJSONObject("data");
		assertEquals("核心力量小班 徐汇区体育馆 2 2", course.getString("name") + " " + course.getString("address") + " "
				+ course.getJSONArray("lessonList").length() + " " + course.getJSONArray("courseImageList").length());
		MyPublishCourseActivity again = meEntry(R.id.my_publish_course, MyPublishCourseActivity.class);
		ListView list = (ListView) again.findViewById(R.id.list_view);
		// The trainer's own list now holds three courses, the new one last, with its price shown
		// to two decimals.
		waitFor(() -> list.getCount() == 3);
		assertTrue(row(list, 2).startsWith("核心力量小班 120.00"));
		CourseListActivity courses = open(CourseListActivity.class, null);
		ListView all = (ListView) courses.findViewById(R.id.list_view);
		// The public course list pages by five; the second page brings it to eight, with the new
		// course last.
		waitFor(() -> all.getCount() == 5);
		courses.onFooterRefresh(null);
		waitFor(() -> all.getCount() == 8);
		assertTrue(row(all, 7).startsWith("核心力量小班"));
		assertEquals("0m", text(all.getAdapter().getView(7, null, all), R.id.juliTxv)); // picked at the device's own position
	}

	@Test
	public void lessonsStayWhenTheServerRefusesTheCourse() {
		login("13900000001");
		Course course = new Course();
		course.setName("价格有误");
		// A price with a non-numeric suffix passes the form but is refused when submitted; the
		// toast appears and the hour screen stays open, so its lessons are not lost.
		course.setPrice("12元");
		course.setEnterCount("6");
		Bundle extras = new Bundle();
		extras.putSerializable("course", course);
		PublishCoursesHourActivity hours = open(PublishCoursesHourActivity.class, extras);
		addLesson(hours, "动作模式", "2030-08-01");
		click(hours, R.id.btn_submit);
		waitForToast("请填写正确的价格和人数");
		assertFalse(hours.isFinishing());
	}

	@Test
	public void partnerPublishesAnEvent() throws Exception {
		login("13700000001");
		MyPublishEventActivity mine = meEntry(R.id.my_publish_event, MyPublishEventActivity.class);
		click(mine, R.id.imgRight);
		PublishEventActivity form = follow(mine, PublishEventActivity.class);
		waitForSkills(form);
		// Unlike the course form, the event form checks its picture first.
		assertEquals("请选择活动图片", next(form));
		takePhoto(form);
		assertEquals("请选择活动类别", next(form));
		click(form, R.id.edtType);
		pick("户外", "跑步");
		// Topic, area and place are filled in without pressing next between them; the next check
		// expected is the detail address.
		type(form, R.id.edtTopic, "世纪公园夜跑");
		click(form, R.id.edtArea);
		pick("上海", "浦东新区");
		choosePlace(form, R.id.edtAddress, "世纪公园");
		assertEquals("请输入详细地址", next(form));
		type(form, R.id.editAddDetail, "3号门");
		type(form, R.id.edtIntroduct, "五公里慢跑");
		type(form, R.id.edtPrice, "10");
		type(form, R.id.edtEnterCount, "12");
		assertEquals("请选择开始时间", next(form));
		// Start and end are set through the picker dialog; both land on minute five, as the saved
		// times show.
		pickTime(form, R.id.edtStartTime, 19);
		pickTime(form, R.id.edtEndTime, 21);
		click(form, R.id.btn_next);
		waitForToast("数据保存成功");
		assertTrue(form.isFinishing());
		JSONObject event = new JSONObject(call("event/getEvents?id=7")).getJSONObject("data");
		// The saved address joins the chosen place and the detail text without a space.
		assertEquals("世纪公园3号门 2030-08-03 19:05 2030-08-03 21:05", event.getString("address") + " " + event.getString("startTime") + " " + event.getString("endTime"));
		MyPublishEventActivity again = meEntry(R.id.my_publish_event, MyPublishEventActivity.class);
		ListView list = (ListView) again.findViewById(R.id.list_view);
		waitFor(() -> list.getCount() == 2);
		assertTrue(row(list, 1).startsWith("世纪公园夜跑"));
		// The first row is an event already published, whose detail lists one person who has
		// joined.
		shadowOf(list).performItemClick(0);
		MyPublishEventDetailActivity detail = follow(again, MyPublishEventDetailActivity.class);
		LinearLayout joins = (LinearLayout) detail.findViewById(R.id.lin_add_joininpersons);
		waitFor(() -> joins.getChildCount() == 1);
		assertEquals("滨江夜跑", text(detail.getWindow().getDecorView(), R.id.txvName));
		assertEquals("小红", text(joins, R.id.nameTxv));
		EventListActivity events = open(EventListActivity.class, null);
		ListView all = (ListView) events.findViewById(R.id.list_view);
		// The public event list pages by five, and the new event arrives on the second page as the
		// seventh row.
		waitFor(() -> all.getCount() == 5);
		events.onFooterRefresh(null);
		waitFor(() -> all.getCount() == 7);
		assertTrue(row(all, 6).startsWith("世纪公园夜跑"));
		assertEquals("0m", text(all.getAdapter().getView(6, null, all), R.id.juliTxv)); // picked at the device's own position
	}

	@Test
	public void remainingScreensGoBackAndOpenRows() {
		// Opened with no extras, this screen still sets its title and hides the right icon; its
		// back arrow finishes it.
		PersonalCourseDetailsActivity personal = open(PersonalCourseDetailsActivity.class, null);
		assertEquals("活动详情", text(personal.getWindow().getDecorView(), R.id.tv_centre));
		assertEquals(View.GONE, personal.findViewById(R.id.imgRight).getVisibility());
		click(personal, R.id.imgLeft);
		assertTrue(personal.isFinishing());
		UserCommentDetailsActivity comments = open(UserCommentDetailsActivity.class, null);
		ListView list = (ListView) comments.findViewById(R.id.list_view);
		// The seven rows are there straight after opening, without any wait on the looper.
		assertEquals(7, list.getCount());
		shadowOf(list).performItemClick(3);
		assertEquals(TrainerDetailsActivity.class.getName(), nextStarted(comments).getComponent().getClassName());
		click(comments, R.id.imgLeft);
		// Back on this screen starts BaiduMapActivity as well as finishing it.
		assertEquals(BaiduMapActivity.class.getName(), nextStarted(comments).getComponent().getClassName());
		assertTrue(comments.isFinishing());
		ConversationListActivity chats = open(ConversationListActivity.class, null);
		assertEquals("聊天记录", text(chats.getWindow().getDecorView(), R.id.txvTitle));
		click(chats, R.id.imgLeft);
		assertTrue(chats.isFinishing());
	}

	// ---- helpers ----

	/** Logs a phone in straight on the server (another user's side of a job) and returns its credential. */
	private String credentialOf(String phone, String invitateCode) throws Exception {
		// The code sent is read back from BackendServer.texts, keyed by phone, rather than typed
		// by a user.
		call("member/getVerifyCode?cellphone=" + phone);
		return new JSONObject(call("member/login?uname=" + phone + "&verifyCode=" + BackendServer.texts.get(phone) + "&invitateCode=" + invitateCode))
				.getJSONObject("data").getString("credential");
	}

	private static void idle() {
		// Runs the main-looper tasks that are due now, without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of a list row, joined by spaces. */
	private static String row(ListView list, int position) {
		StringBuilder b = new StringBuilder();
		// A null convertView makes the adapter build a fresh row, so the text comes from the
		// adapter's data and not from a recycled child view.
		texts(list.getAdapter().getView(position, null, list), b);
		// trim drops the trailing space that every appended text leaves.
		return b.toString().trim();
	}

	private static void texts(View v, StringBuilder b) {
		// Only visible TextViews with text count, so hidden or empty labels add neither words nor
		// spaces. Buttons and edit fields are TextViews as well, so their text is included.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText().toString().trim()).append(' ');
		// Children are walked depth-first in layout order, which fixes the order of the joined
		// words.
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
	}

	private static void waitForSkills(BaseActivity form) {
		// groupList is a private field, read by reflection; the wait ends once the skills request
		// has filled it.
		waitFor(() -> !((List<?>) ReflectionHelpers.getField(form, "groupList")).isEmpty());
	}

	private static String next(Activity form) {
		click(form, R.id.btn_next);
		// If the press shows no new toast, this returns the last toast shown earlier.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks a group, then a child by name in the shown two-level dialog. */
	private static void pick(String group, String child) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The group is clicked and the looper idled before the child list is searched, so that the
		// child list reflects that group.
		pickRow((ListView) dialog.findViewById(R.id.groupListView), group);
		pickRow((ListView) dialog.findViewById(R.id.childListView), child);
	}

	private static void pickRow(ListView list, String name) {
		// Rows are matched whole against the name, and the first match is clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (row(list, i).equals(name)) {
				shadowOf(list).performItemClick(i);
				idle();
				return;
			}
		}
		// A name that is not in the list fails the test instead of leaving the field unset.
		throw new AssertionError("no row " + name);
	}

	private static void choosePlace(Activity form, int field, String place) {
		click(form, field);
		// The place field starts the search screen for a result; that request is captured here.
		IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		BaiduLocationSearchActivity search = Robolectric.buildActivity(BaiduLocationSearchActivity.class, started.intent).setup().get();
		// Searching with an empty name is refused first; this checks the search screen's own
		// validation.
		click(search, R.id.imgRight);
		assertEquals("请输入地点", ShadowToast.getTextOfLatestToast());
		type(search, R.id.edit_name, place);
		click(search, R.id.imgRight);
		// Hands the search screen's result code and intent back to the form, as the system does
		// when a started activity finishes.
		shadowOf(form).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		idle();
	}

	/** Adds a photo through the grid's add cell and the action sheet's 拍照. */
	private static void takePhoto(Activity form) throws Exception {
		addCell(form);
		camera(form);
		// Lets the form handle the photo result before the next step.
		idle();
	}

	private static void addLesson(PublishCoursesHourActivity hours, String theme, String date) {
		click(hours, R.id.btn_addview);
		// btn_addview appends a lesson row, so the new row is the last child of lin_addview.
		View lesson = ((LinearLayout) hours.findViewById(R.id.lin_addview)).getChildAt(((LinearLayout) hours.findViewById(R.id.lin_addview)).getChildCount() - 1);
		((TextView) lesson.findViewById(R.id.edt_course_name)).setText(theme);
		((TextView) lesson.findViewById(R.id.edit_course_data)).setText(date);
		((TextView) lesson.findViewById(R.id.edit_course_begin)).setText("09:00");
		((TextView) lesson.findViewById(R.id.edit_course_end)).setText("10:30");
	}

	/** Touches a time field and sets 2030-08-03 hour:05 in the date and time dialog. */
	private static void pickTime(Activity form, int field, int hour) {
		// The time field reacts to a touch, not to a click, so a synthetic ACTION_DOWN is
		// dispatched to open the dialog.
		form.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2030, 7, 3);
		((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentHour(hour);
		((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentMinute(5);
		// The positive button writes the chosen date and time into the field.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
