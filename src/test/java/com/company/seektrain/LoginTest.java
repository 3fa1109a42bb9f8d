package com.company.seektrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.utils.SharePreferenceUtil;

import org.junit.Test;

public class LoginTest extends AppTest {
	@Test
	public void phoneAndVerifyCodeLogIn() {
		String credential = login("13800000001");
		assertNotEquals("", credential);
		assertEquals("1001", SharePreferenceUtil.getParam(ApiUtils.MEMBER_ID, ""));
		assertEquals("imtoken-1001", SharePreferenceUtil.getParam(ApiUtils.RONG_TOKEN, ""));
	}
}
