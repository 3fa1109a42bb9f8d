/*
 * Shows a web page in a WebView under a back-button title bar. Subclasses fix the title and url in
 * instance initializers. Otherwise the url comes from the "url" intent extra.
 */
package com.company.seektrain.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.company.seektrain.R;

/**
 * 网页(广告图、用户协议、关于我们共用)
 */
public class BannerImageWebViewActivity extends BaseActivity {
	protected String title = "详情";
	protected String url;
	private WebView webView;

	@Override
	protected void loadContentView() {
		mContext = this;
		setContentView(R.layout.user_protocol);
	}

	@Override
	protected void initView() {
		initTitlebar(title, R.drawable.top_arrow, "", -1, "");
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	protected void initData() {
		// Instance initializers in subclasses run at construction, before this lifecycle step. A
		// preset url therefore always wins over the intent extra.
		if (url == null) {
			url = getIntent().getStringExtra("url");
		}
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		default:
			break;
		}
	}
}
