/*
 * Tests the profile screen and the screens it leads to: the field editors, the trainer and partner
 * applications, and the role profile editors. Most tests start through profile. It logs in and
 * keeps the credential for served, and returns the controller, so back can pause and resume the
 * profile to make it reload. Each change is checked twice: on the reloaded screen, and in what the
 * backend now answers through served. Forms are entered through form, which waits until both the
 * area list and the skill list have been replaced. Pictures are supplied through the action sheet
 * by camera, album or albumNoPicture.
 */
package com.company.seektrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.company.seektrain.activity.ApplyMentorActivity;
import com.company.seektrain.activity.ApplyTrainerActivity;
import com.company.seektrain.activity.EditAgeActivity;
import com.company.seektrain.activity.EditNickNameActivity;
import com.company.seektrain.activity.EditSexActivity;
import com.company.seektrain.activity.EditSignActivity;
import com.company.seektrain.activity.MeMentorInfoActivity;
import com.company.seektrain.activity.MeTrainerInfoActivity;
import com.company.seektrain.activity.MyInfoActivity;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile, its edits, and applying for and editing the trainer and partner roles. */
public class ProfileJobsTest extends AppTest {
	/**
	 * Set by profile and used by served; it stays null until profile has been called.
	 */
	private String credential;

	/** Logs the phone in and opens 个人信息 (the me tab opens it with no extras). */
	private ActivityController<MyInfoActivity> profile(String phone) {
		credential = login(phone);
		// setup takes the activity through create, start and resume, so the getMember request is
		// sent here.
		ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class).setup();
		shown(c.get());
		return c;
	}

	/** Waits for getMember's answer. */
	private static MyInfoActivity shown(MyInfoActivity info) {
		waitFor(() -> !text(info.getWindow().getDecorView(), R.id.txvNickName).isEmpty());
		return info;
	}

	/** Comes back to the profile, which reloads getMember. */
	private static void back(ActivityController<MyInfoActivity> c, int id, String shown) {
		// A pause and resume makes the profile fetch getMember again; the wait ends once the given
		// field shows the expected text.
		c.pause().resume();
		waitFor(() -> shown.equals(text(c.get().getWindow().getDecorView(), id)));
	}

	/** Follows into a form that loads areas and skills, and waits for them. */
	private static <T extends Activity> T form(Activity from, Class<T> screen) {
		// The current objects are kept, and the wait compares by identity. A reload that brings
		// equal data therefore still ends the wait, while objects left from earlier never do.
		Object areas = ApiUtils.cityArea, skills = ApiUtils.skillList;
		T a = follow(from, screen);
		waitFor(() -> ApiUtils.cityArea != areas && ApiUtils.skillList != skills);
		return a;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** What the backend replacement now answers this member for an endpoint. */
	private JsonObject served(String endpoint) {
		// Returns only the data object of the backend's reply.
		return JsonParser.parseString(call(endpoint + "?credential=" + credential)).getAsJsonObject().getAsJsonObject("data");
	}

	private static void pickArea(Activity a, int position) {
		click(a, R.id.editArea);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.childListView)).performItemClick(null, position, position);
	}

	private static void refused(Activity a, String toast) {
		click(a, R.id.btn_submit);
		assertEquals(toast, toast());
	}

	@Test
	public void myProfileShowsMemberAndRoleEntries() {
		login("13900000001");
		View r = shown(meEntry(R.id.my_info, MyInfoActivity.class)).getWindow().getDecorView();
		// A member who holds both roles: all four profile fields are checked in one string.
		assertEquals("张伟 男 32 专业健身指导", text(r, R.id.txvNickName) + " " + text(r, R.id.txvSex) + " " + text(r, R.id.txvAge) + " " + text(r, R.id.txvSlogan));
		waitFor(() -> ((ImageView) r.findViewById(R.id.img_banner)).getDrawable() != null);
		// With both roles held, both role entries are shown and both apply entries are hidden.
		assertEquals(View.VISIBLE, r.findViewById(R.id.trainerLayout).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.mentorLayout).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.applyTrainer).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.applyMentor).getVisibility());

		// A member who holds only the partner role sees the trainer entry hidden and can still
		// apply to be a trainer.
		View m = profile("13700000001").get().getWindow().getDecorView();
		assertEquals("赵敏", text(m, R.id.txvNickName));
		assertEquals(View.GONE, m.findViewById(R.id.trainerLayout).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.mentorLayout).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.applyTrainer).getVisibility());
		assertTrue(m.findViewById(R.id.applyTrainer).isEnabled());
		assertEquals(View.GONE, m.findViewById(R.id.applyMentor).getVisibility());
	}

	@Test
	public void changeAvatarShowsTheServedPicture() throws Exception {
		MyInfoActivity info = profile("13800000001").get();
		click(info, R.id.headLayout);
		camera(info);
		// The camera upload is confirmed by the backend, not by the screen; the album upload
		// replaces it with the second image.
		waitFor(() -> served("member/getMember").get("headImageUrl").getAsString().endsWith("/images/1.png"));
		click(info, R.id.headLayout);
		album(info);
		waitFor(() -> served("member/getMember").get("headImageUrl").getAsString().endsWith("/images/2.png"));

		// A fresh profile confirms both the stored head URL and the decoded size of the picture
		// the backend serves.
		ImageView avatar = (ImageView) open(MyInfoActivity.class, null).findViewById(R.id.img_banner);
		waitFor(() -> avatar.getDrawable() != null);
		assertTrue(SharePreferenceUtil.getParam(ApiUtils.MEMBER_HEAD, "").toString().endsWith("/images/2.png"));
		assertEquals(540, avatar.getDrawable().getIntrinsicWidth());
		assertEquals(620, avatar.getDrawable().getIntrinsicHeight());
	}

	@Test
	public void editNickSexAgeAndSignatureShowOnProfile() {
		ActivityController<MyInfoActivity> c = profile("13800000001");
		click(c.get(), R.id.nickLayout);
		EditNickNameActivity nick = follow(c.get(), EditNickNameActivity.class);
		// The editor opens holding the current nickname.
		assertEquals("小明", text(nick.getWindow().getDecorView(), R.id.edit_text));
		type(nick, R.id.edit_text, "大明");
		click(nick, R.id.imgRight);
		waitFor(nick::isFinishing);
		back(c, R.id.txvNickName, "大明");

		click(c.get(), R.id.sexLayout);
		EditSexActivity sex = follow(c.get(), EditSexActivity.class);
		click(sex, R.id.womenLayout);
		click(sex, R.id.imgRight);
		waitFor(sex::isFinishing);
		back(c, R.id.txvSex, "女");

		click(c.get(), R.id.ageLayout);
		EditAgeActivity age = follow(c.get(), EditAgeActivity.class);
		// An empty age is refused with a toast, and the editor stays open.
		type(age, R.id.edit_text, "");
		click(age, R.id.imgRight);
		assertEquals("请输入年龄", toast());
		type(age, R.id.edit_text, "26");
		click(age, R.id.imgRight);
		waitFor(age::isFinishing);
		back(c, R.id.txvAge, "26");

		click(c.get(), R.id.signLayout);
		EditSignActivity sign = follow(c.get(), EditSignActivity.class);
		// A single space is refused like an empty signature.
		type(sign, R.id.edit_text, " ");
		click(sign, R.id.imgRight);
		assertEquals("请输入个性签名", toast());
		assertFalse(sign.isFinishing());
		type(sign, R.id.edit_text, "坚持就是胜利，每天锻炼一小时");
		click(sign, R.id.imgRight);
		waitFor(sign::isFinishing);
		// A long signature is shown cut short, with an ellipsis, on the profile.
		back(c, R.id.txvSlogan, "坚持就是胜利，每天锻炼一...");
	}

	/** Fills the application as a new user does, each missing field refused first, and submits it. */
	private static void apply(Activity a) throws Exception {
		refused(a, "请选输入姓名");
		type(a, R.id.editTrueName, "李雷");
		refused(a, "请选择区域");
		pickArea(a, 1);
		refused(a, "请选输入身份证号");
		// A ten-digit id number is refused as incorrect; the eighteen-digit one passes.
		type(a, R.id.editIdCode, "3101041990");
		refused(a, "请选输入正确的身份证号");
		type(a, R.id.editIdCode, "310104199001011234");
		refused(a, "请选输入职位信息");
		type(a, R.id.editPostion, "私教");
		refused(a, "请选输入简介");
		type(a, R.id.editIntroduct, "五年经验");
		refused(a, "请选择技能标签");
		click(a, R.id.editLables);
		Dialog labels = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) labels.findViewById(R.id.gridview);
		// Labels at grid positions 0 and 4 are picked; assertApplied expects them as two skill
		// ids, in that order.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 4, 4);
		labels.findViewById(R.id.btnSure).performClick();
		refused(a, "请选择相册");
		GridView photos = (GridView) a.findViewById(R.id.myGridview);
		// The first photo cell takes a picture from the album and the second from the camera,
		// giving the two photos that assertApplied counts.
		photos.performItemClick(null, 0, 0);
		album(a);
		photos.performItemClick(null, 1, 1);
		camera(a);
		refused(a, "请选择身份证照片");
		((GridView) a.findViewById(R.id.creditGridView)).performItemClick(null, 0, 0);
		camera(a);
		// Every field is now filled, so this press sends the application and no refusal is
		// checked.
		click(a, R.id.btn_submit);
	}

	private void assertApplied(JsonObject applied) {
		assertEquals("李雷", applied.get("trueName").getAsString());
		// The area id comes from the area picked at position 1.
		assertEquals("310104", applied.get("areaId").getAsString());
		assertEquals("11,22", applied.get("skillId").getAsString());
		assertEquals(2, applied.getAsJsonArray("photoList").size());
	}

	@Test
	public void applyTrainerIsRecordedAndShownUnderAudit() throws Exception {
		ActivityController<MyInfoActivity> c = profile("13800000001");
		click(c.get(), R.id.applyTrainer);
		ApplyTrainerActivity a = form(c.get(), ApplyTrainerActivity.class);
		apply(a);
		waitForToast("申请教练成功");
		assertTrue(a.isFinishing());
		// After applying, the apply entry shows the audit state and can no longer be pressed.
		back(c, R.id.applyTrainer, "教练审核中");
		assertFalse(c.get().findViewById(R.id.applyTrainer).isEnabled());
		assertApplied(served("trainer/getBaseTrainer"));
	}

	@Test
	public void applyMentorIsRecordedAndShownUnderAudit() throws Exception {
		ActivityController<MyInfoActivity> c = profile("13900000002");
		click(c.get(), R.id.applyMentor);
		ApplyMentorActivity a = form(c.get(), ApplyMentorActivity.class);
		assertEquals("申请陪练", text(a.getWindow().getDecorView(), R.id.txvTitle));
		apply(a);
		waitForToast("申请陪练成功");
		back(c, R.id.applyMentor, "陪练审核中");
		assertFalse(c.get().findViewById(R.id.applyMentor).isEnabled());
		assertApplied(served("mentor/getBaseMentor"));
	}

	/** Opens the role profile from 个人信息, refuses an empty name, saves new values, two labels and two photos; returns it reopened. */
	private View editRole(String phone, int entry, Class<? extends MeTrainerInfoActivity> screen, String saved) throws Exception {
		ActivityController<MyInfoActivity> c = profile(phone);
		click(c.get(), entry);
		// The intent is peeked without being consumed, so form can still follow it, and it reopens
		// the same screen at the end.
		Intent intent = shadowOf(c.get()).peekNextStartedActivity();
		MeTrainerInfoActivity t = form(c.get(), screen);
		// The wait ends only once the existing role profile has filled the form, so the edits
		// below overwrite loaded values.
		waitFor(() -> !text(t.getWindow().getDecorView(), R.id.editTrueName).isEmpty());
		type(t, R.id.editTrueName, "");
		refused(t, "请选输入姓名");
		type(t, R.id.editTrueName, "新名字");
		type(t, R.id.editIntroduct, "新的简介");
		pickArea(t, 2);
		click(t, R.id.editLables);
		View labels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Each label is found by its text and its parent cell is clicked; performClick returns
		// true only if a click listener ran.
		assertTrue(((View) find(labels, "游泳").getParent()).performClick());
		assertTrue(((View) find(labels, "篮球").getParent()).performClick());
		labels.findViewById(R.id.imgRight).performClick();
		click(t, R.id.imgAddPersonPic1);
		camera(t);
		click(t, R.id.imgAddPersonPic2);
		album(t);
		// An offline submit fails with the no-network toast, and the form stays open holding its
		// labels and photos.
		offline(() -> {
			click(t, R.id.btn_submit);
			waitForToast("没有网络,请检查网络设置");
		});
		click(t, R.id.btn_submit); // submitted again, the same labels and photos go once
		waitForToast(saved);
		assertTrue(t.isFinishing());

		// The screen is rebuilt from the captured intent to show what the backend now holds.
		View r = Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView();
		waitFor(() -> ((ImageView) r.findViewById(R.id.imgAddPersonPic1)).getDrawable() != null && ((ImageView) r.findViewById(R.id.imgAddPersonPic2)).getDrawable() != null);
		assertEquals("新名字 静安区 新的简介 游泳,篮球", text(r, R.id.editTrueName) + " " + text(r, R.id.editArea) + " " + text(r, R.id.editIntroduct) + " " + text(r, R.id.editLables));
		assertEquals(540, ((ImageView) r.findViewById(R.id.imgAddPersonPic1)).getDrawable().getIntrinsicWidth());
		assertEquals(540, ((ImageView) r.findViewById(R.id.imgAddPersonPic2)).getDrawable().getIntrinsicWidth());
		assertEquals(View.VISIBLE, r.findViewById(R.id.imgAddPersonPic3).getVisibility()); // the slot after the loaded photos
		return r;
	}

	/** The role's labels and photos, each saved once though the profile was submitted twice. */
	private static void assertSavedOnce(JsonObject saved) {
		// Both labels are saved once, in the order they were picked.
		assertEquals("32,23", saved.get("skillId").getAsString());
		assertEquals(2, saved.getAsJsonArray("photoList").size());
		// idUrl holds one entry even though the profile was submitted twice.
		assertEquals(1, saved.get("idUrl").getAsString().split(",").length);
	}

	@Test
	public void editTrainerProfileIsSavedAndReloaded() throws Exception {
		View r = editRole("13900000002", R.id.trainerLayout, MeTrainerInfoActivity.class, "教练资料修改成功");
		assertEquals("网球教练", text(r, R.id.editPostion));
		assertSavedOnce(served("trainer/getBaseTrainer"));
	}

	@Test
	public void editMentorProfileIsSavedAndReloaded() throws Exception {
		View r = editRole("13900000001", R.id.mentorLayout, MeMentorInfoActivity.class, "陪练资料修改成功");
		assertEquals("跑步陪练", text(r, R.id.editPostion));
		assertSavedOnce(served("mentor/getBaseMentor"));
	}

	@Test
	public void aPickThatIsNoPictureIsRefused() throws Exception {
		MyInfoActivity info = profile("13800000001").get();
		click(info, R.id.headLayout);
		albumNoPicture(info);
		assertEquals("没有照片", toast());
		// Clearing toasts keeps the second check from passing on the first toast.
		ShadowToast.reset();
		ApplyTrainerActivity a = open(ApplyTrainerActivity.class, null);
		((GridView) a.findViewById(R.id.myGridview)).performItemClick(null, 0, 0);
		albumNoPicture(a);
		assertEquals("没有照片", toast());
	}

	@Test
	public void roleProfileThatDidNotLoadTakesPhotosAndIsSent() throws Exception {
		profile("13900000002");
		// The stored credential is replaced with one the backend refuses, so the role profile
		// cannot load.
		SharePreferenceUtil.setParam(ApiUtils.CREDENTIAL, "expired");
		MeTrainerInfoActivity t = open(MeTrainerInfoActivity.class, null);
		waitForToast("登录已失效，请重新登录");
		for (int slot : new int[] { R.id.imgAddCardPic2, R.id.imgAddPersonPic2, R.id.imgAddPersonPic3, R.id.imgAddPersonPic4 })
			assertEquals(View.GONE, t.findViewById(slot).getVisibility()); // no later photo slot before the first is taken
		type(t, R.id.editTrueName, "李娜");
		type(t, R.id.editIdCode, "310104199001011234");
		type(t, R.id.editPostion, "网球教练");
		type(t, R.id.editIntroduct, "简介");
		pickArea(t, 2);
		click(t, R.id.editLables);
		View labels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(((View) find(labels, "游泳").getParent()).performClick());
		labels.findViewById(R.id.imgRight).performClick();
		click(t, R.id.imgAddCardPic1);
		// A file that is no picture is refused, and the same slot then accepts a camera photo.
		albumNoPicture(t);
		assertEquals("没有照片", toast());
		click(t, R.id.imgAddCardPic1);
		camera(t);
		click(t, R.id.imgAddPersonPic1);
		album(t);
		ShadowToast.reset();
		click(t, R.id.btn_submit);
		waitForToast("登录已失效，请重新登录"); // sent: the picked photos are held
	}

	/** 从相册中选取 on the shown action sheet, where the gallery answers a file that is no picture. */
	private static void albumNoPicture(Activity a) throws Exception {
		// nanoTime gives each call its own file name, so repeated calls never reuse a file.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + System.nanoTime() + ".jpg");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "no picture".getBytes());
		ShadowBitmapFactory.setAllowInvalidImageData(false); // it decodes to nothing, as on a device
		// The file is registered through the content resolver's scan_file call, and the Uri it
		// returns stands in for the gallery's pick.
		Uri picked = a.getContentResolver().call(Uri.parse("content://media"), "scan_file", file.getPath(), null).getParcelable(Intent.EXTRA_STREAM);
		press(a.getWindow().getDecorView(), "从相册中选取");
		// The gallery result is delivered as RESULT_OK, carrying the picked Uri as its data.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
	}

	@Test
	public void expiredLoginShowsTheServersMessage() {
		profile("13900000002");
		SharePreferenceUtil.setParam(ApiUtils.CREDENTIAL, "expired");
		// Both the profile and the trainer screen show the server's expired-login message; the
		// reset in between makes each check see its own toast.
		open(MyInfoActivity.class, null);
		waitForToast("登录已失效，请重新登录");
		ShadowToast.reset();
		open(MeTrainerInfoActivity.class, null);
		waitForToast("登录已失效，请重新登录");
	}
}
