/*
 * Drives the settings screen the way a logged-in member reaches it: a phone login, HomeActivity,
 * the fourth bottom tab, then the top-right button. Robolectric only records the intents an
 * activity starts, so each next screen is built by hand from the intent nextStarted returns. One
 * test walks every entry on a single SettingActivity and must end with logout, because logout
 * finishes that screen and empties the stored credential and member id. The other test checks that
 * empty or blank feedback is refused and that the feedback screen stays open.
 */
package com.company.seektrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.company.seektrain.activity.AboutActivity;
import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.LeaveMessageActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.activity.MyInfoActivity;
import com.company.seektrain.activity.SettingActivity;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, from the me tab's top-right button. */
public class SettingsTest extends AppTest {
	private SettingActivity openSettings() {
		login("13800000001");
		HomeActivity home = open(HomeActivity.class, null);
		click(home, R.id.radio_button4);
		click(home, R.id.imgRight);
		// setup() takes the built activity through create, start and resume, so its views are
		// ready to click.
		return Robolectric.buildActivity(SettingActivity.class, nextStarted(home)).setup().get();
	}

	@Test
	public void settingsEntriesWork() {
		SettingActivity settings = openSettings();
		click(settings, R.id.feedbackLayout);
		LeaveMessageActivity feedback = Robolectric.buildActivity(LeaveMessageActivity.class, nextStarted(settings)).setup().get();
		type(feedback, R.id.edit_text, "希望增加游泳课程");
		click(feedback, R.id.imgRight);
		assertEquals("反馈成功", waitForToast("反馈成功"));
		assertTrue(feedback.isFinishing());

		click(settings, R.id.callcenterLayout);
		Intent call = nextStarted(settings);
		// Only the intent is checked, since nothing is dialled; ACTION_CALL with a tel: URI is
		// what a direct call needs.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		click(settings, R.id.versionLayout);
		assertEquals("已是最新版本", waitForToast("已是最新版本"));

		click(settings, R.id.aboutLayout);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted(settings)).setup().get();
		assertEquals(ApiUtils.ABOUT_US, shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());

		click(settings, R.id.logoutLayout);
		assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		assertTrue(settings.isFinishing());
		// The default is also "", so both an absent key and an emptied one pass.
		assertEquals("", SharePreferenceUtil.getParam(ApiUtils.CREDENTIAL, ""));
		assertEquals("", SharePreferenceUtil.getParam(ApiUtils.MEMBER_ID, ""));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		SettingActivity settings = openSettings();
		open(MyInfoActivity.class, null); // 个人信息 keeps the nickname
		waitFor(() -> !"".equals(SharePreferenceUtil.getParam(ApiUtils.NICK_NAME, "")));
		click(settings, R.id.feedbackLayout);
		LeaveMessageActivity feedback = Robolectric.buildActivity(LeaveMessageActivity.class, nextStarted(settings)).setup().get();
		click(feedback, R.id.imgRight);
		// This is read straight after the click, with no wait, so the refusal must be shown at
		// once.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// Two spaces must count as no content as well.
		type(feedback, R.id.edit_text, "  ");
		click(feedback, R.id.imgRight);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
	}
}
