/*
 * Sets the shared web page screen's title and the user agreement address.
 */
package com.company.seektrain.activity;

import com.company.seektrain.api.ApiUtils;

/**
 * 用户协议
 */
public class UserProtocolActivity extends BannerImageWebViewActivity {
	{
		title = "用户协议";
		url = ApiUtils.USER_PROTOCOL;
	}
}
