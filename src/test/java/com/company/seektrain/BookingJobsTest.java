/*
 * Drives booking through the detail screens, PaymentActivity and the member's booking lists
 * against the BackendServer, with most tests logging in their own phone number. Helpers wait for
 * screens to load and for started Intents, then read the PayMent order carried to PaymentActivity.
 * PaySdk's paid flag decides whether paying succeeds, and it is turned off after every test.
 */
package com.company.seektrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.activity.CourseCommentsListActivity;
import com.company.seektrain.activity.CourseDetailsActivity;
import com.company.seektrain.activity.EventDetailsActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.activity.MyJoinCourseActivity;
import com.company.seektrain.activity.MyJoinEventActivity;
import com.company.seektrain.activity.MyJoinEventDetailActivity;
import com.company.seektrain.activity.MyPublishEventDetailActivity;
import com.company.seektrain.activity.OrderResultActivity;
import com.company.seektrain.activity.PaymentActivity;
import com.company.seektrain.activity.PublishCommentActivity;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import payment.PaySdk;

/** Booking a course or an event, paying for it, and the member's booked courses and events. */
public class BookingJobsTest extends AppTest {
	@After
	public void unpaid() {
		PaySdk.setPaid(false);
	}

	/** Clicks the view and returns the Intent of the screen it starts (starts not yet read are dropped first). */
	static Intent clickTo(Activity a, View v) {
		while (nextStarted(a) != null);
		assertTrue(v.performClick());
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(a)) != null);
		return next[0];
	}

	static <T extends Activity> T loaded(T detail) {
		// A non-empty txvName is taken as the sign that the detail has loaded.
		waitFor(() -> !text(detail.getWindow().getDecorView(), R.id.txvName).isEmpty());
		return detail;
	}

	/** Opens the detail screen of the course or event, taps its booking button and returns the PaymentActivity Intent. */
	static Intent book(Class<? extends Activity> screen, String id, int button) {
		Activity detail = loaded(open(screen, id(id)));
		Intent pay = clickTo(detail, detail.findViewById(button));
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		return pay;
	}

	static PayMent order(Intent pay) {
		return (PayMent) pay.getSerializableExtra(ApiUtils.PAYMENT);
	}

	static String summary(Intent pay) {
		// Order type, then name; for example, 1 网球零基础班 for a course, while events carry type 2.
		return order(pay).getOrderType() + " " + order(pay).getName();
	}

	/** The booking list's rows once the server's answer shows n of them. */
	static ListView rows(Activity list, int n) {
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		// Counts the row views laid out, which must equal n exactly.
		waitFor(() -> lv.getChildCount() == n);
		return lv;
	}

	static void logOut() {
		// An empty credential counts as logged out for the screens below.
		SharePreferenceUtil.setParam(ApiUtils.CREDENTIAL, "");
	}

	/** Whoever is not logged in gets "请先登录" and the login screen. */
	static void assertSentToLogin(Class<? extends Activity> screen) {
		logOut();
		// Opened with no extras, the screen must show a toast, start LoginActivity and finish
		// itself.
		Activity a = open(screen, null);
		assertEquals("请先登录", waitForToast("请先登录"));
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void bookCourse() {
		login("13911110001");
		Intent tennis = book(CourseDetailsActivity.class, "3", R.id.reservation_course);
		assertEquals("1 网球零基础班 299.00", summary(tennis) + " " + order(tennis).getPrice());
		Intent fitness = book(CourseDetailsActivity.class, "4", R.id.reservation_course);
		assertEquals("1 体能强化训练", summary(fitness));
		// Each booked course gets its own order number.
		assertNotEquals(order(tennis).getGuidNumber(), order(fitness).getGuidNumber());

		logOut();
		CourseDetailsActivity swim = loaded(open(CourseDetailsActivity.class, id("5")));
		while (nextStarted(swim) != null);
		click(swim, R.id.reservation_course);
		assertEquals("请先登录", waitForToast(null));
		assertNull(nextStarted(swim));
		assertEquals("0/5", text(loaded(open(CourseDetailsActivity.class, id("5"))).getWindow().getDecorView(), R.id.join_enter_count));
	}

	@Test
	public void bookEvent() {
		login("13911110002");
		// Three detail screens with different buttons each lead to an event order of type 2.
		assertEquals("2 周末羽毛球约战", summary(book(EventDetailsActivity.class, "2", R.id.reservation_event)));
		assertEquals("2 佘山登山", summary(book(MyJoinEventDetailActivity.class, "3", R.id.btn_order_event)));
		assertEquals("2 网球对练", summary(book(MyPublishEventDetailActivity.class, "4", R.id.btn_order_event)));

		logOut();
		EventDetailsActivity run = loaded(open(EventDetailsActivity.class, id("1")));
		while (nextStarted(run) != null);
		click(run, R.id.reservation_event);
		assertEquals("请先登录", waitForToast(null));
		assertNull(nextStarted(run));
		assertEquals("1/20", text(loaded(open(EventDetailsActivity.class, id("1"))).getWindow().getDecorView(), R.id.join_enter_count));
	}

	static boolean dialogShown() {
		// True only while the most recent dialog is still showing; having no dialog at all counts
		// as not shown.
		Dialog latest = ShadowDialog.getLatestDialog();
		return latest != null && latest.isShowing();
	}

	@Test
	public void bookingLeavesNoDialogOpenWithoutDetailsOrNetwork() throws Exception {
		CourseDetailsActivity course = open(CourseDetailsActivity.class, id("99"));
		waitForToast("课程不存在");
		// With the detail missing, the tap must not leave a progress dialog up.
		click(course, R.id.reservation_course);
		assertFalse(dialogShown());
		EventDetailsActivity event = open(EventDetailsActivity.class, id("99"));
		waitForToast("活动不存在");
		click(event, R.id.reservation_event);
		assertFalse(dialogShown());

		EventDetailsActivity badminton = loaded(open(EventDetailsActivity.class, id("2")));
		// The dialog shows while the request to the closed port runs, and it is gone once the
		// network toast appears.
		offline(() -> click(badminton, R.id.reservation_event));
		assertTrue(dialogShown());
		waitForToast("没有网络,请检查网络设置");
		assertFalse(dialogShown());
	}

	@Test
	public void pay() {
		login("13911110003");
		Intent booked = book(CourseDetailsActivity.class, "3", R.id.reservation_course);
		// The Intent from booking is opened as the real screen, showing the subject and the price
		// prefixed with ￥.
		PaymentActivity payment = follow(PaymentActivity.class, booked);
		View screen = payment.getWindow().getDecorView();
		assertEquals("网球零基础班 ￥299.00", text(screen, R.id.product_subject) + " " + text(screen, R.id.product_price));
		click(payment, R.id.wxpayLayout);
		assertEquals(payment.getResources().getColor(R.color.red), ((TextView) payment.findViewById(R.id.txvWxpay)).getCurrentTextColor());
		click(payment, R.id.pay);
		// When unpaid, the screen stays open and no order number is stored.
		waitForToast("支付失败");
		assertFalse(payment.isFinishing());
		assertEquals("", SharePreferenceUtil.getParam(ApiUtils.ORDER_NUM, ""));

		PaySdk.setPaid(true);
		// Each case holds the order type, the word in the result hint, and the list screen that
		// tapping the order number opens. The course case reuses the payment screen opened above.
		String[][] cases = { { "1", "课程", MyJoinCourseActivity.class.getName() }, { "2", "活动", MyJoinEventActivity.class.getName() } };
		for (String[] c : cases) {
			if (c[0].equals("2")) {
				booked = book(EventDetailsActivity.class, "2", R.id.reservation_event);
				payment = follow(PaymentActivity.class, booked);
			}
			// A successful payment finishes the screen and starts OrderResultActivity.
			OrderResultActivity result = follow(OrderResultActivity.class, clickTo(payment, payment.findViewById(R.id.pay)));
			assertTrue(payment.isFinishing());
			String guid = order(booked).getGuidNumber();
			// Both preference values must hold this booking's order number and type; for example,
			// the course case stores its guid and 1.
			assertEquals(guid + " " + c[0], SharePreferenceUtil.getParam(ApiUtils.ORDER_NUM, "") + " " + SharePreferenceUtil.getParam(ApiUtils.ORDER_TYPE, ""));
			assertEquals(guid, text(result.getWindow().getDecorView(), R.id.orderNoTxv));
			assertEquals("请及时关注" + c[1] + "的开始时间", text(result.getWindow().getDecorView(), R.id.hintTxv));
			assertEquals(c[2], clickTo(result, result.findViewById(R.id.orderNoTxv)).getComponent().getClassName());
		}
	}

	@Test
	public void myBookedCourses() throws Exception {
		// Checked while logged out, before this test logs in.
		assertSentToLogin(MyJoinCourseActivity.class);
		login("13911110004");
		String tennis = order(book(CourseDetailsActivity.class, "3", R.id.reservation_course)).getGuidNumber();
		book(CourseDetailsActivity.class, "4", R.id.reservation_course);
		MyJoinCourseActivity list = meEntry(R.id.my_join_course, MyJoinCourseActivity.class);
		// Row 1 is the earlier tennis booking, so the list shows the later booking first.
		View row = rows(list, 2).getChildAt(1);
		assertEquals(tennis + " 招募中 网球零基础班 ￥299.00 去支付", text(row, R.id.orderNoTxv) + " " + text(row, R.id.txvStatus) + " "
				+ text(row, R.id.tv_title) + " " + text(row, R.id.priceTxv) + " " + text(row, R.id.button));
		// Tapping the row body opens the course detail with the booked course's id, 3.
		assertEquals("3", follow(CourseDetailsActivity.class, clickTo(list, row.findViewById(R.id.itemLayout))).getIntent().getStringExtra("id"));
		PaymentActivity payment = follow(PaymentActivity.class, clickTo(list, row.findViewById(R.id.button)));
		assertEquals(tennis + " 1", order(payment.getIntent()).getGuidNumber() + " " + order(payment.getIntent()).getOrderType());
		assertEquals("网球零基础班", text(payment.getWindow().getDecorView(), R.id.product_subject));

		// This phone's one booking has ended, so its row offers 去评论.
		login("13800000002");
		list = open(MyJoinCourseActivity.class, null);
		row = rows(list, 1).getChildAt(0);
		assertEquals("已结束 去评论", text(row, R.id.txvStatus) + " " + text(row, R.id.button));
		PublishCommentActivity comment = follow(PublishCommentActivity.class, clickTo(list, row.findViewById(R.id.button)));
		addCell(comment);
		// The album is started with request code 0 and the camera with 1.
		assertEquals(0, album(comment).requestCode);
		GridView photos = addCell(comment);
		assertEquals(1, camera(comment).requestCode);
		assertEquals(3, photos.getAdapter().getCount()); // two photos and the add cell
	}

	@Test
	public void myBookedEvents() {
		assertSentToLogin(MyJoinEventActivity.class);
		login("13911110005");
		String run = order(book(EventDetailsActivity.class, "1", R.id.reservation_event)).getGuidNumber();
		book(EventDetailsActivity.class, "2", R.id.reservation_event);
		MyJoinEventActivity list = meEntry(R.id.my_join_event, MyJoinEventActivity.class);
		View row = rows(list, 2).getChildAt(1);
		assertEquals(run + " 招募中 滨江夜跑 ￥20.00 去支付", text(row, R.id.orderNoTxv) + " " + text(row, R.id.txvStatus) + " "
				+ text(row, R.id.tv_title) + " " + text(row, R.id.priceTxv) + " " + text(row, R.id.button));
		// The row's pay button carries the same order, as type 2.
		PayMent p = order(clickTo(list, row.findViewById(R.id.button)));
		assertEquals(run + " 2", p.getGuidNumber() + " " + p.getOrderType());

		MyJoinEventDetailActivity detail = loaded(follow(MyJoinEventDetailActivity.class, clickTo(list, row.findViewById(R.id.itemLayout))));
		// The count includes both joined members, whose names fill the join list in order.
		assertEquals("滨江夜跑 2/20", text(detail.getWindow().getDecorView(), R.id.txvName) + " " + text(detail.getWindow().getDecorView(), R.id.join_enter_count));
		LinearLayout joins = (LinearLayout) detail.findViewById(R.id.lin_add_joininpersons);
		assertEquals("小红 用户0005", text(joins.getChildAt(0), R.id.nameTxv) + " " + text(joins.getChildAt(1), R.id.nameTxv));
		CourseCommentsListActivity comments = follow(CourseCommentsListActivity.class, clickTo(detail, detail.findViewById(R.id.rel_more_comment)));
		rows(comments, 1);
	}

	@Test
	public void bookingRowsFollowRepeatPaymentAndEnd() {
		login("13911110006");
		String first = order(book(CourseDetailsActivity.class, "3", R.id.reservation_course)).getGuidNumber();
		// Booking the same course again returns the same order number, and the list still has one
		// row.
		assertEquals(first, order(book(CourseDetailsActivity.class, "3", R.id.reservation_course)).getGuidNumber());
		rows(open(MyJoinCourseActivity.class, null), 1);
		// Event 6 shows as ended right after booking, and its comment button opens
		// PublishCommentActivity.
		book(EventDetailsActivity.class, "6", R.id.reservation_event);
		MyJoinEventActivity events = open(MyJoinEventActivity.class, null);
		View ended = rows(events, 1).getChildAt(0);
		assertEquals("已结束 去评论", text(ended, R.id.txvStatus) + " " + text(ended, R.id.button));
		follow(PublishCommentActivity.class, clickTo(events, ended.findViewById(R.id.button)));

		login("13800000001");
		View paid = rows(open(MyJoinCourseActivity.class, null), 1).getChildAt(0);
		assertEquals("增肌入门课", text(paid, R.id.tv_title));
		// A paid booking shows no action button.
		assertEquals(View.GONE, paid.findViewById(R.id.button).getVisibility());
	}
}
