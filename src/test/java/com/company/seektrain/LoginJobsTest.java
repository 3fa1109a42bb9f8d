/*
 * Robolectric tests drive LoginActivity through login by phone and code, login through a WeChat or
 * Weibo account set on ShareSDK, and the user agreement link. Each test opens a fresh
 * LoginActivity and waits on the main looper for the asynchronous answers. A login counts as done
 * only when all of these hold: the activity is finishing, a credential and a member id are stored
 * in shared preferences, the IM token matches the member id, and HomeActivity was the next
 * activity started. The third-party accounts a test sets are reset after every test.
 */
package com.company.seektrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.activity.UserProtocolActivity;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.utils.SharePreferenceUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Phone login, WeChat/Weibo login, the user agreement. */
public class LoginJobsTest extends AppTest {
	@After
	public void signOut() {
		// Both platforms go back to no account, so a test that sets none, such as
		// signInErrorEndsTheAttempt, meets a login that fails.
		ShareSDK.setAccount(Wechat.NAME, null, null);
		ShareSDK.setAccount(SinaWeibo.NAME, null, null);
	}

	/**
	 * An absent key reads as the empty-string default, so "nothing stored" can be asserted as
	 * equal to "".
	 */
	private static String pref(String key) {
		return (String) SharePreferenceUtil.getParam(key, "");
	}

	private static void assertLoggedIn(LoginActivity login, String memberId) {
		// The preferences are read only after the activity is finishing, because login completes
		// asynchronously.
		waitFor(() -> login.isFinishing());
		assertNotEquals("", pref(ApiUtils.CREDENTIAL));
		assertEquals(memberId, pref(ApiUtils.MEMBER_ID));
		// The expected IM token is built from the member id, so member 1002 must hold
		// "imtoken-1002".
		assertEquals("imtoken-" + memberId, pref(ApiUtils.RONG_TOKEN));
		assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void phoneAndVerifyCodeLogIn() {
		LoginActivity login = open(LoginActivity.class, null);
		String code = askCode(login, "13800000002");
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(code.matches("\\d{6}"));
		Button button = (Button) login.findViewById(R.id.authCodeBtn);
		// Right after a code is sent, the button counts down and cannot be clicked until the
		// countdown ends.
		assertTrue(button.getText().toString().endsWith("秒后重发"));
		assertFalse(button.isClickable());
		type(login, R.id.authCodeTxt, code);
		click(login, R.id.btn_login);
		assertLoggedIn(login, "1002");
		// Advances the looper clock by sixty seconds so the countdown runs out without real
		// waiting; the button then offers to send again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新发送", button.getText().toString());

		// With a credential now stored, a new login screen finishes at once and forwards to
		// HomeActivity.
		LoginActivity again = open(LoginActivity.class, null);
		assertTrue(again.isFinishing());
		assertEquals(HomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void phoneLoginRefusesMistakes() {
		LoginActivity login = open(LoginActivity.class, null);
		// Each row holds a phone, a code and the toast expected. Both fields are retyped on every
		// pass, so the input of one case never carries into the next.
		String[][] cases = {{"", "123456", "请输入手机号"}, {"12800000001", "123456", "请输入正确的手机号"}, {"13800000001", "", "请输入验证码"}};
		for (String[] c : cases) {
			type(login, R.id.phoneTxt, c[0]);
			type(login, R.id.authCodeTxt, c[1]);
			click(login, R.id.btn_login);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// A ten-digit phone is refused by the code button itself, with a toast worded differently
		// from the one the login button gives.
		type(login, R.id.phoneTxt, "1380000000");
		click(login, R.id.authCodeBtn);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		String code = askCode(login, "13800000001");
		// Types a code that cannot match the one sent: ones if the sent code is all zeros, zeros
		// otherwise.
		type(login, R.id.authCodeTxt, code.equals("000000") ? "111111" : "000000");
		click(login, R.id.btn_login);
		assertEquals("验证码错误", waitForToast("验证码错误"));
		assertEquals("", pref(ApiUtils.CREDENTIAL));
		assertFalse(login.isFinishing());
	}

	@Test
	public void weChatOrWeiboLogIn() {
		// With a WeChat account already set, one tap logs in an existing member directly.
		ShareSDK.setAccount(Wechat.NAME, "wx-openid-1001", "小明");
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.lin_weixin);
		assertLoggedIn(login, "1001");

		// Stored preferences are cleared before each round; otherwise the stored credential would
		// make LoginActivity forward straight to home.
		SharePreferenceUtil.clearSharedPreferences(null);
		ShareSDK.setAccount(SinaWeibo.NAME, "wb-new", "新人");
		login = open(LoginActivity.class, null);
		click(login, R.id.lin_sinna_weixbo);
		View third = login.findViewById(R.id.thirdLoginLayout);
		// A Weibo account the backend does not know hides the third-party buttons and asks for a
		// phone and code to bind it.
		waitFor(() -> third.getVisibility() == View.INVISIBLE);
		type(login, R.id.authCodeTxt, askCode(login, "13600000009"));
		click(login, R.id.btn_login);
		assertLoggedIn(login, "3006");

		// The Weibo account set above is still in place, so this round checks that an account
		// already bound logs in without asking for a phone.
		SharePreferenceUtil.clearSharedPreferences(null);
		login = open(LoginActivity.class, null);
		click(login, R.id.lin_sinna_weixbo);
		assertLoggedIn(login, "3006");
	}

	@Test
	public void signInErrorEndsTheAttempt() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.lin_weixin);
		// No account was set, so authorisation fails; two seconds of looper time let the failure
		// be handled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View third = login.findViewById(R.id.thirdLoginLayout);
		assertEquals(View.VISIBLE, third.getVisibility());
		assertEquals("", pref(ApiUtils.CREDENTIAL));
		assertFalse(login.isFinishing());
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		// The progress dialog opened for the attempt must be dismissed once the attempt fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void userAgreementOpens() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.protocolTxv);
		Intent intent = nextStarted(login);
		// Robolectric does not start activities on its own, so the protocol screen is built from
		// the intent that was captured.
		UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
		WebView web = (WebView) protocol.findViewById(R.id.webView);
		assertEquals(ApiUtils.USER_PROTOCOL, shadowOf(web).getLastLoadedUrl());
	}
}
