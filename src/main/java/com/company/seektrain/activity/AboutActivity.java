/*
 * Sets the shared web page screen's title and fixed address.
 */
package com.company.seektrain.activity;

import com.company.seektrain.api.ApiUtils;

/**
 * 关于我们
 */
public class AboutActivity extends BannerImageWebViewActivity {
	{
		title = "关于我们";
		url = ApiUtils.ABOUT_US;
	}
}
